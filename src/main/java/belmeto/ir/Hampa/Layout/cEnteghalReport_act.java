package belmeto.ir.Hampa.Layout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_DatePicker;
import com.lanvarel.aradlibrary.Public.c_Public;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_Spinner;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Shows a member's money transfer report for an optional date range and account. onCreate requests
 * the account list on every visit, fills the spinner from it and also stores it in the shared
 * c_Variables.a_ListHesab. The search handler reads the date fields and the selected account,
 * calls the transfer procedure and builds and sets the grid adapter inside its result callback.
 * The two date handlers fill the date fields the same way as on the check screen.
 */
public class cEnteghalReport_act extends c_AppCompatActivity {

    c_Spinner a_spiVcode;
    c_EditText dpkAzTarix,dpkTaTarix;
    GridView a_GridEnteghalReport;
    c_TextView a_EmptyView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        p_ContentView = R.layout.enteghalreport_grd;
        p_Title = "گزارش انتقال وجه";
        super.onCreate(savedInstanceState);
        a_spiVcode = findViewById(R.id.spitbltaahodatid);
        // a_getTaahodatList only touches a_spiVcode in its callback, so it does not depend on the
        // date fields and grid being looked up yet.
        a_getTaahodatList();
        dpkAzTarix = findViewById(R.id.dpkAzTarix);
        dpkTaTarix = findViewById(R.id.dpkTaTarix);

