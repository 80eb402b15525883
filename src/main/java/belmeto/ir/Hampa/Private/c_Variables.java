package belmeto.ir.Hampa.Private;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Session values the screens share. The ids start as "0" (no member signed in: cMenu_frg fetches
 * notices only while a_wwwtblAzaId != "0"); the cached lists and maps start empty and are filled
 * by the first screen that loads them.
 */
public class c_Variables {
    /**
     * a_LastVer is the one string here that a_EmptyData leaves as it is.
     */
    public static String a_wwwtblAzaId           = "0",
                         a_wwwtblAzaNoeId        = "0",
                         a_wwwtblShobeId         = "0",
                         a_wwwtblShobeId_Bernopa = "0",
                         a_CustomerNo            = "",
                         a_CustomerName          = "",
                         a_UserName              = "",
                         a_LastVer               = "";

    /**
     * Null until a screen sets it; a_EmptyData sets it back to null.
     */
    public static Bitmap  a_Logo;
    /** Overdue total of the home prompt; null until b_sp_Fastpayment has answered. */
    public static Double  a_SumBedehi;
    /**
     * a_EmptyData does not touch this flag, so it keeps its value across a logout.
     */
    public static boolean a_isSleep = false;

    public static List<HashMap<String, Object>> a_ListHesab        = new ArrayList<>(),
                                                a_ListHesabM       = new ArrayList<>(),
                                                a_ListVam          = new ArrayList<>(),
                                                a_ListVamVabaste   = new ArrayList<>(),
                                                a_ListVamsOrder    = new ArrayList<>(),
                                                a_ListTablo        = new ArrayList<>(),
                                                a_ListTabloViewd   = new ArrayList<>(),
                                                a_HesabNo          = new ArrayList<>(),
                                                a_CardNo           = new ArrayList<>(),
                                                a_ShebaNo          = new ArrayList<>();

    public static HashMap<String, Object> a_OzvInfo  = new HashMap<>(),
                                          a_ShobeInfo = new HashMap<>();

    /**
     * Logout: the member's ids and names go back to their start values and every cached list,
     * map, the logo and the overdue total are dropped, so the next member loads fresh data.
     */
    public static void a_EmptyData() {
        a_wwwtblAzaId           = "0";
        a_wwwtblAzaNoeId        = "0";
        a_wwwtblShobeId         = "0";
        a_wwwtblShobeId_Bernopa = "0";
        a_CustomerNo            = "";
        a_CustomerName          = "";
        a_UserName              = "";
        a_Logo                  = null;
        a_SumBedehi             = null;

        // New instances rather than clear(). A list an adapter took before logout keeps its rows
        // but is no longer the shared one, and later screens fill the fresh list.
        a_ListHesab      = new ArrayList<>();
        a_ListHesabM     = new ArrayList<>();
        a_ListVam        = new ArrayList<>();
        a_ListVamVabaste = new ArrayList<>();
        a_ListVamsOrder  = new ArrayList<>();
        a_ListTablo      = new ArrayList<>();
        a_ListTabloViewd = new ArrayList<>();
        a_HesabNo        = new ArrayList<>();
        a_CardNo         = new ArrayList<>();
        a_ShebaNo        = new ArrayList<>();
        a_OzvInfo        = new HashMap<>();
        a_ShobeInfo      = new HashMap<>();
    }

    /**
     * Cheque statuses (combo group 8) for the cheque search spinner: rows with "Id" and "Text".
     * The ids are the server's tblComboIdVaziyatChk8 values, sent as b_Sp_SelChkSareHesabNew p[4].
     */
    public static List<HashMap<String, Object>> a_tblComboIdVaziyatChk8() {
        // Built anew on each call, so a caller may change the returned list without affecting the
        // next caller. The array order is the spinner order.
        String[][] a_Items = {{"81", "در جریان وصول"}, {"82", "وصول شده"}, {"83", "برگشتی"}};
        List<HashMap<String, Object>> a_List = new ArrayList<>();
        for (String[] a_Item : a_Items) {
            HashMap<String, Object> a_Row = new HashMap<>();
            a_Row.put("Id", a_Item[0]);
            a_Row.put("Text", a_Item[1]);
            a_List.add(a_Row);
        }
        return a_List;
    }
}
