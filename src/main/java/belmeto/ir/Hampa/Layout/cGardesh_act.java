/*
 * Shows, in a grid, the transaction rows that a web service returns for the id passed in the
 * wwwtblTaahodatId intent extra. onCreate reads the intent extras, picks the title, hides the
 * transaction-type filter when the type id is "1" and caches the views. a_btnSerach_Click collects
 * the date range and the two checkbox flags and calls the b_sp_SelGardeshHampa_Ver1 web service.
 * Its PostExecute either shows the empty view or binds the rows through an adapter whose getView
 * fills each row by hand. The two date handlers open a picker that writes into, or clears, the
 * from and to fields that the search reads.
 */
package belmeto.ir.Hampa.Layout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_DatePicker;
import com.lanvarel.aradlibrary.Public.c_Public;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_ImageView;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cGardesh_act extends c_AppCompatActivity {
    /**
     * These three fields start as empty strings and keep those values unless the intent carries
     * wwwtblTaahodatId.
     */
    String a_tblSarfaslTypeId = "";
    String a_wwwtblTaahodat = "";
    String a_VCode = "";
    LinearLayout a_pnlTransactionType;
    c_TextView  a_TransactionType;
    CheckBox a_chkBestan, a_chkBedeh;
    c_TextView a_lbtvcode;
    c_TextView a_EmptyView;
    GridView a_GridGardesh;
    c_EditText dpkAzTarix,dpkTaTarix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout and title are set before super.onCreate runs, and every findViewById call
        // comes after it.
        p_ContentView = R.layout.gardesh_grd;
        // All three extras are read only when wwwtblTaahodatId is present, even though the type id
        // and VCode come from other keys.
        if (getIntent().hasExtra("wwwtblTaahodatId"))
        {
            a_tblSarfaslTypeId = getIntent().getStringExtra("tblSarfaslTypeId");
            a_wwwtblTaahodat = getIntent().getStringExtra("wwwtblTaahodatId");
            a_VCode = getIntent().getStringExtra("VCode");
        }

        // A type id of "1" selects the first title and also hides the filter panel below; any
        // other value gets the second title.
        if (a_tblSarfaslTypeId.equals("1")) {p_Title = "گردش تسهیلات";}
        else {p_Title  = "گردش حساب";}

        super.onCreate(savedInstanceState);

        // Facility statements have no transaction-type filter
        if (a_tblSarfaslTypeId.equals("1")) {
            a_pnlTransactionType = findViewById(R.id.pnlTransactionType);
            a_TransactionType = findViewById(R.id.lblTransactionType);
            a_chkBestan  = (CheckBox)findViewById(R.id.chkBestan);
            a_chkBedeh  = (CheckBox)findViewById(R.id.chkBedeh);
            // Setting the panel to GONE also removes it from the layout, and its label and
            // checkboxes are made INVISIBLE as well.
            a_pnlTransactionType.setVisibility(View.GONE);a_TransactionType.setVisibility(View.INVISIBLE);a_chkBestan.setVisibility(View.INVISIBLE);a_chkBedeh.setVisibility(View.INVISIBLE);
        }
        a_lbtvcode  = findViewById(R.id.lbtvcode);
        a_lbtvcode.a_setText( a_VCode);
        dpkAzTarix  = findViewById(R.id.dpkAzTarix);
        dpkTaTarix  = findViewById(R.id.dpkTaTarix);
        a_GridGardesh = findViewById(R.id.grd);
        a_EmptyView = findViewById(R.id.txtEmpty);
        // With the empty view registered, the grid swaps to txtEmpty by itself whenever its
        // adapter has no rows.
        a_GridGardesh.setEmptyView(a_EmptyView);
    }
    public void a_btnSerach_Click(View view)
    {
        String a_AzTarix, a_TaTarix, a_AzMablagh, a_Bedeh ,a_Bestan;
        // An empty picker field becomes null, so the web service gets no bound for that side of
        // the range.
        a_AzTarix = dpkAzTarix.a_getValue().equals("") ? null : dpkAzTarix.a_getValue();
        a_TaTarix = dpkTaTarix.a_getValue().equals("") ? null : dpkTaTarix.a_getValue();
        // The amount filter is never set here and is always sent as null.
        a_AzMablagh= null;
        // The checkboxes are looked up again because their fields are only assigned for facility
        // statements.
        CheckBox Bestan =findViewById(R.id.chkBestan);
        // Each checkbox becomes "1" when checked and "0" otherwise. For type "1" the hidden boxes
        // are still read, so they send whatever state the layout gives them.
        a_Bestan  = Bestan.isChecked() ? "1" : "0";
        CheckBox Bedeh =findViewById(R.id.chkBedeh);
        a_Bedeh  = Bedeh.isChecked() ? "1" : "0";
        // The parameter order must match what the stored procedure expects: id, from date, to
        // date, amount, then Bedeh before Bestan, which is the reverse of the order in which the
        // checkboxes are read.
        new c_WebService(cGardesh_act.this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelGardeshHampa_Ver1", new String[]{a_wwwtblTaahodat,a_AzTarix,a_TaTarix,a_AzMablagh,a_Bedeh,a_Bestan})  {
            @Override
            public void PostExecute() {
                // An empty string or an empty JSON array counts as no data. For example, a range
                // with no transactions returning "[]" hides the grid and shows the empty text.
                if (a_Result.equals("") || a_Result.equals("[]")) {
                    a_GridGardesh.setVisibility(View.GONE);
                    a_EmptyView.setVisibility(View.VISIBLE);
                }
                else {
                    // Each element of the converted list is used as a HashMap keyed by column
                    // name; getView casts it that way.
                    final List a_ListGardesh = c_ArrayUtil.a_cnvJString2List(a_Result, true, false);
                    // The from and to arrays are empty, so SimpleAdapter binds nothing itself, and
                    // the overridden getView does all of the row binding.
                    SimpleAdapter a_SimpleAdapter = new SimpleAdapter(cGardesh_act.this, a_ListGardesh, R.layout.gardesh_row, new String[]{}, new int[]{}) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            try {
                                // A recycled row is reused. Because every branch below sets both
                                // icons' visibility, a reused row does not keep stale icons for
                                // types 1 to 4.
                                if (convertView == null)
                                    convertView = LayoutInflater.from(cGardesh_act.this).inflate(R.layout.gardesh_row, null);

                                // Each row map is expected to hold AmaliyatInt, Amaliyat, Tarix,
                                // Mablagh, Mande and Sharh.
                                HashMap a_HashMap = (HashMap) a_ListGardesh.get(position);

                                /*a_ImageViewAmaliat*/
                                c_ImageView a_ImageViewAmaliat = convertView.findViewById(R.id.imgamaliyat);
                                c_ImageView a_ImageViewCalender = convertView.findViewById(R.id.imgcalendar);
                                // The cast needs AmaliyatInt to be boxed as an Integer; any other
                                // type throws, and the row is then returned as it is.
                                int a_AmaliatInt = (int) a_HashMap.get("AmaliyatInt");
                                // Type 1 hides both icons and shows the amount in the usual text
                                // colour. Types 2 and 4 show the up icon with a green calendar.
                                // Type 3 shows the down icon with a red calendar.
                                // Other values leave the row's views as they were.
                                switch (a_AmaliatInt) {
                                    case 1:
                                        a_ImageViewAmaliat.setVisibility(View.INVISIBLE);
                                        a_ImageViewCalender.setVisibility(View.INVISIBLE);
                                        ((c_TextView) convertView.findViewById(R.id.lbtmablagh)).setTextColor(getResources().getColor(R.color.TextColor5));
                                        break;
                                    case 2:
                                        a_ImageViewAmaliat.setVisibility(View.VISIBLE);
                                        a_ImageViewCalender.setVisibility(View.VISIBLE);
                                        a_ImageViewAmaliat.setImageResource(R.drawable.ic_up);
                                        ((c_TextView) convertView.findViewById(R.id.lbtmablagh)).setTextColor(getResources().getColor(R.color.ic_up));
                                        a_ImageViewCalender.setImageResource(R.drawable.ic_calgreen);
                                        break;
                                    case 3:
                                        a_ImageViewAmaliat.setVisibility(View.VISIBLE);
                                        a_ImageViewCalender.setVisibility(View.VISIBLE);
                                        a_ImageViewAmaliat.setImageResource(R.drawable.ic_down);
                                        ((c_TextView) convertView.findViewById(R.id.lbtmablagh)).setTextColor(getResources().getColor(R.color.ic_down));
                                        a_ImageViewCalender.setImageResource(R.drawable.ic_calred);
                                        break;
                                    case 4:
                                        a_ImageViewAmaliat.setVisibility(View.VISIBLE);
                                        a_ImageViewCalender.setVisibility(View.VISIBLE);
                                        a_ImageViewAmaliat.setImageResource(R.drawable.ic_up);
                                        ((c_TextView) convertView.findViewById(R.id.lbtmablagh)).setTextColor(getResources().getColor(R.color.ic_up));
                                        a_ImageViewCalender.setImageResource(R.drawable.ic_calgreen);
                                        break;
                                }


                /*a_lbtamaliat*/
                                c_TextView a_lbtvAmaliat = convertView.findViewById(R.id.lbtamaliyat);
                                // The toString calls throw when a key is missing, and the row then
                                // comes back filled as far as it got.
                                a_lbtvAmaliat.a_setText(a_HashMap.get("Amaliyat").toString());

                /*a_lbttarix*/
                                c_TextView a_lbttarix = convertView.findViewById(R.id.lbttarix);
                                a_lbttarix.a_setText(a_HashMap.get("Tarix").toString());
                /*a_lbtamabgh*/
                                c_TextView a_lbtvmablagh = convertView.findViewById(R.id.lbtmablagh);
                                // The raw Mablagh and Mande values are passed to a_setCashFormat
                                // without toString, so no exception is raised here when a key is
                                // missing.
                                a_lbtvmablagh.a_setText(c_Public.a_setCashFormat(a_HashMap.get("Mablagh")));
                /*a_lbtvmande*/
                                c_TextView a_lbtvmande = convertView.findViewById(R.id.lbtmande);
                                a_lbtvmande.a_setText(c_Public.a_setCashFormat(a_HashMap.get("Mande")));

                /*a_lbtsharh*/
                                c_TextView a_lbtsharh = convertView.findViewById(R.id.lbtsharh);
                                a_lbtsharh.a_setText(a_HashMap.get("Sharh").toString());
                                // Writes the operation code and the date to the error log each
                                // time a row is drawn.
                                Log.e("sash ...", a_HashMap.get("AmaliyatInt").toString() + a_HashMap.get("Tarix").toString());
                                return convertView;
                            } catch (Exception e) {
                                // The exception is only printed. The row that is returned may
                                // still show values left over from a recycled view.
                                e.printStackTrace();
                            }
                            // Reached only after an exception; the grid still needs a view.
                            return convertView;
                        }
                    };
                    // Each search builds a new adapter over a new list, replacing the previous
                    // results in the grid.
                    a_GridGardesh.setAdapter(a_SimpleAdapter);
                    a_SimpleAdapter.notifyDataSetChanged();
                }
            }
        };
    }
    /**
     * The positive button writes the picker's Persian short date into the from field. The negative
     * button clears it, which the search then turns into a null lower bound.
     */
    public void a_txtdateAz_Click (View view) {
        final c_DatePicker a_DatePicker = new c_DatePicker(this);
        a_DatePicker.setPositiveButton("انتخاب", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The view is fetched again by id inside the listener, and this local shadows the
                // field of the same name; both refer to the same view.
                c_EditText dpkAzTarix = findViewById(R.id.dpkAzTarix);
                dpkAzTarix.setText(a_DatePicker.a_DP.getDisplayPersianDate().getPersianShortDate());
            }
        });
        a_DatePicker.setNegativeButton("بدون مقدار", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                c_EditText dpkAzTarix = findViewById(R.id.dpkAzTarix);
                dpkAzTarix.setText("");
          }
        });
        a_DatePicker.create().show();
    }
    /**
     * This mirrors the from-date handler for the to field. Clearing it leaves the upper bound of
     * the search open.
     */
    public void a_txtdateTa_Click (View view) {
        final c_DatePicker a_DatePicker = new c_DatePicker(this);
        a_DatePicker.setPositiveButton("انتخاب", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                c_EditText dpkTaTarix = findViewById(R.id.dpkTaTarix);
                dpkTaTarix.setText(a_DatePicker.a_DP.getDisplayPersianDate().getPersianShortDate());
            }
        });
        a_DatePicker.setNegativeButton("بدون مقدار", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                c_EditText dpkTaTarix = findViewById(R.id.dpkTaTarix);
                dpkTaTarix.setText("");
            }
        });
        a_DatePicker.create().show();
    }
    public void a_btnPDF_Click (View view)
    {
    }
}
