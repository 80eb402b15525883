/*
 * Drives loan requests against the shared server. It covers the new-request button on the loans
 * tab, the cVamOrder_act form with its type spinner, date picker and save, the cVamOrderList_act
 * list with its status icons and edit buttons, and editing a saved request. Helpers fill fields,
 * read a saved row back from wwwtblNeedVam, tap the success dialog, locate the date wheels and
 * count rows; LoansTest supplies sql, rows and resId. Each data change is made before the sign-in
 * of the session that must see it.
 */
package belmeto.ir.Hampa;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import belmeto.ir.Hampa.Layout.cLogin_act;
import belmeto.ir.Hampa.Layout.cMain_act;
import belmeto.ir.Hampa.Layout.cVamOrderList_act;
import belmeto.ir.Hampa.Layout.cVamOrder_act;

import com.lanvarel.aradlibrary.Classes.PersianDatePicker;
import com.lanvarel.aradlibrary.Views.c_Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import fundserver.FundServer;

import static belmeto.ir.Hampa.LoansTest.resId;
import static belmeto.ir.Hampa.LoansTest.rows;
import static belmeto.ir.Hampa.LoansTest.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static belmeto.ir.Hampa.TestApp.text;

/** Loan requests: the request form, the list of requests and the loans tab's "new request" button. */
public class LoanRequestTest extends WithServer {
    /**
     * Sets the text directly without key events, which is enough for the form to read the value on
     * save.
     */
    static void type(cVamOrder_act order, int id, String value) {
        ((TextView) order.findViewById(id)).setText(value);
    }

    /**
     * Returns the nine selected columns of the first row matching where, in SELECT order, as
     * strings. Index 0 is wwwtblNoeId, 1 NeedTarix, 2 Mablagh, 3 TedadGhest, 5 and 6 the two
     * ZamenCodeMelli, 7 tblComboIdVaziyatGrp312 and 8 CodeRahgiri. The call fails if no row
     * matches, and where is inserted into the SQL text as written.
     */
    static String[] request(FundServer server, String where) throws Exception {
        try (Connection db = server.db(); ResultSet rs = db.createStatement().executeQuery("SELECT wwwtblNoeId, NeedTarix,"
                + " Mablagh, TedadGhest, SharhNeed, ZamenCodeMelli1, ZamenCodeMelli2, tblComboIdVaziyatGrp312, CodeRahgiri"
                + " FROM wwwtblNeedVam WHERE " + where)) {
            assertTrue(rs.next());
            String[] r = new String[9];
            // JDBC column indexes start at 1, hence i + 1.
            for (int i = 0; i < 9; i++) r[i] = rs.getString(i + 1);
            return r;
        }
    }

    /** Taps the success dialog's confirm button. */
    static void confirm(SweetAlertDialog dialog) {
        // The idle call lets the click's follow-up, such as finishing the form, run before the
        // caller asserts.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestApp.idle();
    }

