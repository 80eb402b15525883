/*
 * Shows the member's accounts in a grid with two tabs, each backed by a static list in c_Variables
 * that serves as a cache. A tab calls the web service through a_getData only while its list is
 * empty; otherwise it rebinds the cached rows. a_getData fills the list and sets a_Type.
 * a_getHesabAdapter binds each row map by hand and reads a_Type to decide the transfer button and
 * what it sends. onCreateView must run first, because it sets a_Activity and a_View, and both
 * other methods use them.
 */
package belmeto.ir.Hampa.Layout;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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

import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_ImageView;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class cHesab_frg {
    View a_View;
    c_TextView a_btnHesab;
    c_TextView a_btnHesabM;
    GridView a_GridHesab;
    SimpleAdapter a_adpHesab;
    Activity a_Activity;
    /**
     * Names which tab's rows the grid holds: 1 for the list filled from b_sp_SelTaahodat, 2 for
     * b_sp_SelTaahodatSahebHesab. It starts at 1 to match the first tab that onCreateView loads.
     */
    int a_Type=1 ;

    public View onCreateView(Activity a_Activity) {
        this.a_Activity = a_Activity;
        // The layout is inflated without a parent, so the returned view is not attached anywhere
        // until the caller places it.
        a_View = a_Activity.getLayoutInflater().inflate(R.layout.hesab_grd, null);
        a_GridHesab = a_View.findViewById(R.id.grd);
        a_btnHesab = a_View.findViewById(R.id.btnHesab);
        a_btnHesab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked tab gets the underline and the other tab loses its background at
                // once, before any data arrives. a_getData may move the underline back if the
                // reply has no rows.
                a_View.findViewById(R.id.btnHesab).setBackgroundResource(R.drawable.drw_bottomline);
                a_View.findViewById(R.id.btnHesabM).setBackground(null);
                // An empty cached list means fetch again, so a tab whose last fetch returned
                // nothing queries the service on every click.
                if (c_Variables.a_ListHesab.isEmpty()) {
                    a_getData(1);
                } else {
                    a_Type=1;
                    // The new ArrayList still holds the same row maps, so a row's "show" flag
                    // toggled in the grid stays in the cached list and survives switching tabs.
                    a_adpHesab = a_getHesabAdapter(new ArrayList<>(c_Variables.a_ListHesab));
                    a_GridHesab.setAdapter(a_adpHesab);
                }
            }
        });
        a_btnHesabM = a_View.findViewById(R.id.btnHesabM);
        // Only customer number "801" relabels the second tab. The equals call throws if
        // a_CustomerNo is null.
        if (c_Variables.a_CustomerNo.equals("801"))
            a_btnHesabM.a_setText("وابسته");
        a_btnHesabM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_View.findViewById(R.id.btnHesabM).setBackgroundResource(R.drawable.drw_bottomline);
                a_View.findViewById(R.id.btnHesab).setBackground(null);
                if (c_Variables.a_ListHesabM.isEmpty()) {
                    a_getData(2);
                } else {
                    a_Type=2;
                    a_adpHesab = a_getHesabAdapter(new ArrayList<>(c_Variables.a_ListHesabM));
                    a_GridHesab.setAdapter(a_adpHesab);
                }
            }
        });
        // The first fill always targets the first tab. The cached path here leaves a_Type
        // unchanged.
        if (c_Variables.a_ListHesab.isEmpty())
            a_getData(1);
        else {
            a_adpHesab = a_getHesabAdapter(new ArrayList<>(c_Variables.a_ListHesab));
            a_GridHesab.setAdapter(a_adpHesab);
        }

        return a_View;
    }

    /**
     * Calls the stored procedure that matches aType and fills the matching static list. The call
     * runs asynchronously, so the grid is only replaced in PostExecute. a_Type is set there too,
     * only when the reply has rows, so after an empty reply it still names the tab shown.
     */
    public void a_getData(final int aType) {
        // The procedure is chosen by aType==2, while PostExecute tests aType==1, so only 1 and 2
        // store the result in the list that matches the procedure.
        String procName = (aType==2? "b_sp_SelTaahodatSahebHesab" : "b_sp_SelTaahodat");
        // Both procedures get the same two arguments: the member id from c_Variables and the fixed
        // value "2".
        new c_WebService(a_View.getContext(), c_WebService.a_typWebservice.Belmeto, true, procName,
                new String[]{c_Variables.a_wwwtblAzaId, "2"}) {

            @Override
            public void PostExecute() {
                // The reply is raw text. "null", an empty string and "[]" all count as no rows.
                if (!a_Result.equals("null") && !a_Result.equals("") && !a_Result.equals("[]")) {
                    a_Type = aType;
                    if (aType == 1) {
                        // The converted list replaces the static cache, so later clicks on this
                        // tab reuse it without another call.
                        c_Variables.a_ListHesab = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                        a_adpHesab = a_getHesabAdapter(new ArrayList<>(c_Variables.a_ListHesab));
                        a_btnHesab.setBackgroundResource(R.drawable.drw_bottomline);
                    } else {
                        c_Variables.a_ListHesabM = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                        a_adpHesab = a_getHesabAdapter(new ArrayList<>(c_Variables.a_ListHesabM));
                        a_btnHesabM.setBackgroundResource(R.drawable.drw_bottomline);
                    }
                    a_GridHesab.setAdapter(a_adpHesab);
                } else {
                    // With no rows, neither the cache nor the grid changes. The underline moves to
                    // the other tab and is cleared from this one, undoing the highlight the click
                    // handler set.
                    c_Alert.a_ShowToast(a_Context, "حساب مورد نظر یافت نشد", true);
                    if (aType == 1) {
                        a_btnHesabM.setBackgroundResource(R.drawable.drw_bottomline);
                        a_btnHesab.setBackground(null);
                    } else {
                        a_btnHesab.setBackgroundResource(R.drawable.drw_bottomline);
                        a_btnHesabM.setBackground(null);
                    }
                }
            }
        };
    }

    /**
     * Binds rows by hand in getView; the empty from/to arrays stop SimpleAdapter from doing any
     * automatic binding. Every field read below must be present in the row map; if a read throws,
     * the catch returns the row view as far as it was filled.
     */
    public SimpleAdapter a_getHesabAdapter(final List<HashMap<String, Object>> a_ListData) {
        return new SimpleAdapter(a_View.getContext(), a_ListData, R.layout.hesab_row,
                new String[]{}, new int[]{}) {
            @Override
            public View getView(final int i, View a_row, ViewGroup parent) {
                try {

                    LayoutInflater inflater = (LayoutInflater) a_View.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                    // A recycled row view comes back with its old contents, so each bind below
                    // sets the texts, visibilities and listeners again rather than relying on what
                    // the view held.
                    if (a_row == null) {
                        a_row = inflater.inflate(R.layout.hesab_row, null);
                        a_row.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }

                    // a_Row is the same map object held in the cached list, so the listeners below
                    // that put into it change the cache too.
                    final HashMap a_Row = a_ListData.get(i);
                    final View a_finalGrid = a_row;
                    // TypeTaahod is optional and gets a bullet prefix. DesNoe, VCode and Mande are
                    // read with no key check.
                    if (a_Row.containsKey("TypeTaahod"))
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbtTypeTaahod)).a_setText("• " + a_Row.get("TypeTaahod"));
                    else
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbtTypeTaahod)).a_setText("");
                    ((c_TextView) a_finalGrid.findViewById(R.id.lbtdesnoe)).a_setText(a_Row.get("DesNoe"));
                    ((c_TextView) a_finalGrid.findViewById(R.id.lbtvcode)).a_setText(a_Row.get("VCode"));
                    ((c_TextView) a_finalGrid.findViewById(R.id.lbtmande)).a_setCash(a_Row.get("Mande"));
                    // A negative withdrawable amount is shown in red, any other in the row's
                    // usual text colour.
                    if (a_Row.get("GhabelBardasht").toString().contains("-")) {
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbtghbardasht)).setTextColor(a_Activity.getResources().getColor(R.color.btnred2));
                    } else
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbtghbardasht)).setTextColor(a_Activity.getResources().getColor(R.color.TextColor5));
                    ((c_TextView) a_finalGrid.findViewById(R.id.lbtghbardasht)).a_setCash(a_Row.get("GhabelBardasht"));
                    // Customer "421" shows the "Shenase" field in the deposit-id label. Everyone
                    // else sees "ShenaseVariz"; without that key the label is empty.
                    if (a_Row.containsKey("ShenaseVariz"))
                        if ("421".equals(c_Variables.a_CustomerNo))
                            ((c_TextView) a_finalGrid.findViewById(R.id.lbtShenaseVariz)).a_setText(a_Row.get("Shenase"));
                        else
                            ((c_TextView) a_finalGrid.findViewById(R.id.lbtShenaseVariz)).a_setText(a_Row.get("ShenaseVariz"));
                    else
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbtShenaseVariz)).a_setText("");

                    // HesabName and NameFamily each show their own panel only when the key exists.
                    // Otherwise the panel is GONE and takes no space.
                    if (a_Row.containsKey("HesabName")) {
                        c_TextView lbtHesabName = a_finalGrid.findViewById(R.id.lbtNameHesab);
                        a_finalGrid.findViewById(R.id.pnlNameHesab).setVisibility(View.VISIBLE);
                        lbtHesabName.a_setText(a_Row.get("HesabName"));
                    } else a_finalGrid.findViewById(R.id.pnlNameHesab).setVisibility(View.GONE);
                    if (a_Row.containsKey("NameFamily")) {
                        c_TextView lbtNameFamily = a_finalGrid.findViewById(R.id.lbtNameSahebHesab);
                        a_finalGrid.findViewById(R.id.pnlNameSahebHesab).setVisibility(View.VISIBLE);
                        lbtNameFamily.a_setText(a_Row.get("NameFamily"));
                    } else
                        a_finalGrid.findViewById(R.id.pnlNameSahebHesab).setVisibility(View.GONE);

                    LinearLayout pnlenteghal = a_finalGrid.findViewById(R.id.btnenteghal);
                    // The transfer button shows only when the member flag mnuEnteghalHesab is
                    // Boolean true and the row is open. Then tblSarfaslTypeId "6" hides it, and
                    // any other value, or no value, shows it. Example: an open row of type "13" or
                    // "4" is visible, while type "6" is INVISIBLE but keeps its space.
                    if (a_Type==1 || a_Type==2){
                        if (c_Variables.a_OzvInfo.containsKey("mnuEnteghalHesab") && c_Variables.a_OzvInfo.get("mnuEnteghalHesab").equals(true)) {
                            // equals(false) compares with Boolean.FALSE, so a string "false" or a
                            // missing key counts as not open, and the button is hidden.
                            if (a_Row.containsKey("HesabIsClose") && a_Row.get("HesabIsClose").equals(false)) {

                                pnlenteghal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent inEnteghal = new Intent(a_View.getContext(), cEnteghalVajh_act.class);
                                        inEnteghal.putExtra("wwwtblTaahodatId", a_Row.get("Id").toString());
                                        // a_Type is read when the button is clicked, not when the
                                        // row is bound.
                                        inEnteghal.putExtra("TypeHesab", (a_Type==1 ? "1": "2"));
                                        // For customer "708" on the second tab, a row whose
                                        // HasHaghEmza is false stops with a toast before the
                                        // balance check. A row without that key skips this check.
                                        if(c_Variables.a_CustomerNo.equals("708") && a_Type==2)
                                            if(a_Row.containsKey("HasHaghEmza"))
                                                if(!(Boolean) a_Row.get("HasHaghEmza")){
                                                    c_Alert.a_ShowToast(a_View.getContext(), "حق برداشت از حساب برای شما ثبت نشده است", true);
                                                    return;
                                                }
                                        // GhabelBardasht must be a Double here, unlike the text
                                        // check used for its colour. Only a positive amount opens
                                        // the transfer screen. Example: 0.0 or -250.0 shows a
                                        // toast, while 1200.0 starts cEnteghalVajh_act with the
                                        // row Id and the tab type.
                                        if ((Double) a_Row.get("GhabelBardasht") > 0)
                                            a_Activity.startActivity(inEnteghal);
                                        else
                                            c_Alert.a_ShowToast(a_View.getContext(), "مانده قابل برداشت صفر یا کمتر میباشد", true);
                                    }
                                });
                                if (a_Row.containsKey("tblSarfaslTypeId") &&
                                        (a_Row.get("tblSarfaslTypeId").toString().equals("2") ||
                                                a_Row.get("tblSarfaslTypeId").toString().equals("13"))) {
                                    pnlenteghal.setVisibility(View.VISIBLE);
                                } else if (a_Row.containsKey("tblSarfaslTypeId") && a_Row.get("tblSarfaslTypeId").toString().equals("6")){
                                    pnlenteghal.setVisibility(View.INVISIBLE);
                                } else pnlenteghal.setVisibility(View.VISIBLE);
                            } else
                                pnlenteghal.setVisibility(View.INVISIBLE);
                        } else
                            pnlenteghal.setVisibility(View.INVISIBLE);
                    }

                    // The pay button follows the same open-row and tblSarfaslTypeId rules as the
                    // transfer button. It is gated by the ShowComboVarizVajh flag instead and is
                    // set on every bind, whatever a_Type holds.
                    if (c_Variables.a_OzvInfo.containsKey("ShowComboVarizVajh") && c_Variables.a_OzvInfo.get("ShowComboVarizVajh").equals(true)){
                        if (a_Row.containsKey("HesabIsClose") && a_Row.get("HesabIsClose").equals(false)){
                            if (a_Row.containsKey("tblSarfaslTypeId") &&
                                    (a_Row.get("tblSarfaslTypeId").toString().equals("2") ||
                                            a_Row.get("tblSarfaslTypeId").toString().equals("13"))) {
                                a_finalGrid.findViewById(R.id.btnPay).setVisibility(View.VISIBLE);
                            } else if (a_Row.containsKey("tblSarfaslTypeId") && a_Row.get("tblSarfaslTypeId").toString().equals("6")){
                                a_finalGrid.findViewById(R.id.btnPay).setVisibility(View.INVISIBLE);
                            } else a_finalGrid.findViewById(R.id.btnPay).setVisibility(View.VISIBLE);
                        } else
                            a_finalGrid.findViewById(R.id.btnPay).setVisibility(View.INVISIBLE);
                    } else
                        a_finalGrid.findViewById(R.id.btnPay).setVisibility(View.INVISIBLE);

                    LinearLayout pnlDetail = a_finalGrid.findViewById(R.id.pnldetail);
                    // "show" is compared as text, so both Boolean false and the string "false"
                    // hide the details. A row without "show" throws here. The arrow follows the
                    // row's own state, also in a reused view.
                    if (a_Row.get("show").toString().equals("false")) {
                        pnlDetail.setVisibility(View.GONE);
                        ((c_ImageView) a_finalGrid.findViewById(R.id.imgdetail)).setImageResource(R.drawable.ic_arrowleft);

                    } else {
                        // Detail fields are bound only when the panel is open. A closed row keeps,
                        // hidden, whatever text its recycled view last held.
                        pnlDetail.setVisibility(View.VISIBLE);
                        ((c_ImageView) a_finalGrid.findViewById(R.id.imgdetail)).setImageResource(R.drawable.ic_arrowbottom);
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbttarix)).a_setText(a_Row.get("Tarix"));
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbtdestaahod)).a_setText(a_Row.get("DesTaahod"));
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbtemtiaz)).a_setNumber(a_Row.get("Emtiaz"));
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbtemtiazkol)).a_setNumber(a_Row.get("EmtiazKol"));
                        ((c_TextView) a_finalGrid.findViewById(R.id.lbtmablaghsharj)).a_setCash(a_Row.get("MablaghSharj"));
                        if (a_Row.containsKey("Shenase"))
                            ((c_TextView) a_finalGrid.findViewById(R.id.lbtShenase)).a_setText(a_Row.get("Shenase"));
                        else
                            ((c_TextView) a_finalGrid.findViewById(R.id.lbtShenase)).a_setText("");
                    }

                    LinearLayout pnlDesnoe = a_finalGrid.findViewById(R.id.pnldesnoe);
                    LinearLayout pnlHeader = a_finalGrid.findViewById(R.id.pnlHeader);
                    // Toggle the detail panel of this row
                    pnlDesnoe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c_ImageView imgdetail = a_finalGrid.findViewById(R.id.imgdetail);

                            // The arrow changes at once, and notifyDataSetChanged rebinds the rows
                            // so getView applies the panel visibility from the new flag. Storing
                            // Boolean values keeps the text comparison with "false" working.
                            if (a_Row.get("show").toString().equals("false")) {
                                imgdetail.setImageResource(R.drawable.ic_arrowbottom);
                                a_Row.put("show", true);
                            } else {
                                imgdetail.setImageResource(R.drawable.ic_arrowleft);
                                a_Row.put("show", false);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    // The header toggles the same flag as the type label, so tapping either area
                    // opens or closes the details.
                    pnlHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c_ImageView imgdetail = a_finalGrid.findViewById(R.id.imgdetail);

                            if (a_Row.get("show").toString().equals("false")) {
                                imgdetail.setImageResource(R.drawable.ic_arrowbottom);
                                a_Row.put("show", true);
                            } else {
                                imgdetail.setImageResource(R.drawable.ic_arrowleft);
                                a_Row.put("show", false);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    a_finalGrid.findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String link="";

                                if(c_PublicVariables.a_LinkHampaPay.equals(""))
                                {
                                    link = c_PublicVariables.a_WebPath +
                                            "/ux/Moshtarian/HampaPay.aspx?TaahodatId=" + a_Row.get("Id").toString() +
                                            "&SarfaslTypeId=2" + "&Token=" + c_PublicVariables.a_Token;
                                    if(!link.contains("http")){
                                        link = "https://" + link;
                                    }
                                }
                                else
                                {
                                    link = c_PublicVariables.a_LinkHampaPay +
                                            "?TaahodatId=" + a_Row.get("Id").toString() +
                                            "&SarfaslTypeId=2" + "&Token=" + c_PublicVariables.a_Token;
                                }

                                Uri uri = Uri.parse(link);
                                Intent intent = new Intent((Intent.ACTION_VIEW), uri);

                                // Failures, such as no app being able to open the URL, are caught
                                // and only printed.
                                a_Activity.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    c_ImageView imgDup = a_finalGrid.findViewById(R.id.imgCopySenaseVariz);
                    imgDup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) a_Activity.getSystemService(a_Activity.CLIPBOARD_SERVICE);
                            // Copies what the label shows. For customer "421" this is the Shenase
                            // value chosen above, and it is an empty string when the row lacked
                            // ShenaseVariz.
                            ClipData clip = ClipData.newPlainText("Lable", ((c_TextView) a_finalGrid.findViewById(R.id.lbtShenaseVariz)).a_getText());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(a_Activity, "شناسه واریز کپی شد", Toast.LENGTH_SHORT).show();
                        }
                    });
                    (a_finalGrid.findViewById(R.id.btngardesh)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The statement screen gets tblSarfaslTypeId fixed at "2", whatever
                            // the row's own type, plus the row Id and VCode as strings. toString
                            // throws if either key is missing, and this listener is outside
                            // getView's try.
                            Intent inGardesh = new Intent(a_View.getContext(), cGardesh_act.class);
                            inGardesh.putExtra("tblSarfaslTypeId","2");
                            inGardesh.putExtra("wwwtblTaahodatId", a_Row.get("Id").toString());
                            inGardesh.putExtra("VCode", a_Row.get("VCode").toString());
                            a_Activity.startActivity(inGardesh);
                        }
                    });

                    return a_finalGrid;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return a_row;
            }

        };
    }
}
