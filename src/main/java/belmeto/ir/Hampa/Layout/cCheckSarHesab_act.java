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
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_Spinner;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Lets the user search the checks tied to a member's accounts and lists the matches in a grid.
 * onCreate fills an account spinner from the shared c_Variables.a_ListHesab, asking the web
 * service for that list only while it is empty, and fills a status spinner from a local table in
 * c_Variables. The date pickers write chosen dates into the from and to fields. The search button
 * passes through a_getData, which turns empty filters into null, calls the check procedure and
 * hands the parsed rows to a_getAdapter.
 */
public class cCheckSarHesab_act extends c_AppCompatActivity {

    /**
     * These views are looked up once in onCreate, and the click handlers and a_getData read them,
     * so they expect onCreate to have run.
     */
    c_Spinner spiwwwtblTaahodatId,  spitblComboIdVaziyatChk8;
    c_EditText dpkAzTarix,dpkTaTarix,txtSerialChk;
    GridView a_GridChk;
    c_TextView a_EmptyView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and title go into the base class fields before super.onCreate, and
        // findViewById is only used after that call.
        p_ContentView = R.layout.checksarhesab_grd;
        p_Title = "چک های سر حساب";

        super.onCreate(savedInstanceState);

        spiwwwtblTaahodatId = findViewById(R.id.spiwwwtblTaahodatId);
        // a_ListHesab is a static list that cEnteghalReport_act also fills, so the account request
        // runs only while it is empty; otherwise the spinner is filled straight from it.
        if(c_Variables.a_ListHesab.isEmpty())
            new c_WebService(cCheckSarHesab_act.this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelTaahodat",new String[] {c_Variables.a_wwwtblAzaId,"2" }) {
                @Override
                public void PostExecute() {
                    // A result of "null", "" or "[]" leaves a_ListHesab empty and the spinner
                    // unfilled, so the next visit to this screen asks again.
                    if (!a_Result.equals("null") && !a_Result.equals("") && !a_Result.equals("[]")) {
                        c_Variables.a_ListHesab = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                        spiwwwtblTaahodatId.a_fillItems(a_Context,c_Variables.a_ListHesab,"Id","VcodeDesNo",true,"شماره حساب");
                    }
                }
            };
        else
            spiwwwtblTaahodatId.a_fillItems(this,c_Variables.a_ListHesab,"Id","VcodeDesNo",true,"شماره حساب");

        spitblComboIdVaziyatChk8 = findViewById(R.id.spitblComboIdVaziyatChk8);
        spitblComboIdVaziyatChk8.a_fillItems(this,c_Variables.a_tblComboIdVaziyatChk8(),"Id","Text",true,"وضعیت");