    @Test
    public void newRequestButtonFollowsTheFlagAndOpensTheRequest() throws Exception {
        // B (mnuListNeedVam false) sees the button but may not ask for loans.
        cMain_act main = LoansTest.loansTab("0098765432", "5678");
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnnew).getVisibility());
        main.findViewById(R.id.btnnew).performClick();
        TestApp.idle();
        assertEquals("شما مجاز به درخواست تسهیلات نمی باشید", TestApp.lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        TestApp.idle();
        TestApp.openNext(main, cLogin_act.class);

        // The user's row gets mnuListNeedVam = FALSE before this session. The button is then
        // expected to open the form with wwwtblAzaId 11 passed as an extra.
        sql(server, "UPDATE wwwtblAza SET mnuListNeedVam = FALSE WHERE Id = 11");
        main = LoansTest.loansTab(TestApp.USER, TestApp.PASSWORD);
        main.findViewById(R.id.btnnew).performClick();
        TestApp.idle();
        cVamOrder_act order = TestApp.openNext(main, cVamOrder_act.class);
        assertEquals("11", order.getIntent().getStringExtra("wwwtblAzaId"));
        c_Spinner types = order.findViewById(R.id.spinoevam);
        // The spinner holds three entries, and each item is a map. Position 2 is the type whose
        // DesNoe is "وام ضروری".
        assertEquals(3, types.getCount());
        assertEquals("وام ضروری", ((java.util.Map<?, ?>) types.getItemAtPosition(2)).get("DesNoe"));
    }

    @Test
    public void memberNotAllowedToAskIsTold() throws Exception {
        // With AllowRequestVam off, the form still opens but shows the refusal toast and leaves
        // the type spinner empty.
        sql(server, "UPDATE wwwtblAza SET AllowRequestVam = FALSE WHERE Id = 11");
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "درخواست تسهیلات");
        cVamOrder_act order = TestApp.openNext(main, cVamOrder_act.class);
        assertEquals("شما مجاز به درخواست تسهیلات نمی باشید", TestApp.lastToast());
        assertEquals(0, ((c_Spinner) order.findViewById(R.id.spinoevam)).getCount());
    }

    @Test
    public void savedRequestShowsItsTrackingCodeAndAppearsInTheList() throws Exception {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "درخواست تسهیلات");
        cVamOrder_act order = TestApp.openNext(main, cVamOrder_act.class);
        ((c_Spinner) order.findViewById(R.id.spinoevam)).setSelection(2);
        type(order, R.id.txtmablagh, "15000000");
        type(order, R.id.txttedad, "10");
        // This description, comma included, is the key used later to find the saved row.
        type(order, R.id.txtsharh, "خرید خودرو, نقدی");
        // The first guarantor is the other member, so the list later shows that member's name
        // instead of the code.
        type(order, R.id.txtcodemeli_z1, "0098765432");

        // Without a date the server refuses, and the refusal is shown as an alert.
        TestApp.click(order, "ثبت درخواست");
        assertEquals("خطا در وب سرویس", TestApp.lastSweet().getTitleText());
        // The server's message appears as the content text after the prefix "WCF Error:2".
        assertEquals("WCF Error:2تاریخ نیاز صحیح نیست", TestApp.lastSweet().getContentText());

        order.findViewById(R.id.txtdate).performClick();
        TestApp.idle();
        // The date field opens a support AlertDialog; find walks its views to the
        // PersianDatePicker, whose first three children are used as the year, month and day
        // wheels.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = find(picker.getWindow().getDecorView());
        // The year is left where the picker starts, and only the month and day become 12 and 20.
        // The expected text is therefore that year followed by /12/20.
        int year = ((NumberPicker) wheels.getChildAt(0)).getValue();
        ((NumberPicker) wheels.getChildAt(1)).setValue(12);
        ((NumberPicker) wheels.getChildAt(2)).setValue(20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        String date = year + "/12/20";
        assertEquals(date, text(order, R.id.txtdate));

        TestApp.click(order, "ثبت درخواست");
        // The row is looked up by its description, because the new row's Id is not known here.
        String[] saved = request(server, "SharhNeed = 'خرید خودرو, نقدی'");
        assertEquals("12", saved[0]);
        assertEquals(date, saved[1]);
        // Mablagh is compared as a number, so the check does not depend on how the column formats
        // decimals.
        assertEquals(15000000, Double.parseDouble(saved[2]), 0);
        assertEquals("10", saved[3]);
        assertEquals("0098765432", saved[5]);
        SweetAlertDialog done = TestApp.lastSweet();
        assertEquals("درخواست شما با موفقیت ثبت گردید", done.getTitleText());
        // The tracking code shown in the dialog must equal the stored CodeRahgiri.
        assertEquals("کد رهگیری : " + saved[8], done.getContentText());
        confirm(done);
        assertTrue(order.isFinishing());

        TestApp.click(main, "پیگیری تسهیلات درخواستی");
        // The newest request comes first, so row 0 is the one just saved.
        View row = rows(TestApp.openNext(main, cVamOrderList_act.class)).get(0);
        assertEquals("وام ضروری", text(row, R.id.lbtnoe));
        assertEquals("15,000,000 ریال", text(row, R.id.lbtmablagh));
        assertEquals("ثبت شده - در انتظار بررسی", text(row, R.id.lbtVaziyat));
        assertEquals("مریم رضایی", text(row, R.id.lbtzamen1));
        // The first guarantor has not answered yet, so the icon is ic_wait.
        assertEquals(R.drawable.ic_wait, resId(((ImageView) row.findViewById(R.id.imgokz1)).getDrawable()));
    }

    /**
     * Depth-first search that returns the first PersianDatePicker under view, or null if the tree
     * has none.
     */
    static ViewGroup find(View view) {
        if (view instanceof PersianDatePicker) return (ViewGroup) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void requestListShowsStatusGuarantorsAndNoteAndEditOnlyOpenRequests() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "پیگیری تسهیلات درخواستی");
        List<View> rows = rows(TestApp.openNext(main, cVamOrderList_act.class));
        // Member 11 starts with three requests.
        assertEquals(3, rows.size());
        // newest first: 3 needs correction, 1 registered, 2 approved
        View fix = rows.get(0), open = rows.get(1), approved = rows.get(2);
        assertEquals("نیاز به اصلاح", text(fix, R.id.lbtVaziyat));
        assertEquals(R.drawable.ico_wrong, resId(((ImageView) fix.findViewById(R.id.imgokz1)).getDrawable()));
        assertEquals(View.VISIBLE, fix.findViewById(R.id.pnlsharh).getVisibility());
        assertEquals("لطفا ضامن دوم را معرفی کنید", text(fix, R.id.lbtsharh));
        // The edit button is visible on both open requests and INVISIBLE, not GONE, on the
        // approved one.
        assertEquals(View.VISIBLE, fix.findViewById(R.id.btnedit).getVisibility());

        assertEquals(R.drawable.ico_true, resId(((ImageView) open.findViewById(R.id.imgokz1)).getDrawable()));
        assertEquals("1111111111", text(open, R.id.lbtzamen2));
        assertEquals(R.drawable.ic_wait, resId(((ImageView) open.findViewById(R.id.imgokz2)).getDrawable()));
        // The second request has no third guarantor and no note, so both panels are gone.
        assertEquals(View.GONE, open.findViewById(R.id.pnlz3).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.pnlsharh).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.btnedit).getVisibility());

        assertEquals("تصویب شده", text(approved, R.id.lbtVaziyat));
        assertEquals("8,000,000 ریال", text(approved, R.id.lbtMablaghTasvibShode));
        assertEquals(View.INVISIBLE, approved.findViewById(R.id.btnedit).getVisibility());
    }

    @Test
    public void requestRowReusedOnScrollShowsItsOwnAmountIconsAndEditButton() throws Exception {
        // 2, approved, waits for both guarantors; eight older requests need correction
        sql(server, "UPDATE wwwtblNeedVam SET ZamenIsTaeed1 = NULL, ZamenCodeMelli2 = '1111111111' WHERE Id = 2");
        // SYSTEM_RANGE(1, 8) yields eight rows, so this inserts eight identical older requests
        // with status 5538.
        sql(server, "INSERT INTO wwwtblNeedVam(wwwtblAzaId, wwwtblNoeId, RequestTarix, Mablagh, tblComboIdVaziyatGrp312,"
                + " ZamenCodeMelli1, ZamenIsTaeed1, ZamenCodeMelli2, ZamenIsTaeed2) SELECT 11, 11, '1400/01/01', 1000000, 5538,"
                + " '0098765432', 0, '1111111111', 1 FROM SYSTEM_RANGE(1, 8)");
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "پیگیری تسهیلات درخواستی");
        cVamOrderList_act list = TestApp.openNext(main, cVamOrderList_act.class);
        // A layout pass gives the grid child views with real positions, which the scroll offsets
        // below rely on.
        TestApp.layOut(list);
        // In list order 3, 1, 2, the third child belongs to request 2, the approved one that waits
        // on both guarantors, so its second icon is hidden.
        View used = ((ViewGroup) list.findViewById(R.id.grd)).getChildAt(2);
        assertEquals(View.INVISIBLE, used.findViewById(R.id.imgokz2).getVisibility());
        TestApp.scroll(list, used.getTop() + 1); // 3 and 1 leave the screen
        TestApp.scroll(list, used.getBottom() + 1); // then 2, whose view comes back for an older request
        // The same View object now shows an older request. Every field set for the approved row
        // must be reset: no approved amount, both icons visible and the edit button shown.
        assertEquals("نیاز به اصلاح", text(used, R.id.lbtVaziyat));
        assertEquals("", text(used, R.id.lbtMablaghTasvibShode));
        assertEquals(View.VISIBLE, used.findViewById(R.id.imgokz1).getVisibility());
        assertEquals(View.VISIBLE, used.findViewById(R.id.imgokz2).getVisibility());
        assertEquals(View.VISIBLE, used.findViewById(R.id.btnedit).getVisibility());
    }

    @Test
    public void editButtonLoadsTheRequestAndSavingUpdatesIt() throws Exception {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "پیگیری تسهیلات درخواستی");
        cVamOrderList_act list = TestApp.openNext(main, cVamOrderList_act.class);
        // Row 0 is request 3, the one needing correction, which has an edit button.
        rows(list).get(0).findViewById(R.id.btnedit).performClick();
        TestApp.idle();
        cVamOrder_act order = TestApp.openNext(list, cVamOrder_act.class);
        assertEquals("3", order.getIntent().getStringExtra("wwwtblNeedVamId"));
        // Commas are removed because the amount field may show grouped digits.
        assertEquals("20000000", text(order, R.id.txtmablagh).replace(",", ""));
        assertEquals("12", text(order, R.id.txttedad));
        assertEquals("تعمیر منزل", text(order, R.id.txtsharh));
        assertEquals("0098765432", text(order, R.id.txtcodemeli_z1));
        // The spinner's selected id must match the stored type 11.
        assertEquals("11", ((c_Spinner) order.findViewById(R.id.spinoevam)).a_getSelectedId());

        type(order, R.id.txtmablagh, "25000000");
        type(order, R.id.txtcodemeli_z2, "2222222222");
        TestApp.click(order, "ثبت درخواست");
        assertEquals("درخواست شما با موفقیت ثبت گردید", TestApp.lastSweet().getTitleText());
        String[] saved = request(server, "Id = 3");
        assertEquals(25000000, Double.parseDouble(saved[2]), 0);
        assertEquals("2222222222", saved[6]);
        // After the edit the status becomes 5536. The total stays at three, so the save changed
        // request 3 and added no new row.
        assertEquals("5536", saved[7]);
        assertEquals(3, countRequests());
    }

    int countRequests() throws Exception {
        // Counts the rows of every member, not only member 11.
        try (Connection db = server.db(); ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM wwwtblNeedVam")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