        a_GridEnteghalReport = findViewById(R.id.grd);
        a_EmptyView = findViewById(R.id.txtEmpty);
        // As on the check screen, txtEmpty shows while the grid has no adapter or no rows.
        a_GridEnteghalReport.setEmptyView(a_EmptyView);


    }

    /*******
     لیست تعهدات
     ***************/


    public void  a_getTaahodatList() {

        // Unlike the check screen, this request still runs when a_ListHesab already holds the
        // accounts.
        new c_WebService(cEnteghalReport_act.this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelTaahodat",
                new String[]{c_Variables.a_wwwtblAzaId,"2"}) {
            @Override
            public void PostExecute() {
                // On "null", "" or "[]", neither the spinner nor the shared list changes.
                if (!a_Result.equals("null") && !a_Result.equals("") && !a_Result.equals("[]")) {
                    // The spinner is filled straight from the JSON string, with Id as the value
                    // and VcodeDesNo as the text, and no title is passed here.
                    a_spiVcode.a_fillItems(a_Context,a_Result,"Id","VcodeDesNo",true);
                    // Overwriting the shared list lets cCheckSarHesab_act fill its account spinner
                    // without a request of its own.
                    c_Variables.a_ListHesab = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                }
            }
        };
    }


    /*******
     *جستجو اطلاعات
     ****/
    public void a_btnSerach_Click(View view){

        // Blank dates go to the procedure as null instead of "".
        String a_dateAz = (dpkAzTarix.a_getValue().equals("")) ? null : dpkAzTarix.a_getValue();
        final String a_dateTa = (dpkTaTarix.a_getValue().equals("")) ? null : dpkTaTarix.a_getValue();
        // The account filter sends the selected row's VCode field, not its Id; an id of "" or "0"
        // still maps to null, so then no account is sent.
        String Vcode = (a_spiVcode.a_getSelectedId().equals("") || a_spiVcode.a_getSelectedId().equals("0")) ? null : a_spiVcode.a_getSelectedField("VCode").toString();

        // There are four positional arguments: member id, from date, to date and VCode, and no
        // branch id is passed on this screen.
        new c_WebService(cEnteghalReport_act.this, c_WebService.a_typWebservice.Belmeto, true, "b_Sp_SelListEnteghalVajh", new String[]{c_Variables.a_wwwtblAzaId, a_dateAz, a_dateTa, Vcode}) {

            @Override
            public void PostExecute() {




            // A blank or "[]" result hides the grid and shows the empty label; any other result is
            // parsed and shown.
            if (a_Result.equals("") || a_Result.equals("[]")) {
                a_GridEnteghalReport.setVisibility(View.GONE);
                a_EmptyView.setVisibility(View.VISIBLE);
            } else {

                final List<HashMap<String, Object>> a_ListEnteghal;
                // Each column is read with toString, so any missing key throws, the catch block
                // runs, and getView returns the row as far as it was filled.
                a_ListEnteghal = c_ArrayUtil.a_cnvJString2List(a_Result, true, false);
                // A new adapter is built for every search. With empty from and to arrays
                // SimpleAdapter binds nothing, so getView inflates enteghalreport_row only when no
                // recycled row is passed and then fills each label from the row's map.
                SimpleAdapter a_Adapter = new SimpleAdapter(cEnteghalReport_act.this, a_ListEnteghal, R.layout.enteghalreport_row, new String[]{}, new int[]{}) {
                    @Override
                    public View getView(int position, View rowView, ViewGroup parent) {
                        try {
                            if (rowView == null)
                                rowView = LayoutInflater.from(cEnteghalReport_act.this).inflate(R.layout.enteghalreport_row, null);

                            final HashMap<String, Object> a_Map = a_ListEnteghal.get(position);

                            ((c_TextView) rowView.findViewById(R.id.lbtFromVcode)).a_setText( a_Map.get("FromVcode").toString());
                            ((c_TextView) rowView.findViewById(R.id.lbtFromSahebHesab)).a_setText( a_Map.get("FromSahebHesab").toString());
                            ((c_TextView) rowView.findViewById(R.id.lbtMabEnteghal)).a_setText( c_Public.a_setCashFormat(a_Map.get("MabEnteghal")));
                            ((c_TextView) rowView.findViewById(R.id.lbtBeHesab)).a_setText( a_Map.get("BeHesab").toString());
                            ((c_TextView) rowView.findViewById(R.id.lbtBeSahebHesab)).a_setText( a_Map.get("BeSahebHesab").toString());
                            ((c_TextView) rowView.findViewById(R.id.lbtCodeRahgiri)).a_setText( a_Map.get("CodeRahgiri").toString());
                            ((c_TextView) rowView.findViewById(R.id.lbtShomareSanad)).a_setText( a_Map.get("ShomareSanad").toString());
                            ((c_TextView) rowView.findViewById(R.id.lbtTarixSanad)).a_setText( a_Map.get("TarixSanad").toString());


                        } catch (Exception e) {
                            e.printStackTrace();
                            return rowView;
                        }
                        return rowView;

                    }
                };
                // Replacing the adapter drops the rows of the previous search.
                a_GridEnteghalReport.setAdapter(a_Adapter);
                a_Adapter.notifyDataSetChanged();



            }
            }
        };


    }









    /*****
     انتخاب تاریخ شروع
     ******/
    public void a_txtdateAz_Click(View view){
        // The positive button writes the picked day as a Persian short date; the negative one
        // clears the field to "", which the search sends as null.
        c_DatePicker a_DatePicker = new c_DatePicker(this);
        a_DatePicker.setPositiveButton("انتخاب",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((c_EditText) findViewById(R.id.dpkAzTarix)).setText(a_DatePicker.a_DP.getDisplayPersianDate().getPersianShortDate());
            }});
        a_DatePicker.setNegativeButton("بدون مقدار",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((c_EditText) findViewById(R.id.dpkAzTarix)).setText("");
            }
        });
        a_DatePicker.create().show();

    }

    /*****
     انتخاب تاریخ پایان
     ******/
    public void a_txtdateTa_Click(View view){
        // Same pattern for the end date field, dpkTaTarix.
        c_DatePicker a_DatePicker = new c_DatePicker(this);
        a_DatePicker.setPositiveButton("انتخاب",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((c_EditText) findViewById(R.id.dpkTaTarix)).setText(a_DatePicker.a_DP.getDisplayPersianDate().getPersianShortDate());

            }
        });
        a_DatePicker.setNegativeButton("بدون مقدار",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((c_EditText) findViewById(R.id.dpkTaTarix)).setText("");

            }
        });
        a_DatePicker.create().show();

    }
    //***********************************************
}