        dpkAzTarix = findViewById(R.id.dpkAzTarix);
        dpkTaTarix = findViewById(R.id.dpkTaTarix);
        txtSerialChk = findViewById(R.id.txtSerialChk);
        a_GridChk = findViewById(R.id.grd);
        a_EmptyView = findViewById(R.id.txtEmpty);
        // With the empty view attached, the grid shows txtEmpty while it has no adapter or no
        // rows, which is its state before the first search.
        a_GridChk.setEmptyView(a_EmptyView);
    }




    /*******
     جستجو اطلاعات
     ****/
    public void a_btnSerach_Click(View view){

        // Searching only delegates, and a_getData reads every filter fresh from the views.
        a_getData();
    }


    //***********************************************
    /*****
     انتخاب تاریخ شروع
     ******/
    public void a_txtdateAz_Click(View view){
        // The positive button writes the picked day as a Persian short date into dpkAzTarix; the
        // negative button clears it to "", which a_getData then sends as null.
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
        // Same pattern as the start date, writing to dpkTaTarix.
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

    /*****
     دریافت اطلاعات
     ******/
    private void a_getData(){

        // Empty text becomes null rather than "", so a cleared from date, for example, goes to the
        // procedure as a null argument.
        String a_dateAz = (dpkAzTarix.a_getValue().equals("")) ? null : dpkAzTarix.a_getValue();
        String a_dateTa = (dpkTaTarix.a_getValue().equals("")) ? null : dpkTaTarix.a_getValue();
        // A selected id of "" or "0" maps to null, so a spinner whose selected item has id 0 sends
        // no status or account value.
        String a_VaziyatId = (spitblComboIdVaziyatChk8.a_getSelectedId().equals("") || spitblComboIdVaziyatChk8.a_getSelectedId().equals("0")) ? null : spitblComboIdVaziyatChk8.a_getSelectedId();
        String a_TahodId   = (spiwwwtblTaahodatId.a_getSelectedId().equals("") || spiwwwtblTaahodatId.a_getSelectedId().equals("0")) ? null : spiwwwtblTaahodatId.a_getSelectedId();
        String SerialChk = (txtSerialChk.a_getValue().equals("")) ? null : txtSerialChk.a_getValue();

        // The seven arguments are passed by position in this order: member id, branch id, from
        // date, to date, status id, account id and check serial.
        new c_WebService(cCheckSarHesab_act.this, c_WebService.a_typWebservice.Belmeto, true, "b_Sp_SelChkSareHesabNew",
                new String[] {c_Variables.a_wwwtblAzaId,c_Variables.a_wwwtblShobeId,a_dateAz,a_dateTa,a_VaziyatId,a_TahodId,
                             SerialChk}) {
            @Override
            public void PostExecute() {

                // A blank or "[]" result hides the grid and shows the empty label instead.
                if (a_Result.equals("") || a_Result.equals("[]")) {
                    a_GridChk.setVisibility(View.GONE);
                    a_EmptyView.setVisibility(View.VISIBLE);
                }
                else{
                    List<HashMap<String, Object>> a_List = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                    // A parsed list with no rows skips a_getAdapter and leaves whatever the grid
                    // showed before.
                    if (a_List.size() > 0)
                        a_getAdapter(a_List);
                }
            }
        };

    }//a_getData


    /**********
     * نمایش اطلاعات در گرید
     ***********/
    private void a_getAdapter(final List<HashMap<String, Object>> a_List) {

        // The from and to arrays are empty, so SimpleAdapter binds nothing itself. getView
        // inflates checksarhesab_row only when no recycled row is given, then fills every label
        // from the row's map by key.
        SimpleAdapter a_Adapter = new SimpleAdapter(cCheckSarHesab_act.this, a_List, R.layout.checksarhesab_row, new String[]{}, new int[]{}) {
            @Override
            public View getView(int position, View rowView, ViewGroup parent) {
                try {
                    if (rowView == null)
                        rowView = LayoutInflater.from(cCheckSarHesab_act.this).inflate(R.layout.checksarhesab_row, null);

                    // MablaghChk goes to a_setCash while the other columns go through a_setText,
                    // and each call gets the raw map value.
                    HashMap<String, Object> a_Map = a_List.get(position);

                    ((c_TextView) rowView.findViewById(R.id.lbtSerialChk)).a_setText(a_Map.get("SerialChk"));
                    ((c_TextView) rowView.findViewById(R.id.lbtTarixDaryaft)).a_setText(a_Map.get("TarixDaryaft"));
                    ((c_TextView) rowView.findViewById(R.id.lbtTarixChk)).a_setText(a_Map.get("TarixChk"));
                    ((c_TextView) rowView.findViewById(R.id.lbtMablaghChk)).a_setCash(a_Map.get("MablaghChk"));
                    ((c_TextView) rowView.findViewById(R.id.lbtShHesabChk)).a_setText(a_Map.get("ShHesabChk"));
                    ((c_TextView) rowView.findViewById(R.id.lbtBankName)).a_setText(a_Map.get("BankName"));
                    ((c_TextView) rowView.findViewById(R.id.lbtShobeChk)).a_setText(a_Map.get("ShobeChk"));
                    ((c_TextView) rowView.findViewById(R.id.lbtstate)).a_setText(a_Map.get("Name"));
                    ((c_TextView) rowView.findViewById(R.id.lbtSahebCheck)).a_setText(a_Map.get("SahebCheck"));
                    ((c_TextView) rowView.findViewById(R.id.lbtVCode)).a_setText(a_Map.get("VCode"));


                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return rowView;
            }
        };

        // Setting a new adapter replaces the rows of any earlier search.
        a_GridChk.setAdapter(a_Adapter);
        a_Adapter.notifyDataSetChanged();


    }
}
