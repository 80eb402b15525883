/*
 * Shows a grid of guarantees filtered by a type spinner, a borrower family name and two radio
 * choices. onCreate fills the spinner from a combo web service, and a_getData sends the current
 * filter values to b_sp_SelPasZemanatShodeHampa_Ver1. Each reply replaces the grid's adapter with
 * one built by a_getAdapter. That adapter's getView copies fields of each row map into the row
 * layout.
 */
package belmeto.ir.Hampa.Layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_Spinner;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class cZemanat_act extends c_AppCompatActivity
{
    GridView a_GridZemanat;

    SimpleAdapter a_ZemanatAdapter;
    c_EditText txtFamilyNameVamGirande;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        p_ContentView = R.layout.zemanat_grid;
        p_Title = "ضمانت ها";

        super.onCreate(savedInstanceState);
        a_GridZemanat = findViewById(R.id.grd);
        // Filling the spinner starts here, and the ids it loads are what a_getData later reads
        // with a_getSelectedId.
        a_fillSpiNoeItem();
        txtFamilyNameVamGirande = findViewById(R.id.txtFamilyNameVamGirande);
    }


    public void a_getData(View v)
    {
        String spiNoe = ((c_Spinner) findViewById(R.id.spiNoe)).a_getSelectedId();
        String txtFamily = txtFamilyNameVamGirande.a_getValue();
        // A checked "All" radio sends "0", and any other choice in its group sends "1".
        String mandeFlag = ((RadioButton) findViewById(R.id.rdiMandeAll)).isChecked() ? "0" : "1";
        String moavaghFlag = ((RadioButton) findViewById(R.id.rdiMoavaghAll)).isChecked() ? "0" : "1";

        // A spinner id of "0" is sent as null, so no type id reaches the service.
        String id = (spiNoe.equals("0")) ? null : spiNoe;

        new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelPasZemanatShodeHampa_Ver1",
                new String[]{c_Variables.a_wwwtblAzaId, id, txtFamily, mandeFlag, moavaghFlag}){
            @Override
            public void PostExecute()
            {
                // An empty reply binds an empty list, which clears rows left from an earlier
                // search.
                if (a_Result.equals("") || a_Result.equals("[]")) {
                    List<HashMap<String, Object>> ListZemanat = new ArrayList<>();
                    a_ZemanatAdapter = a_getAdapter(ListZemanat);
                    a_GridZemanat.setAdapter(a_ZemanatAdapter);
                    return;
                }

                List<HashMap<String, Object>> ListZemanat = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                a_ZemanatAdapter = a_getAdapter(ListZemanat);
                a_GridZemanat.setAdapter(a_ZemanatAdapter);
            }
        };
    }

    private SimpleAdapter a_getAdapter(final List<HashMap<String, Object>> a_ListZemanat)
    {
        // The from and to arrays are empty, so SimpleAdapter binds nothing itself and getView
        // fills every field by hand.
        return new SimpleAdapter(this, a_ListZemanat, R.layout.zemanat_row, new String[] {}, new int[] {}) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                try
                {
                    // A recycled row view is reused, and a new one is inflated only when none is
                    // given.
                    if (convertView == null)
                    {
                        convertView = LayoutInflater.from(cZemanat_act.this).inflate(R.layout.zemanat_row, null);
                    }

                    // Row keys are read from the service's map. Cash fields go through a_setCash
                    // and the rest through a_setText.
                    HashMap<String, Object> map = a_ListZemanat.get(position);
                    ((c_TextView)convertView.findViewById(R.id.lbtnamefamily)).a_setText(map.get("FamilyNameVamGirande"));
                    ((c_TextView)convertView.findViewById(R.id.lbtdate)).a_setText(map.get("Tarix"));
                    ((c_TextView)convertView.findViewById(R.id.lbtmablagh)).a_setCash(map.get("MablaghVam"));
                    ((c_TextView)convertView.findViewById(R.id.lbtmande)).a_setCash(map.get("Mande"));
                    ((c_TextView)convertView.findViewById(R.id.lbtVCode)).a_setText(map.get("VCode"));
                    ((c_TextView)convertView.findViewById(R.id.lbtCountMoavaghe)).a_setText(map.get("CountMoavaghe"));
                    ((c_TextView)convertView.findViewById(R.id.lbtMabGhest)).a_setCash(map.get("MablaghGhestVam"));

                    notifyDataSetChanged();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
                return convertView;
            }

        };
    }

    private void a_fillSpiNoeItem()
    {
        final c_Spinner a_spiNoe = findViewById(R.id.spiNoe);

        // The service is called with the single parameter "10", and its Id and Name columns become
        // each item's value and label.
        new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_Sp_SelwwwtblCombo", new String[]{"10"}) {
            @Override
            public void PostExecute() {
                // With an empty reply the spinner is left unfilled.
                if (a_Result.equals("") || a_Result.equals("[]")) {
                    return;
                }
                List<HashMap<String, Object>> ListNoe = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                a_spiNoe.a_fillItems(a_Context, ListNoe, "Id", "Name", true, "همه");
            }
        };
    }

}
