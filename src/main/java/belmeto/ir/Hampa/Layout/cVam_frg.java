/*
 * Builds a grid of rows held in shared c_Variables lists and switches it between two lists and
 * between all rows and rows filtered on Mande "0.0". onCreateView inflates the layout, fills the
 * grid from a_ListVam or fetches it, and wires four toggle buttons that set a_TypePerson and
 * a_TypeMande and rebuild the adapter. a_getData picks a stored procedure by a_TypePerson, stores
 * the parsed reply in the matching shared list, and refills the grid only if the type has not
 * changed meanwhile. a_getVamAdapter binds each row, keeps its expanded state in the row's own
 * show entry, and opens cGardesh_act, cVamStat_act, cListaghsat_act or a payment link from per-row
 * buttons.
 */
package belmeto.ir.Hampa.Layout;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_ImageView;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class cVam_frg {
    Activity a_Activity;
    c_TextView a_btn, a_btnVamPerson, a_btnVamVabaste, a_btnAllVam, a_btn0Vam;
    View a_View;
    LinearLayout a_Frame, a_pnlVamPersonOrVabaste;
    GridView a_GridVam;
    SimpleAdapter a_adpVam;
    /**
     * 1 selects a_ListVam and b_sp_SelTaahodat, 2 selects a_ListVamVabaste and
     * b_sp_SelTaahodatSahebHesab; any other value matches no branch in the toggles.
     */
    int a_TypePerson=1;
    /**
     * 1 after the all-rows toggle, 2 after either filtered toggle or a list toggle.
     */
    int a_TypeMande=1;

    /**
     * Returns the inflated view, or null if any step throws, so the caller must be ready for a
     * null view.
     */
    public View onCreateView(Activity a_Activity) {
        try {
            this.a_Activity = a_Activity;
            a_View = a_Activity.getLayoutInflater().inflate(R.layout.vam_grd, null);
            a_GridVam = a_View.findViewById(R.id.grd);

            // With no cached rows the fetch runs while a_TypePerson is still 1, so it loads
            // a_ListVam and fills the grid when the reply arrives; until then the grid has no
            // adapter.
            if (c_Variables.a_ListVam.isEmpty())
                a_getData();
            else {
                // The shallow copy lets the filter drop rows without touching the shared list,
                // while the row maps themselves stay shared.
                List<HashMap<String, Object>> a_ListMande = new ArrayList<>(c_Variables.a_ListVam);
                c_ArrayUtil.a_lstRemoveKeyValue(a_ListMande, "Mande", "0.0");
                a_adpVam = a_getVamAdapter(a_ListMande);
                a_GridVam.setAdapter(a_adpVam);
            }

            a_pnlVamPersonOrVabaste = a_View.findViewById(R.id.pnlVamPersonOrVabaste);
            a_btnVamPerson = a_View.findViewById(R.id.btnVamPerson);
            a_btnVamVabaste = a_View.findViewById(R.id.btnVamVabaste);
            a_btnAllVam = a_View.findViewById(R.id.btnAllVam);
            a_btn0Vam = a_View.findViewById(R.id.btn0Vam);

            // Only customer number 801 gets the two list toggles; for others a_TypePerson stays 1
            // and only a_ListVam is ever shown.
            if (c_Variables.a_CustomerNo.equals("801")) {
                a_btnVamPerson.setVisibility(View.VISIBLE);
                a_btnVamVabaste.setVisibility(View.VISIBLE);
            } else {
                a_btnVamPerson.setVisibility(View.GONE);
                a_btnVamVabaste.setVisibility(View.GONE);
            }

            a_btnVamPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the first list in filtered mode and moves both underline highlights
                    // to match.
                    a_TypePerson = 1;
                    a_TypeMande = 2;
                    a_View.findViewById(R.id.btnVamPerson).setBackgroundResource(R.drawable.drw_bottomline);
                    a_View.findViewById(R.id.btnVamVabaste).setBackground(null);

                    a_View.findViewById(R.id.btn0Vam).setBackgroundResource(R.drawable.drw_bottomline);
                    a_View.findViewById(R.id.btnAllVam).setBackground(null);

                    // callOnClick reapplies the zero-balance filter, replacing the adapter set just
                    // before.
                    a_adpVam = a_getVamAdapter(c_Variables.a_ListVam);
                    a_GridVam.setAdapter(a_adpVam);

                    a_btn0Vam.callOnClick();
                }
            });

            a_btnVamVabaste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a_TypePerson = 2;
                    a_TypeMande = 2;
                    a_View.findViewById(R.id.btnVamVabaste).setBackgroundResource(R.drawable.drw_bottomline);
                    a_View.findViewById(R.id.btnVamPerson).setBackground(null);

                    a_View.findViewById(R.id.btn0Vam).setBackgroundResource(R.drawable.drw_bottomline);
                    a_View.findViewById(R.id.btnAllVam).setBackground(null);

                    // If the second list is still empty, the fetch starts with a_TypePerson
                    // already 2; the adapters set next hold the empty list until the reply
                    // replaces them with the filtered rows, unless the type changes first.
                    if (c_Variables.a_ListVamVabaste.size() == 0)
                        a_getData();
                    a_adpVam = a_getVamAdapter(c_Variables.a_ListVamVabaste);
                    a_GridVam.setAdapter(a_adpVam);

                    // Ends in the filter listener, so the grid shows only rows that survive the
                    // Mande "0.0" filter.
                    a_btn0Vam.callOnClick();
                }

            });

            a_btnAllVam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows every row of the current list, starting a fetch first when the second
                    // list has not been loaded.
                    a_TypeMande = 1;
                    a_View.findViewById(R.id.btnAllVam).setBackgroundResource(R.drawable.drw_bottomline);
                    a_View.findViewById(R.id.btn0Vam).setBackground(null);

                    if (a_TypePerson == 1)          //Vam Niro Ensani
                    {
                        // In all-rows mode the shared list goes to the adapter uncopied, so no row
                        // is left out.
                        a_adpVam = a_getVamAdapter(c_Variables.a_ListVam);
                        a_GridVam.setAdapter(a_adpVam);
                    } else if (a_TypePerson == 2)          //Vam Vabaste
                    {
                        if (c_Variables.a_ListVamVabaste.size() == 0)
                            a_getData();
                        a_adpVam = a_getVamAdapter(c_Variables.a_ListVamVabaste);
                        a_GridVam.setAdapter(a_adpVam);
                    }
                }
            });

            a_btn0Vam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Filters a copy of the current list so the shared lists keep their "0.0" rows
                    // for the all-rows toggle.
                    a_TypeMande = 2;
                    a_View.findViewById(R.id.btn0Vam).setBackgroundResource(R.drawable.drw_bottomline);
                    a_View.findViewById(R.id.btnAllVam).setBackground(null);

                    if (a_TypePerson == 1)          //Vam Niro Ensani
                    {
                        List<HashMap<String, Object>> a_ListMande = new ArrayList<>(c_Variables.a_ListVam);
                        c_ArrayUtil.a_lstRemoveKeyValue(a_ListMande, "Mande", "0.0");
                        a_adpVam = a_getVamAdapter(a_ListMande);
                        a_GridVam.setAdapter(a_adpVam);
                    } else if (a_TypePerson == 2)                   //Vam Vabaste
                    {
                        List<HashMap<String, Object>> a_ListMande = new ArrayList<>(c_Variables.a_ListVamVabaste);
                        c_ArrayUtil.a_lstRemoveKeyValue(a_ListMande, "Mande", "0.0");
                        a_adpVam = a_getVamAdapter(a_ListMande);
                        a_GridVam.setAdapter(a_adpVam);
                    }
                }
            });

            return a_View;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Either procedure gets the member id and the fixed argument "1"; the type-1 name is the
     * default, so a type other than 1 or 2 still calls b_sp_SelTaahodat.
     */
    public void a_getData() {
        String a_funcgetTaahodat = "b_sp_SelTaahodat";

        if (a_TypePerson == 1) //Vam Niro Ensani
            a_funcgetTaahodat = "b_sp_SelTaahodat";
        else if (a_TypePerson == 2) //Vam Vabaste
            a_funcgetTaahodat = "b_sp_SelTaahodatSahebHesab";

        // Captured now because a_TypePerson can change before the asynchronous reply returns.
        final int a_TypeCall = a_TypePerson;
        new c_WebService(a_View.getContext(), c_WebService.a_typWebservice.Belmeto, true, a_funcgetTaahodat, new String[]{c_Variables.a_wwwtblAzaId, "1"}) {
            @Override
            public void PostExecute() {
                if (!a_Result.equals("") && !a_Result.equals("[]")) {
                    // The reply goes to the list of the type it was asked for, and fills the grid
                    // only if no toggle changed the type while the call was pending.
                    if (a_TypeCall == 1) //Vam Niro Ensani
                    {
                        // The whole list is replaced, not merged, so a repeated fetch discards
                        // show flags that were toggled on the old row maps.
                        c_Variables.a_ListVam = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                        List<HashMap<String, Object>> a_ListMande = new ArrayList<>(c_Variables.a_ListVam);
                        c_ArrayUtil.a_lstRemoveKeyValue(a_ListMande, "Mande", "0.0");
                        if (a_TypePerson == a_TypeCall) {
                            a_adpVam = a_getVamAdapter(a_ListMande);
                            a_GridVam.setAdapter(a_adpVam);
                        }
                    } else if (a_TypeCall == 2) //Vam Vabaste
                    {
                        // Same handling for the second list; the grid is refilled only if
                        // a_TypePerson is still 2.
                        c_Variables.a_ListVamVabaste = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                        List<HashMap<String, Object>> a_ListMande = new ArrayList<>(c_Variables.a_ListVamVabaste);
                        c_ArrayUtil.a_lstRemoveKeyValue(a_ListMande, "Mande", "0.0");
                        if (a_TypePerson == a_TypeCall) {
                            a_adpVam = a_getVamAdapter(a_ListMande);
                            a_GridVam.setAdapter(a_adpVam);
                        }
                    }

                }
            }
        };
    }

    /**
     * Wraps the given list in an adapter whose getView does all the binding, so the empty from and
     * to arrays map nothing.
     */
    public SimpleAdapter a_getVamAdapter(final List<HashMap<String, Object>> a_ListData) {
        return new SimpleAdapter(a_View.getContext(), a_ListData, R.layout.vam_row, new String[]{}, new int[]{}) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                try {
                    LayoutInflater a_Inflater = (LayoutInflater) a_View.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A recycled view is reused, so each label, visibility and background below is
                    // set on every call to clear what the previous row left behind.
                    if (view == null) {
                        view = a_Inflater.inflate(R.layout.vam_row, null);
                        // Left-to-right direction is set only when a row view is first inflated;
                        // recycled views keep it.
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    // The row map is the same object held in the shared list, so changes made to
                    // it here last across adapter rebuilds.
                    final HashMap a_Row = a_ListData.get(i);

                    ((c_TextView) view.findViewById(R.id.lbtdesnoe)).a_setText(a_Row.get("DesNoe").toString());
                    ((c_TextView) view.findViewById(R.id.lbtvcode)).a_setText(a_Row.get("VCode").toString());
                    ((c_TextView) view.findViewById(R.id.lbtmablagh)).a_setCash(a_Row.get("MablaghVam"));
                    ((c_TextView) view.findViewById(R.id.lbtmande)).a_setCash(a_Row.get("Mande"));

                    // Customer 421 shows the Shenase value in this label, but only for rows that
                    // also have ShenaseVariz; rows without ShenaseVariz get an empty label.
                    if (a_Row.containsKey("ShenaseVariz"))
                    {
                        if("421".equals(c_Variables.a_CustomerNo))
                            ((c_TextView) view.findViewById(R.id.lbtShenaseVariz)).a_setText(a_Row.get("Shenase"));
                        else
                            ((c_TextView) view.findViewById(R.id.lbtShenaseVariz)).a_setText(a_Row.get("ShenaseVariz"));
                    }
                    else
                        ((c_TextView) view.findViewById(R.id.lbtShenaseVariz)).a_setText("");

                    // The pnlVamGirande panel appears only for rows that carry NameFamily.
                    if (a_Row.containsKey("NameFamily")) {
                        c_TextView a_lbtVamGirande = view.findViewById(R.id.lbtVamGirande);
                        view.findViewById(R.id.pnlVamGirande).setVisibility(View.VISIBLE);
                        a_lbtVamGirande.a_setText( a_Row.get("NameFamily"));
                    } else {
                        view.findViewById(R.id.pnlVamGirande).setVisibility(View.GONE);
                    }

                    // The background is chosen by comparing the text that a_setCash put in the
                    // lbtmande label with a fixed string literal, not by the raw Mande value.
                    if ("0 ریال".equals(String.valueOf(((c_TextView) view.findViewById(R.id.lbtmande)).a_getText())))
                        view.setBackgroundResource(R.drawable.drw_borderround_p0);
                    else
                        view.setBackgroundResource(R.drawable.drw_borderround_p2);

                    final LinearLayout a_pnlDetail = view.findViewById(R.id.pnldetail);

                    // Each row must carry a show entry; a missing one makes toString throw, and
                    // getView then returns null. Detail labels are filled only while the row is
                    // expanded.
                    if (a_Row.get("show").toString().equals("false")) {
                        a_pnlDetail.setVisibility(View.GONE);
                        ((c_ImageView) view.findViewById(R.id.imgdetail)).setImageResource(R.drawable.ic_arrowleft);
                    } else {  //show
                        a_pnlDetail.setVisibility(View.VISIBLE);
                        ((c_ImageView) view.findViewById(R.id.imgdetail)).setImageResource(R.drawable.ic_arrowbottom);
                        ((c_TextView) view.findViewById(R.id.lbttarix)).a_setText(a_Row.get("Tarix"));
                        ((c_TextView) view.findViewById(R.id.lbtdestaahod)).a_setText(a_Row.get("DesTaahod"));
                        ((c_TextView) view.findViewById(R.id.lbttarixshoroaghsat)).a_setText(a_Row.get("TarixShoroAghsat"));
                        if (a_Row.containsKey("Shenase"))
                            ((c_TextView) view.findViewById(R.id.lbtShenase)).a_setText(a_Row.get("Shenase"));
                        else
                            ((c_TextView) view.findViewById(R.id.lbtShenase)).a_setText("");
                    }

                    final View a_finalGrid = view;

                    // Tapping the title panel flips the row's show flag in the row map and redraws
                    // the grid, so the expanded state survives scrolling and view reuse.
                    view.findViewById(R.id.pnldesnoe).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c_ImageView a_imgDetail = a_finalGrid.findViewById(R.id.imgdetail);
                            if (a_Row.get("show").toString().equals("false")) {
                                a_imgDetail.setImageResource(R.drawable.ic_arrowbottom);
                                a_Row.put("show", true);
                            } else {
                                a_imgDetail.setImageResource(R.drawable.ic_arrowleft);
                                a_Row.put("show", false);
                            }
                            notifyDataSetChanged();
                        }
                    });

                    view.findViewById(R.id.pnldesnoe).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c_ImageView a_imgDetail = a_finalGrid.findViewById(R.id.imgdetail);

                            if (a_Row.get("show").toString().equals("false")) {
                                a_imgDetail.setImageResource(R.drawable.ic_arrowbottom);
                                a_Row.put("show", true);
                            } else {
                                a_imgDetail.setImageResource(R.drawable.ic_arrowleft);
                                a_Row.put("show", false);
                            }
                            notifyDataSetChanged();
                        }
                    });

                    final LinearLayout btnPay = view.findViewById(R.id.btnPay);

                    // ShowComboVarizVajh and HesabIsClose have to hold Boolean values, since
                    // equals(true) and equals(false) match only Boolean objects.
                    if (c_Variables.a_OzvInfo.containsKey("ShowComboVarizVajh") && c_Variables.a_OzvInfo.get("ShowComboVarizVajh").equals(true)) {
                        if (a_Row.containsKey("HesabIsClose") && a_Row.get("HesabIsClose").equals(false))
                            btnPay.setVisibility(View.VISIBLE);
                        else
                            btnPay.setVisibility(View.INVISIBLE);
                    } else
                        btnPay.setVisibility(View.INVISIBLE);

                    // This check runs after the one above: the button stays only for an open
                    // account whose balance is not 0.0, and gets the pay link.
                    if (c_Variables.a_OzvInfo.containsKey("ShowComboVarizVajh") && c_Variables.a_OzvInfo.get("ShowComboVarizVajh").equals(true) && !a_Row.get("Mande").equals(0.0)
                            && a_Row.containsKey("HesabIsClose") && a_Row.get("HesabIsClose").equals(false)) {
                        btnPay.setVisibility(View.VISIBLE);
                        btnPay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String url = "";
                                    // An empty a_LinkHampaPay means the page under a_WebPath is
                                    // used; either way the row Id, SarfaslTypeId 1 and the session
                                    // token go in the query string.
                                    if (c_PublicVariables.a_LinkHampaPay.equals(""))
                                        url = c_PublicVariables.a_WebPath + "/ux/Moshtarian/HampaPay.aspx?TaahodatId=" + a_Row.get("Id").toString() + "&SarfaslTypeId=1&Token=" + c_PublicVariables.a_Token;
                                    else
                                        url = c_PublicVariables.a_LinkHampaPay + "?TaahodatId=" + a_Row.get("Id").toString() + "&SarfaslTypeId=1&Token=" + c_PublicVariables.a_Token;
                                    if (!url.contains("http"))
                                        url = "https://" + url;
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    a_Activity.startActivity(intent);
                                } catch (Exception ex) {
                                    // A failure to parse the link or start a viewer is only
                                    // logged, and the tap then has no visible effect.
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else
                        btnPay.setVisibility(View.INVISIBLE);

                    c_ImageView a_imgCopySenaseVariz=view.findViewById(R.id.imgCopySenaseVariz);
                    a_imgCopySenaseVariz.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) a_Activity.getSystemService(a_Activity.CLIPBOARD_SERVICE);

                            // Copies whatever the payment id label shows, which is empty when this
                            // row has no payment id.
                            ClipData clip = ClipData.newPlainText("Lable", ((c_TextView) a_finalGrid.findViewById(R.id.lbtShenaseVariz)).a_getText());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(a_Activity, "شناسه واریز کپی شد", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Passes SarfaslTypeId 1 and the row's wwwtblAzaId, Id and VCode as strings;
                    // each toString throws if its key is missing, and this listener runs outside
                    // getView's try block.
                    view.findViewById(R.id.btngardesh).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), cGardesh_act.class);
                            intent.putExtra("tblSarfaslTypeId", "1");
                            intent.putExtra("wwwtblAzaId", a_Row.get("wwwtblAzaId").toString());
                            intent.putExtra("wwwtblTaahodatId", a_Row.get("Id").toString());
                            intent.putExtra("VCode", a_Row.get("VCode").toString());

                            a_Activity.startActivity(intent);
                        }
                    });

                    view.findViewById(R.id.btnvamstat).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), cVamStat_act.class);
                            // Packs the single row as a one-element JSON array string, the shape
                            // cVamStat_act parses back and reads with get(0).
                            intent.putExtra("a_Data", new JSONArray(Arrays.asList(a_Row)).toString());
                            a_Activity.startActivity(intent);
                        }

                    });

                    // Sends the same Id and VCode extras as the history button, but no
                    // wwwtblAzaId.
                    view.findViewById(R.id.btnvamaghsat).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), cListaghsat_act.class);
                            intent.putExtra("tblSarfaslTypeId", "1");
                            intent.putExtra("wwwtblTaahodatId", a_Row.get("Id").toString());
                            intent.putExtra("VCode", a_Row.get("VCode").toString());
                            a_Activity.startActivity(intent);
                        }
                    });

                    return view;
                } catch (Exception ex) {
                    // Any binding error is logged, and null is returned to the grid in place of a
                    // row view.
                    ex.printStackTrace();
                    return null;
                }
            }
        };
    }
}
