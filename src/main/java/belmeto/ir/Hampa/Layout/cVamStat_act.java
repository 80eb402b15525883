/*
 * Shows the fields of one record passed in as a JSON string extra, then fetches the CountMoavaghe
 * and SumMoavaghe figures from a web service for that record. onCreate parses the extra into a map
 * and fills each label from one key with a_setText or a_setCash, setting the two Moavaghe labels
 * to 0. a_getData then sends the member id and the record's Id to b_sp_SelMoavaghat. Its
 * PostExecute callback overwrites those two zeros when a non-empty reply arrives.
 */
package belmeto.ir.Hampa.Layout;

import android.os.Bundle;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;

public class cVamStat_act extends c_AppCompatActivity {
    /**
     * Id of the shown record, sent to b_sp_SelMoavaghat; stays the empty string when the activity
     * starts without the a_Data extra.
     */
    String a_wwwtblTaahodatId = "";
    String a_Extra = "";
    HashMap<String, Object> a_Data = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and title are assigned before super.onCreate so they are already in place when
        // the base class's onCreate runs.
        p_ContentView = R.layout.vamstat;
        p_Title = "وضعیت تسهیلات";
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("a_Data")) {
            a_Extra = getIntent().getStringExtra("a_Data");
            // The extra is a one-element JSON array built from a single row map, so the first
            // parsed map is that row.
            a_Data = c_ArrayUtil.a_cnvJString2List(a_Extra, false, true).get(0);
            // Throws if the row has no Id key, because get returns null and toString is then
            // called on it.
            a_wwwtblTaahodatId = a_Data.get("Id").toString();
            ((c_TextView) findViewById(R.id.lbtvcode)).a_setText(a_Data.get("VCode"));
            ((c_TextView) findViewById(R.id.lbtMande)).a_setCash(a_Data.get("Mande"));
            ((c_TextView) findViewById(R.id.lbtTarixShoroAghsat)).a_setText(a_Data.get("TarixShoroAghsat"));
            ((c_TextView) findViewById(R.id.lbtDesNoe)).a_setText(a_Data.get("DesNoe"));
            ((c_TextView) findViewById(R.id.lbtMablaghVam)).a_setCash(a_Data.get("MablaghVam"));
            ((c_TextView) findViewById(R.id.lbtTedadGhestVam)).a_setText(a_Data.get("TedadGhestVam"));
            ((c_TextView) findViewById(R.id.lbtMablaghGhestVam)).a_setCash(a_Data.get("MablaghGhestVam"));
            ((c_TextView) findViewById(R.id.lbtMablaghAvalinGhest)).a_setCash(a_Data.get("MablaghAvalinGhest"));
            ((c_TextView) findViewById(R.id.lbtMabLastGhes)).a_setCash(a_Data.get("MabLastGhest"));
            ((c_TextView) findViewById(R.id.lbtMabAvalinForPar)).a_setCash(a_Data.get("MabAvalinForPar"));
            ((c_TextView) findViewById(R.id.lbtMinTarGhestBedehkar)).a_setText(a_Data.get("MinTarGhestBedehkar"));

            ((c_TextView) findViewById(R.id.lbttedad)).a_setText(a_Data.get("TedadAghsatPardaxtShode"));
            ((c_TextView) findViewById(R.id.lbtmablagh)).a_setCash(a_Data.get("MajmoeMablaghAghsatPardaxtShode"));

            ((c_TextView) findViewById(R.id.lbttedadmande)).a_setText(a_Data.get("TedadAghsatPardaxtNaShode"));
            ((c_TextView) findViewById(R.id.lbtmablaghmande)).a_setCash(a_Data.get("MajmoeMablaghAghsatPardaxtNaShode"));

            ((c_TextView) findViewById(R.id.lbttedadmoavaghe)).a_setText(0);
            ((c_TextView) findViewById(R.id.lbtmablaghmoavaghe)).a_setCash(0);
        }
        // Runs even without the extra, and then sends the empty string as the record id.
        a_getData();
    }

    private void a_getData() {
        new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelMoavaghat", new String[]{c_Variables.a_wwwtblAzaId, a_wwwtblTaahodatId}) {
            public void PostExecute() {
                // An empty or [] reply keeps the zeros set in onCreate.
                if (!a_Result.equals("") && !a_Result.equals("[]")) {
                    // Only the first row of the reply is read.
                    HashMap a_Moavaghat = c_ArrayUtil.a_cnvJString2List(a_Result, false, false).get(0);
                    ((c_TextView) findViewById(R.id.lbttedadmoavaghe)).a_setText(a_Moavaghat.get("CountMoavaghe").toString());
                    ((c_TextView) findViewById(R.id.lbtmablaghmoavaghe)).a_setCash(a_Moavaghat.get("SumMoavaghe"));
                }
            }
        };
    }
}
