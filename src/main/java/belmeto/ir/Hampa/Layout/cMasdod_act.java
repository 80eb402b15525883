/*
 * Fetches the member's Masdod records with the b_sp_SelMasdodiNew web-service call and shows them
 * in a grid, one row per record. The layout and title are assigned before super.onCreate, and
 * a_getData fills the grid once per creation of this screen.
 */
package belmeto.ir.Hampa.Layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cMasdod_act extends c_AppCompatActivity   {

    GridView a_GridMasdod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both are set before super.onCreate runs, so they are already in place during the base
        // class's onCreate.
        p_ContentView = R.layout.g_grid;
        p_Title = "مسدودی ها";

        super.onCreate(savedInstanceState);

        a_GridMasdod = findViewById(R.id.grd);

        a_getData();

    }

    //------------------------------------------------------------------------
    private void a_getData(){

        // The member id is the only argument; the reply text arrives in a_Result inside
        // PostExecute.
        new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true , "b_sp_SelMasdodiNew",new String[]{c_Variables.a_wwwtblAzaId} ) {

            @Override
            public void PostExecute() {
                // An empty reply or an empty JSON array clears the grid.
                if(a_Result.equals("") || a_Result.equals("[]")){
                    a_GridMasdod.setAdapter(null);

                }else{
                    final List<HashMap<String,Object>> a_ListMasdod = c_ArrayUtil.a_cnvJString2List(a_Result , false , false);

                    // A first row whose ErrorCode is the string "1000" also means no data; a
                    // numeric 1000 would not match equals("1000").
                    if (a_ListMasdod.get(0).containsKey("ErrorCode") && a_ListMasdod.get(0).get("ErrorCode").equals("1000")){
                        a_GridMasdod.setAdapter(null);
                        return;
                    }

                    // The from and to arrays are empty, so SimpleAdapter binds nothing itself;
                    // getView fills every field and reuses convertView when it is given.
                    SimpleAdapter a_Adapter = new SimpleAdapter(cMasdod_act.this,a_ListMasdod,R.layout.masdod_row,new String[] {}, new int[]{}){
                        @Override
                        public View getView(int position ,final View convertView ,ViewGroup parent){
                            try{
                                View row =  convertView;

                                if(row == null) {
                                    LayoutInflater inflater = LayoutInflater.from(cMasdod_act.this);
                                    row = inflater.inflate(R.layout.masdod_row, null);
                                }

                                // Amount fields go through a_setCash and the others through
                                // a_setText, each read by its key from the row at this position.
                                HashMap a_Item = a_ListMasdod.get(position);

                                ((c_TextView)row.findViewById(R.id.lbtvcode)).a_setText(a_Item.get("VCode"));
                                ((c_TextView)row.findViewById(R.id.lbtnamefamily)).a_setText(a_Item.get("FamilyNameVamGirande"));
                                ((c_TextView)row.findViewById(R.id.lbtdate)).a_setText(a_Item.get("Tarix"));
                                ((c_TextView)row.findViewById(R.id.lbtmablagh)).a_setCash(a_Item.get("MablaghVam"));
                                ((c_TextView)row.findViewById(R.id.lbtmande)).a_setCash(a_Item.get("Mande"));
                                ((c_TextView)row.findViewById(R.id.lbtMablaghMasdod)).a_setCash(a_Item.get("MablaghMasdodNemodan"));
                                ((c_TextView)row.findViewById(R.id.lbtsharh)).a_setText(a_Item.get("Sharh"));

                                return row;
                            }catch (Exception ex){
                                ex.printStackTrace();
                                return null;
                            }

                        }
                    };

                    // Setting the adapter draws the grid; notifyDataSetChanged asks it to refresh
                    // again for the same list.
                    a_GridMasdod.setAdapter(a_Adapter);
                    a_Adapter.notifyDataSetChanged();
                }

            }
        };

    }
}
