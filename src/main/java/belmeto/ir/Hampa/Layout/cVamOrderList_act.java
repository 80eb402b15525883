/*
 * Shows the member's loan requests in a grid and lets each one be opened for editing. onCreate
 * sets the layout and title through the base activity, then a_getData asks the
 * b_sp_SelListNeedVamShaxs procedure for the rows of the member in c_Variables.a_wwwtblAzaId. When
 * the reply has rows, a SimpleAdapter with an overridden getView binds each row's type, dates,
 * amounts, status, up to three guarantors and a manager note. The edit icon starts cVamOrder_act
 * with the row's Id. When the shared c_Variables.a_ListVamsOrder cache is empty, it fills that
 * cache first, so the form finds its type list ready.
 */
package belmeto.ir.Hampa.Layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cVamOrderList_act extends c_AppCompatActivity
{
    TextView txtVaziyat;
    /**
     * Set only once the web call returns rows; before that, or when the reply is empty, it stays
     * null.
     */
    GridView a_GridOrder ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        p_ContentView = R.layout.g_grid;
        p_Title = "پیگیری تسهیلات درخواستی";
        super.onCreate(savedInstanceState);
        txtVaziyat = findViewById(R.id.lbtVaziyat);
        a_getData();
    }

    private void a_getData() {
        // Creating the object is the whole call, since nothing else starts it here; PostExecute
        // then receives the reply text in a_Result.
        new c_WebService(cVamOrderList_act.this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelListNeedVamShaxs"
                , new String[]{c_Variables.a_wwwtblAzaId}) {
            @Override
            public void PostExecute() {
                // An empty reply or an empty JSON array attaches no adapter, so the screen shows
                // no rows and no message.
                if (!a_Result.equals("") && !a_Result.equals("[]")) {
                    // Final so that getView and the click listener can read rows by position.
                    final List a_ListOrder = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                    // The from and to arrays are empty, so SimpleAdapter binds nothing itself; it
                    // only supplies the count and items of a_ListOrder, and all binding happens in
                    // getView.
                    SimpleAdapter a_AdapterGrid = new SimpleAdapter(cVamOrderList_act.this, a_ListOrder, R.layout.vamorderlist_row, new String[]{}, new int[]{}) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            try {
                                LinearLayout pnlSrc;
                                // A recycled row arrives in convertView with the previous row's
                                // texts, visibility and click listener. Every field below is
                                // therefore set on both branches of each check.
                                View view = convertView;
                                if (view == null)
                                    view = LayoutInflater.from(cVamOrderList_act.this).inflate(R.layout.vamorderlist_row, null);

                                // Each row is a map from column name to value, as produced by
                                // a_cnvJString2List.
                                final HashMap<String, Object> a_Row = (HashMap<String, Object>) a_ListOrder.get(position);
                                ((c_TextView) view.findViewById(R.id.lbtnoe)).a_setText(a_Row.get("DesNoe"));
                                ((c_TextView) view.findViewById(R.id.lbtTarixDaryaft)).a_setText(a_Row.get("RequestTarix"));
                                ((c_TextView) view.findViewById(R.id.lbtmablagh)).a_setCash(a_Row.get("Mablagh"));
                                ((c_TextView) view.findViewById(R.id.lbtVaziyat)).a_setText(a_Row.get("Vaziyat"));

                                // The approved amount is optional in the reply. Without the key
                                // the label is blanked, so a recycled row does not show another
                                // request's amount.
                                if (a_Row.containsKey("MablaghTasvibShode"))
                                    ((c_TextView) view.findViewById(R.id.lbtMablaghTasvibShode)).a_setCash(a_Row.get("MablaghTasvibShode"));
                                else
                                    ((c_TextView) view.findViewById(R.id.lbtMablaghTasvibShode)).a_setText("");
                                ((c_TextView) view.findViewById(R.id.lbtTarixPishbiniVarizVam)).a_setText(a_Row.get("TarixPishbiniVarizVam"));

                                //-----------------------------------------------------------------------

                                final ImageView btnedit = view.findViewById(R.id.btnedit);

                                // The edit button is hidden for these three status codes and shown
                                // for the others.
                                if (a_Row.get("tblComboIdVaziyatGrp312").toString().equals("5539") || a_Row.get("tblComboIdVaziyatGrp312").toString().equals("5540") || a_Row.get("tblComboIdVaziyatGrp312").toString().equals("5537"))
                                    btnedit.setVisibility(View.INVISIBLE);
                                else
                                    btnedit.setVisibility(View.VISIBLE);

                                //---------------------------------------------------------------------------

                                pnlSrc = view.findViewById(R.id.pnlz1);
                                ImageView imgOk1 = view.findViewById(R.id.imgokz1);

                                // A guarantor slot counts as empty when its name is empty or the
                                // text "null". The whole panel is then GONE, so a request with one
                                // guarantor shows only pnlz1.
                                if (!a_Row.get("ZamenName1").toString().equals("null") && !a_Row.get("ZamenName1").toString().equals("")) {
                                    pnlSrc.setVisibility(View.VISIBLE);
                                    ((c_TextView) view.findViewById(R.id.lbtzamen1)).a_setText(a_Row.get("ZamenName1"));
                                    imgOk1.setVisibility(View.VISIBLE);

                                    // Uses the trimmed approval flag: "0" shows the waiting icon,
                                    // "1" the approved icon and "2" the rejected icon. Any other
                                    // value hides the icon but keeps the name shown.
                                    switch (a_Row.get("ZamenIsTaeed1").toString().trim()) {
                                        case "0":
                                            imgOk1.setImageResource(R.drawable.ic_wait);
                                            break;
                                        case "1":
                                            imgOk1.setImageResource(R.drawable.ico_true);
                                            break;
                                        case "2":
                                            imgOk1.setImageResource(R.drawable.ico_wrong);
                                            break;
                                        default:
                                            imgOk1.setVisibility(View.INVISIBLE);
                                            break;
                                    }
                                } else
                                    pnlSrc.setVisibility(View.GONE);

                                //---------------------------------------------------------------------------

                                pnlSrc = view.findViewById(R.id.pnlz2);

                                // Same rules as the first slot, reading ZamenName2 and
                                // ZamenIsTaeed2.
                                if (!a_Row.get("ZamenName2").toString().equals("null") && !a_Row.get("ZamenName2").toString().equals("")) {
                                    pnlSrc.setVisibility(View.VISIBLE);

                                    ((c_TextView) view.findViewById(R.id.lbtzamen2)).a_setText(a_Row.get("ZamenName2"));

                                    ImageView imgOk2 = view.findViewById(R.id.imgokz2);
                                    imgOk2.setVisibility(View.VISIBLE);

                                    switch (a_Row.get("ZamenIsTaeed2").toString().trim()) {
                                        case "0":
                                            imgOk2.setImageResource(R.drawable.ic_wait);
                                            break;
                                        case "1":
                                            imgOk2.setImageResource(R.drawable.ico_true);
                                            break;
                                        case "2":
                                            imgOk2.setImageResource(R.drawable.ico_wrong);
                                            break;
                                        default:
                                            imgOk2.setVisibility(View.INVISIBLE);
                                            break;

                                    }

                                } else
                                    pnlSrc.setVisibility(View.GONE);

                                //---------------------------------------------------------------------------------

                                pnlSrc = view.findViewById(R.id.pnlz3);

                                // Same rules again for the third slot, reading ZamenName3 and
                                // ZamenIsTaeed3.
                                if (!a_Row.get("ZamenName3").toString().equals("null") && !a_Row.get("ZamenName3").toString().equals("")) {
                                    pnlSrc.setVisibility(View.VISIBLE);

                                    ((c_TextView) view.findViewById(R.id.lbtzamen3)).a_setText(a_Row.get("ZamenName3"));

                                    ImageView imgOk3 = view.findViewById(R.id.imgokz3);
                                    // Each slot makes its icon visible again before the switch, as
                                    // the default case may have hidden it in a reused view.
                                    imgOk3.setVisibility(View.VISIBLE);

                                    switch (a_Row.get("ZamenIsTaeed3").toString().trim()) {
                                        case "0":
                                            imgOk3.setImageResource(R.drawable.ic_wait);
                                            break;
                                        case "1":
                                            imgOk3.setImageResource(R.drawable.ico_true);
                                            break;
                                        case "2":
                                            imgOk3.setImageResource(R.drawable.ico_wrong);
                                            break;
                                        default:
                                            imgOk3.setVisibility(View.INVISIBLE);
                                            break;

                                    }

                                } else
                                    pnlSrc.setVisibility(View.GONE);

                                //---------------------------------------------------------------------------------

                                LinearLayout pnlSharhEslahat = view.findViewById(R.id.pnlsharh);

                                // The manager's correction note panel appears only for a non-empty
                                // note that is not the text "null".
                                if (!a_Row.get("SharhEslahatByModir").toString().equals("null") && !a_Row.get("SharhEslahatByModir").toString().equals("")) {
                                    pnlSharhEslahat.setVisibility(View.VISIBLE);
                                    TextView txtSharh = view.findViewById(R.id.lbtsharh);
                                    txtSharh.setText(a_Row.get("SharhEslahatByModir").toString());

                                } else
                                    pnlSharhEslahat.setVisibility(View.GONE);


                                //---------------------------------------------------------------------------------

                                ImageView btnEdit = view.findViewById(R.id.btnedit);
                                // Each bind sets a new listener over the recycled one, so a click
                                // always uses this position's a_Row.
                                btnEdit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The intent is built before any web call, so the fetch
                                        // callback can start it unchanged. wwwtblNeedVamId makes
                                        // cVamOrder_act load this request and save it as an
                                        // update.
                                        final Intent a_VamOrderIntent = new Intent(v.getContext(), cVamOrder_act.class);
                                        a_VamOrderIntent.putExtra("wwwtblNeedVamId", a_Row.get("Id").toString());
                                        a_VamOrderIntent.putExtra("wwwtblAzaId", c_Variables.a_wwwtblAzaId);

                                        // An empty cache means the loan type list has not been
                                        // fetched yet. It is fetched here and stored before the
                                        // form opens.
                                        if (c_Variables.a_ListVamsOrder.size() == 0) {
                                            new c_WebService(v.getContext(), c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelTozihatRequestVam", new String[]{c_Variables.a_wwwtblAzaId}) {
                                                @Override
                                                public void PostExecute() {
                                                    // The text "null" and an empty list both mean the
                                                    // member may not request a loan. The form is not
                                                    // opened and the cache stays empty, so the next
                                                    // click asks the server again.
                                                    if (a_Result.equals("null")) {
                                                        c_Alert.a_ShowToast(a_Context, "شما مجاز به درخواست تسهیلات نمی باشید", true);
                                                        return;
                                                    }

                                                    List<HashMap<String, Object>> list = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                                                    if (list.size() == 0) {
                                                        c_Alert.a_ShowToast(a_Context, "شما مجاز به درخواست تسهیلات نمی باشید", true);
                                                        return;
                                                    }

                                                    // The cache is stored before the activity starts, so
                                                    // the form's spinner fill takes its cached branch
                                                    // and skips a second call.
                                                    c_Variables.a_ListVamsOrder = list;
                                                    cVamOrderList_act.this.startActivity(a_VamOrderIntent);
                                                }
                                            };
                                        } else
                                            cVamOrderList_act.this.startActivity(a_VamOrderIntent);

                                    }
                                });
                                //----------------------------------------------------------------------------------

                                return view;
                            } catch (Exception e) {
                                // Binding errors are printed and the method returns null for that
                                // row.
                                e.printStackTrace();
                                return null;
                            }
                        }
                    };


                    // The grid is looked up only after a non-empty reply, just before the adapter
                    // is attached.
                    a_GridOrder = cVamOrderList_act.this.findViewById(R.id.grd);
                    a_GridOrder.setAdapter(a_AdapterGrid);
                    a_AdapterGrid.notifyDataSetChanged();
                }
            }
        };
    }
}
