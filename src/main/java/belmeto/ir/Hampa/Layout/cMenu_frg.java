/*
 * Builds the main menu screen from the menu_grd layout and fills it from static state in
 * c_Variables, fetching missing pieces through c_WebService calls whose PostExecute callbacks
 * update the view. onCreateView must run first, since it sets a_Activity and a_View, which
 * a_setMenuFlags and a_getData both use. It shows the customer name and logo, hides menu panels
 * according to member flags, and sets the message badge from the tablo list, split into unread and
 * viewed rows by ids kept in shared data. When an outstanding amount is found, a dialog offers to
 * open a payment page in the browser, and cached values let later calls skip the network.
 */
package belmeto.ir.Hampa.Layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_Public;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_ImageButton;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the activity and inflated root view between onCreateView and the callbacks, so every
 * findViewById here targets the view of the most recent onCreateView call.
 */
public class cMenu_frg {
    Activity a_Activity;
    View a_View;
    ImageView img;
    public View onCreateView(Activity aActivity) {
        a_Activity = aActivity;
        // Inflation has to come before a_getData, because that method reads a_View for its context
        // and badge views.
        a_View =a_Activity.getLayoutInflater().inflate(R.layout.menu_grd,null);
        a_getData("b_sp_SelTabloElanat_Ver1");
        c_TextView lbl = a_View.findViewById(R.id.imgCuName);
        lbl.a_setText(c_Variables.a_CustomerName);
        img = a_View.findViewById(R.id.imgCuLogo);
        if (c_Variables.a_Logo!=null) img.setImageBitmap(c_Variables.a_Logo);
        // Member info is fetched only while the cached map is empty; after the first success,
        // later menus reuse it.
        if (c_Variables.a_OzvInfo.size() == 0) {
            new c_WebService(a_Activity, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelAza", new String[]{c_Variables.a_wwwtblAzaId}) {
                @Override
                public void PostExecute() {
                    if (!a_Result.equals("") && !a_Result.equals("[]"))
                    {
                        // Only the first row of the result is kept as the member info map, and the
                        // panel flags are applied again now that real values exist.
                        c_Variables.a_OzvInfo = c_ArrayUtil.a_cnvJString2List(a_Result, false, false).get(0);
                        a_setMenuFlags();
                    }
                }
            };
         }
        // Runs at once with whatever a_OzvInfo holds; when it is still empty, no key matches and
        // nothing is hidden until the callback above applies the flags.
        a_setMenuFlags();
            // c_Variables.a_SumBedehi stays null until a nonzero amount is parsed, so the debt
            // check and dialog repeat on each onCreateView until then.
            if (c_Variables.a_SumBedehi==null)
               new c_WebService(a_Activity, c_WebService.a_typWebservice.Belmeto, true, "b_sp_Fastpayment", new String[]{c_Variables.a_wwwtblAzaId}) {
                   @Override
                   public void PostExecute() {
                       try {
                           // An empty or "[]" result means no debt rows, so no dialog is shown.
                           if (a_Result.equals("") || a_Result.equals("[]"))  return;
                           final List<HashMap<String, Object>> a_SumBedehi = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                           // Only the first row's MablghPardakht is used; a value of "0.0" or an
                           // empty string ends the check without storing anything.
                           if (a_SumBedehi.get(0).get("MablghPardakht").toString().equals("0.0") || a_SumBedehi.get(0).get("MablghPardakht").toString().equals("")) return;
                           c_Variables.a_SumBedehi = Double.parseDouble(a_SumBedehi.get(0).get("MablghPardakht").toString());
                           AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
                           // The amount is shown through c_Public.a_setCashFormat, followed by two
                           // line breaks before the question text.
                           String msg = "مبلغ معوقات : "+c_Public.a_setCashFormat(Double.parseDouble(a_SumBedehi.get(0).get("MablghPardakht").toString()))+ System.getProperty("line.separator") + System.getProperty("line.separator");
                           builder.setMessage(msg+ "آیا مایل به مشاهده و پرداخت هستید؟"+ System.getProperty("line.separator")).setCancelable(false).setPositiveButton("بله", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int id) {
                                   dialog.cancel();
                                   try {
                                       String Url = "";
                                       if (c_PublicVariables.a_LinkHampaPay.equals("")) {
                                           Url = c_PublicVariables.a_WebPath + "/ux/Moshtarian/HampaPay.aspx?TaahodatId=" + a_SumBedehi.get(0).get("id") + "&SarfaslTypeId=1&wwwtblAzaId=" + c_Variables.a_wwwtblAzaId + "&Token=" + c_PublicVariables.a_Token;
                                           if (!Url.contains("http"))
                                               Url = "https://" + Url;
                                       } else {
                                           // A configured a_LinkHampaPay is used as given, with no
                                           // scheme added, and receives the same query parameters
                                           // as the fallback.
                                           Url = c_PublicVariables.a_LinkHampaPay + "?TaahodatId=" + a_SumBedehi.get(0).get("id") + "&SarfaslTypeId=1&wwwtblAzaId=" + c_Variables.a_wwwtblAzaId + "&Token=" + c_PublicVariables.a_Token;
                                       }
                                       Uri uri = Uri.parse(Url);
                                       Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                       cMenu_frg.this.a_Activity.startActivity(intent);
                                   } catch (Exception e) {
                                       // A failure to build or open the URL is only printed, and
                                       // the toast below still shows.
                                       e.printStackTrace();
                                   }
                                   Toast.makeText(a_Context.getApplicationContext(), "منتظر بمانید ...", Toast.LENGTH_SHORT).show();
                               }
                           })
                                   .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int id) {
                                           dialog.cancel();
                                       }
                                   });
                           // The title is set on the created AlertDialog, because the builder
                           // chain above set only the message, cancel flag and buttons.
                           AlertDialog alert = builder.create();
                           alert.setTitle("معوقات شما");
                           alert.show();
                       }
                       catch (Exception e){
                           // On failure, send the procedure definition to the server
                           new c_WebService(cMenu_frg.this.a_Activity, c_WebService.a_typWebservice.Belmeto, true, "b_ExecuteQueryHampa", new String[]{"--exec b_sp_Fastpayment 57085\n" +
                                   "CREATE PROCEDURE [dbo].[b_sp_Fastpayment] @wwwtblAzaId BIGINT\n" +
                                   "AS\n" +
                                   "    BEGIN\n" +
                                   "\n" +
                                   "        SET NOCOUNT ON;\n" +
                                   "        SELECT  t.id ,\n" +
                                   "                t.BnpCashDBtblTaahodatId ,\n" +
                                   "                t.wwwtblShobeId ,\n" +
                                   "                t.VCode ,\n" +
                                   "                t.wwwtblAzaId ,\n" +
                                   "                t.Tarix ,\n" +
                                   "                t.MablaghVam ,\n" +
                                   "                t.MablaghGhestVam ,\n" +
                                   "                t.Mande ,\n" +
                                   "                t.wwwJarime ,\n" +
                                   "                CASE WHEN ( t.SumMabMoavaghe - t.SumMabTaeedNaShode ) > 0\n" +
                                   "                     THEN ( t.SumMabMoavaghe - t.SumMabTaeedNaShode )\n" +
                                   "                     WHEN ( t.MabAvalinForPar + t.SumMabMoavaghe )\n" +
                                   "                          - t.SumMabTaeedNaShode > 0\n" +
                                   "                     THEN ( t.MabAvalinForPar + t.SumMabMoavaghe )\n" +
                                   "                          - t.SumMabTaeedNaShode\n" +
                                   "                END AS MablghPardakht ,\n" +
                                   "                t.MinTarGhestBedehkar ,\n" +
                                   "                n.id NoeId ,\n" +
                                   "                n.DesNoe\n" +
                                   "        FROM    wwwtblTaahodat t\n" +
                                   "                INNER JOIN wwwtblNoe n ON n.Id = t.wwwtblNoeId\n" +
                                   "        WHERE   t.wwwtblAzaId = @wwwtblAzaId\n" +
                                   "                AND n.tblSarfaslTypeId = 1\n" +
                                   "                AND n.IsNamayeshSamaneh = 1\n" +
                                   "                AND t.Mande > 0\n" +
                                   "                AND t.MinTarGhestBedehkar <= dbo.bfn_Today()\n" +
                                   "\n" +
                                   "    END;--^"}) {
                               // The reply to this request is ignored, so the user sees no dialog
                               // when parsing fails.
                               @Override
                               public void PostExecute() {
                               }
                           };
                       }
                   }
               };
        return a_View;
    }

    /**
     * Hides panels for each flag that is present and equals Boolean false. A missing key, or a
     * value that is not the Boolean false, such as the string "false", leaves the panel as it is.
     * Panels are never made visible again here, so a second call can only hide more.
     */
    void a_setMenuFlags() {
        // One flag controls two panels, and another flag below controls three.
        if (c_Variables.a_OzvInfo.containsKey("mnuListNeedVam") && c_Variables.a_OzvInfo.get("mnuListNeedVam").equals(false)) {
            (a_View.findViewById(R.id.pnlVamOrder)).setVisibility(View.GONE);
            (a_View.findViewById(R.id.pnlVamReport)).setVisibility(View.GONE);
        }
        if (c_Variables.a_OzvInfo.containsKey("mnuMasdodi") && c_Variables.a_OzvInfo.get("mnuMasdodi").equals(false))
            (a_View.findViewById(R.id.pnlMasdudi)).setVisibility(View.GONE);
         if (c_Variables.a_OzvInfo.containsKey("mnuZamenin") && c_Variables.a_OzvInfo.get("mnuZamenin").equals(false))
            (a_View.findViewById(R.id.pnlZemanat)).setVisibility(View.GONE);
        if (c_Variables.a_OzvInfo.containsKey("ShowComboVarizOnline") && c_Variables.a_OzvInfo.get("ShowComboVarizOnline").equals(false)){
            (a_View.findViewById(R.id.pnlVarizOnline)).setVisibility(View.GONE);
            (a_View.findViewById(R.id.pnlOnlineReport)).setVisibility(View.GONE);
            (a_View.findViewById(R.id.pnlEnteghalVajhReport)).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the tablo list with the given procedure and updates the badge button and count label.
     * When the cached list is already filled, the badge is drawn from the cache with no request.
     */
    public void a_getData(final String a_ProName) {
        try {
            // A request is made only when the cached list is empty and the member id check passes;
            // otherwise one of the two else branches below redraws the badge from the cache.
            if (c_Variables.a_wwwtblAzaId != "0" && c_Variables.a_ListTablo.isEmpty()) {
                new c_WebService(a_View.getContext(), c_WebService.a_typWebservice.Belmeto, false, a_ProName, new String[]{c_Variables.a_wwwtblShobeId, c_Variables.a_wwwtblAzaNoeId}) {
                    @Override
                    public void PostExecute() {
                        // A token error returns without touching the cache or the badge, so the
                        // list stays empty and a later call asks again.
                        if (a_Result.toString().contains("توکن نامعتبر")) {
                            return;
                        }
                        // An empty reply or a "doesn't exist" message retries through this same
                        // method with b_sp_SelTabloElanat; the retry still needs an empty cache to
                        // send anything.
                        if (a_Result == null || a_Result == "null" || a_Result.isEmpty() || a_Result.toString().contains("doesn't exist")) {
                            cMenu_frg.this.a_getData("b_sp_SelTabloElanat");
                        } else {
                            // The result is parsed twice into separate lists, so removing rows
                            // from a_List does not disturb the loop over a_AllList.
                            final List<HashMap<String, Object>> a_AllList = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                            List<HashMap<String, Object>> a_List = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                            final List<HashMap<String, Object>> a_ListViewd = new ArrayList<>();

                            // Move already viewed items out of the unread list
                            String[] listViewd = c_PublicVariables.a_getShareData(a_Context, "HampaVar", "a_ViewedId").split(",");
                            // Each row is checked against every stored id, matching on
                            // BnpCashDBtblTabloElanatID when the row has it and on "id" otherwise.
                            // For example, with stored ids "12,15" and rows 12, 15 and 20, a_List
                            // keeps only row 20, a_ListViewd gets 12 and 15, and the badge shows
                            // 1.
                            for (HashMap<String, Object> a_tbl : a_AllList) {
                                for (String a_id : listViewd) {
                                    if (a_tbl.containsKey("BnpCashDBtblTabloElanatID")) {
                                        if (a_tbl.get("BnpCashDBtblTabloElanatID").toString().equals(a_id)) {
                                            a_List.remove(a_tbl);
                                            // The contains check keeps a row from being added
                                            // twice when its id appears more than once in the
                                            // stored string.
                                            if (!a_ListViewd.contains(a_tbl))
                                                a_ListViewd.add(a_tbl);
                                        }
                                    } else {
                                        if (a_tbl.get("id").toString().equals(a_id)) {
                                            a_List.remove(a_tbl);
                                            if (!a_ListViewd.contains(a_tbl))
                                                a_ListViewd.add(a_tbl);
                                        }
                                    }
                                }
                            }

                            // Both lists replace the shared cache, so later calls to this method
                            // take the else branches and skip the network.
                            c_Variables.a_ListTablo = a_List;
                            c_Variables.a_ListTabloViewd = a_ListViewd;

                            // An empty unread list shows the black-and-white icon and hides the
                            // count; otherwise the color icon shows the number of unread rows.
                            if (c_Variables.a_ListTablo.isEmpty()) {
                                ((c_ImageButton) cMenu_frg.this.a_View.findViewById(R.id.btntablo)).setImageResource(R.drawable.ic_email_bw);
                                (cMenu_frg.this.a_View.findViewById(R.id.lbltedadpayam)).setVisibility(View.GONE);
                            } else {
                                ((c_ImageButton) cMenu_frg.this.a_View.findViewById(R.id.btntablo)).setImageResource(R.drawable.ic_email_color);
                                (cMenu_frg.this.a_View.findViewById(R.id.lbltedadpayam)).setVisibility(View.VISIBLE);
                                ((c_TextView) cMenu_frg.this.a_View.findViewById(R.id.lbltedadpayam)).a_setText(c_Variables.a_ListTablo.size());
                            }
                        }
                    }
                };
            } else if (c_Variables.a_ListTablo.isEmpty()) {
                ((c_ImageButton) a_View.findViewById(R.id.btntablo)).setImageResource(R.drawable.ic_email_bw);
                (a_View.findViewById(R.id.lbltedadpayam)).setVisibility(View.GONE);
            } else {
                ((c_ImageButton) a_View.findViewById(R.id.btntablo)).setImageResource(R.drawable.ic_email_color);
                (a_View.findViewById(R.id.lbltedadpayam)).setVisibility(View.VISIBLE);
                ((c_TextView) a_View.findViewById(R.id.lbltedadpayam)).a_setText(c_Variables.a_ListTablo.size());
            }
        } catch (Exception ex) {
        }
    }
}
