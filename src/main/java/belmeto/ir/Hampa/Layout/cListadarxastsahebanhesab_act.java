/*
 * Shows, in a grid, the rows that the stored procedure b_Sp_GetDarxastSahebanHesab returns.
 * onCreate copies a_wwwtblTaahodat and a_VCode from the launching intent and links the grid to its
 * empty-state label. a_btnSerach_Click then sends the web service call, and its PostExecute
 * callback either shows the empty label or turns the JSON result into a list of maps and installs
 * an adapter that fills each row by hand. a_wwwtblTaahodat is the state shared between the two
 * steps, so onCreate sets it before any search runs.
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
import com.lanvarel.aradlibrary.Public.c_Public;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cListadarxastsahebanhesab_act extends c_AppCompatActivity
{
    GridView a_GridDarxast;
    c_TextView a_EmptyView;
    c_TextView a_lbtVCode;
    /**
     * Keeps its empty default when the intent has no wwwtblTaahodatId extra, and is then sent to
     * the web service as an empty string.
     */
    String a_wwwtblTaahodat ="";
    String a_VCode ="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout and title are assigned before super.onCreate because the findViewById calls
        // below look up views of this layout once the base onCreate has run.
        p_ContentView = R.layout.listadarxastsahebahesab_grd;
        if (getIntent().hasExtra("wwwtblTaahodatId"))
        {
            a_wwwtblTaahodat = getIntent().getStringExtra("wwwtblTaahodatId");
            a_VCode =getIntent().getStringExtra("VCodeBedeh");
        }
        p_Title="درخواست ها";
        super.onCreate(savedInstanceState);
        a_GridDarxast = findViewById(R.id.grd);
        a_EmptyView = findViewById(R.id.txtEmpty);
        a_GridDarxast.setEmptyView(a_EmptyView);
    }
    public void a_btnSerach_Click(View v)
    {
        // An anonymous subclass is created so that PostExecute can read the response text from
        // a_Result and reach this activity's grid and label.
        new c_WebService(this, c_WebService.a_typWebservice.Belmeto,true,
                "b_Sp_GetDarxastSahebanHesab",new String[]{c_Variables.a_wwwtblShobeId ,a_wwwtblTaahodat,c_Variables.a_wwwtblAzaId})
        {
            @Override
            public void PostExecute()
            {
                // An empty string and an empty JSON array both count as no data, so the grid is
                // hidden, the empty label is shown and no adapter is built.
                if(a_Result.equals("") || a_Result.equals("[]"))
                {
                    a_GridDarxast.setVisibility(View.GONE);
                    a_EmptyView.setVisibility(View.VISIBLE);
                    return;
                }
                final List a_listadarxastsahebanhesab = c_ArrayUtil.a_cnvJString2List(a_Result, true,false);
           // The from and to arrays are empty, so SimpleAdapter binds nothing itself and every
           // field is set in the getView override below.
           SimpleAdapter a_adapter = new SimpleAdapter(cListadarxastsahebanhesab_act.this,
                   a_listadarxastsahebanhesab, R.layout.listadarxastsahebanhesab_row,
                   new String[]{}, new int[]{})
           {
               @Override
               public View getView(int position, View rowView, ViewGroup parent)
               {
                   try
                   {
                       // A recycled row is reused as it is, and only a null rowView inflates a new
                       // one.
                       if (rowView == null)
                       {
                           LayoutInflater inflater = LayoutInflater.from(cListadarxastsahebanhesab_act.this);
                           rowView = inflater.inflate(R.layout.listadarxastsahebanhesab_row, null);
                       }
                       // Each list item is a map keyed by column name. Amount goes through
                       // c_Public.a_setCashFormat, while the other columns are shown with
                       // toString.
                       HashMap a_item = (HashMap) a_listadarxastsahebanhesab.get(position);
                       ((c_TextView)rowView.findViewById(R.id.lbtVCodeBedeh)).a_setText(a_item.get("VCodeBedeh").toString());

                       ((c_TextView)rowView.findViewById(R.id.lbtMablaghDarxast)).a_setText(c_Public.a_setCashFormat(a_item.get("Amount")));
                       ((c_TextView)rowView.findViewById(R.id.lbtShebaNoDarxast)).a_setText(a_item.get("ShebaNo").toString());
                       ((c_TextView)rowView.findViewById(R.id.lbtCardNoDarxast)).a_setText(a_item.get("CardNo").toString());
                       ((c_TextView)rowView.findViewById(R.id.lbtSahebHesabDarxast)).a_setText(a_item.get("NameSahebHesab").toString());

                       notifyDataSetChanged();
                       return rowView;
                   } catch (Exception ex)
                   {
                       ex.printStackTrace();
                       return null;
                   }
               }
           };
            // A new adapter is built and set on each search, so it replaces any list shown before.
            a_GridDarxast.setAdapter(a_adapter);
            a_adapter.notifyDataSetChanged();
            }
        };
    }
}
