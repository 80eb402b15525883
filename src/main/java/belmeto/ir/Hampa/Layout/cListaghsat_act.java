/*
 * Shows, in a grid, the rows that the stored procedure b_sp_TaahodatRizHampa returns for one
 * a_wwwtblTaahodat value. onCreate reads that value, a_tblSarfaslTypeId and a_VCode from the
 * launching intent, picks one of two titles from a_tblSarfaslTypeId, prints a_VCode in a label and
 * links the grid to its empty-state label. a_btnSerach_Click later sends the call. Its PostExecute
 * callback shows the empty label for an empty result, or else parses the JSON into a list of maps
 * and sets an adapter whose getView colours each row by its VaziatGhest code and fills its text
 * fields.
 */
package belmeto.ir.Hampa.Layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_Public;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_ImageView;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cListaghsat_act extends c_AppCompatActivity
{
    GridView a_GridAghsat;
    c_TextView a_EmptyView;
    c_TextView a_lbtvcode;
    /**
     * All three string fields keep their empty defaults unless the intent carries a
     * wwwtblTaahodatId extra.
     */
    String a_tblSarfaslTypeId ="";
    String a_wwwtblTaahodat ="";
    String a_VCode ="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        p_ContentView= R.layout.listaghsat_grd;
        if (getIntent().hasExtra("wwwtblTaahodatId")) {
            a_tblSarfaslTypeId = getIntent().getStringExtra("tblSarfaslTypeId");
            a_wwwtblTaahodat = getIntent().getStringExtra("wwwtblTaahodatId");
            a_VCode =getIntent().getStringExtra("VCode");
        }
        // Only the exact string "1" selects the first title. Any other value, including the empty
        // default, gives the second.
        if (a_tblSarfaslTypeId.equals("1"))
        {
            p_Title="اقساط تسهیلات";
        }else{
            p_Title="شارژ ماهیانه";
        }
        // The layout and title must be set before super.onCreate, since the findViewById calls
        // that follow expect this layout to be in place.
        super.onCreate(savedInstanceState);
        a_lbtvcode = findViewById(R.id.lbtvcode);
        // a_VCode is shown straight away, before any search, so the label is filled even if the
        // result turns out to be empty.
        a_lbtvcode.a_setText(a_VCode);

        a_GridAghsat = findViewById(R.id.grd);
        a_EmptyView = findViewById(R.id.txtEmpty);
        a_GridAghsat.setEmptyView(a_EmptyView);
    }
    public void a_btnSerach_Click(View v)
    {
        // Only a_wwwtblTaahodat is sent, so an activity opened without that extra queries with an
        // empty string.
        new c_WebService(this, c_WebService.a_typWebservice.Belmeto,true,
                "b_sp_TaahodatRizHampa",new String[]{a_wwwtblTaahodat})
        {
            @Override
            public void PostExecute()
            {
                // An empty string and an empty JSON array both mean no rows: the grid is hidden,
                // the empty label is shown and the method returns before building an adapter.
                if(a_Result.equals("") || a_Result.equals("[]"))
                {
                    a_GridAghsat.setVisibility(View.GONE);
                    a_EmptyView.setVisibility(View.VISIBLE);
                    return;
                }
                final List a_ListAghsat = c_ArrayUtil.a_cnvJString2List(a_Result, true,false);
                // With empty from and to arrays, SimpleAdapter binds no fields itself; getView
                // below does all the binding.
                SimpleAdapter a_adapter = new SimpleAdapter(cListaghsat_act.this, a_ListAghsat, R.layout.listaghsat_row,
                        new String[]{}, new int[]{})
                {
                    @Override
                    public View getView(int position, View rowView, ViewGroup parent)
                    {
                        try
                        {
                            // Rows handed back by the grid are reused, and a layout is inflated
                            // only when rowView is null.
                            if (rowView == null)
                            {
                                LayoutInflater inflater = LayoutInflater.from(cListaghsat_act.this);
                                rowView = inflater.inflate(R.layout.listaghsat_row, null);
                            }
                            // The four money columns go through c_Public.a_setCashFormat. The
                            // instalment number, the two dates and VaziatGhesttxt are shown with
                            // toString.
                            HashMap a_item = (HashMap) a_ListAghsat.get(position);
                            c_ImageView a_ImageView = rowView.findViewById(R.id.imgVaziat);
                            // The status is cast straight to int, so the map must hold it as an
                            // Integer. For example, 3 selects calendar_pay3 and
                            // drw_borderround_p3, and each code from 0 to 8 pairs the icon and
                            // background of the same number.
                            switch ((int)a_item.get("VaziatGhest"))
                            {
                                // A code outside 0–8 matches no case, so neither the image nor the
                                // background is touched, and a recycled row keeps the look of the
                                // row it showed before.
                                case 0:
                                    a_ImageView.setImageResource(R.drawable.calendar_pay0);
                                    rowView.setBackgroundResource(R.drawable.drw_borderround_p0);
                                    break;
                                case 1:
                                    a_ImageView.setImageResource(R.drawable.calendar_pay1);
                                    rowView.setBackgroundResource(R.drawable.drw_borderround_p1);
                                    break;
                                case 2:
                                    a_ImageView.setImageResource(R.drawable.calendar_pay2);
                                    rowView.setBackgroundResource(R.drawable.drw_borderround_p2);
                                    break;
                                case 3:
                                    a_ImageView.setImageResource(R.drawable.calendar_pay3);
                                    rowView.setBackgroundResource(R.drawable.drw_borderround_p3);
                                    break;
                                case 4:
                                    a_ImageView.setImageResource(R.drawable.calendar_pay4);
                                    rowView.setBackgroundResource(R.drawable.drw_borderround_p4);
                                    break;
                                case 5:
                                    a_ImageView.setImageResource(R.drawable.calendar_pay5);
                                    rowView.setBackgroundResource(R.drawable.drw_borderround_p5);
                                    break;
                                case 6:
                                    a_ImageView.setImageResource(R.drawable.calendar_pay6);
                                    rowView.setBackgroundResource(R.drawable.drw_borderround_p6);
                                    break;
                                case 7:
                                    a_ImageView.setImageResource(R.drawable.calendar_pay7);
                                    rowView.setBackgroundResource(R.drawable.drw_borderround_p7);
                                    break;
                                case 8:
                                    a_ImageView.setImageResource(R.drawable.calendar_pay8);
                                    rowView.setBackgroundResource(R.drawable.drw_borderround_p8);
                                    break;
                            }
                            ((c_TextView)rowView.findViewById(R.id.lbtShomareGhest)).a_setText(a_item.get("ShomareGhest").toString());
                            ((c_TextView)rowView.findViewById(R.id.lbtTarixGhest)).a_setText(a_item.get("TarixGhest").toString());
                            ((c_TextView)rowView.findViewById(R.id.lbtTarixSanad)).a_setText(a_item.get("TarixSanad").toString());
                            ((c_TextView)rowView.findViewById(R.id.lbtMablaghGhest)).a_setText(c_Public.a_setCashFormat(a_item.get("MablaghGhest")));
                            ((c_TextView)rowView.findViewById(R.id.lbtMablaghPardaxtShode)).a_setText(c_Public.a_setCashFormat(a_item.get("MabPardaxtShodeGhest")));
                            ((c_TextView)rowView.findViewById(R.id.lbtMablaghPardaxtNaShode)).a_setText(c_Public.a_setCashFormat(a_item.get("MabPardaxtNaShodeGhest")));
                            ((c_TextView)rowView.findViewById(R.id.lbtMablaghJarime)).a_setText(c_Public.a_setCashFormat(a_item.get("MabJarime")));

                            ((c_TextView)rowView.findViewById(R.id.lbtVaziatGhest)).a_setText(a_item.get("VaziatGhesttxt").toString());


                            notifyDataSetChanged();
                            return rowView;
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                            return null;
                        }
                    }
                };
                // The adapter is rebuilt and set on every search, replacing whatever list the grid
                // showed before.
                a_GridAghsat.setAdapter(a_adapter);
                a_adapter.notifyDataSetChanged();
            }
        };
    }

}
