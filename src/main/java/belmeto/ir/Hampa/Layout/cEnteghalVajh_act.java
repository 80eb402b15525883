/*
 * Runs the money-transfer screen: the user picks a source account and one of five destination
 * kinds, chooses a listed destination or types one, enters an amount, and the request goes to the
 * server. The radio group and the other-destination switch both call a_SetVisibleView, which sets
 * a_rgpNoeId and a_PDFFieldType, swaps the masked input and refills the destination spinner
 * through a_getSpiBestanItem and the lists cached in c_Variables. A typed kind-1 number has to
 * pass a_checkVCode before a_Save accepts it. a_Save validates the form, checks a daily limit for
 * one customer, and then calls b_sp_InsNewEnteghal_Ver7. On success a dialog offers a PDF receipt,
 * which generatePDF builds once storage permissions are granted, and both of the dialog's buttons
 * end the activity.
 */
package belmeto.ir.Hampa.Layout;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanvarel.aradlibrary.Classes.PersianCalendar;
import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_Public;
import com.lanvarel.aradlibrary.Public.c_SqlHelper;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_Button;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_EditText_Mask;
import com.lanvarel.aradlibrary.Views.c_Spinner;
import com.lanvarel.aradlibrary.Views.c_Switch;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen activity built on c_AppCompatActivity; its layout and title come from p_ContentView and
 * p_Title, which onCreate assigns before calling the base onCreate.
 */
public class cEnteghalVajh_act extends c_AppCompatActivity {

    /**
     * a_pnlOther holds the other-destination switch, and a_pnlShomareBestan holds the typed-number
     * row; a_SetVisibleView shows or hides both for each kind.
     */
    LinearLayout a_pnlOther, a_pnlShomareBestan;
    c_EditText a_txtSharh, a_txtNameBestan, a_txtNameBank, a_txtmablagh;
    /**
     * One masked input serves kinds 1, 3, 4 and 5; a_SetVisibleView changes its hint and mask
     * every time the kind or the switch changes.
     */
    c_EditText_Mask a_txtShomareBestan;
    TextInputLayout a_lblNameBestan;
    c_Switch a_schOther;
    RadioGroup a_rgpNoe;
    /**
     * Source account id passed in the intent; onCreate preselects it in the source spinner.
     */
    String a_wwwtblTaahodatId ;
    /**
     * The "bedeh" spinner is the source and the "bestan" spinner is the destination. a_Save and
     * the receipt read the Mande and VCode fields from the selected source item.
     */
    c_Spinner a_spitbltaahodatidbestan, a_spitblTaahodatIdBedeh;
    /**
     * Intent value "1" fills the source spinner from a_ListHesab and "2" from a_ListHesabM; any
     * other value, or no extra, leaves it unfilled.
     */
    String a_TypeHesab;
    /**
     * Destination kind, from 1 to 5. opt4 maps to 4 and opt5 ("شبا پایا") to 5 in
     * a_SetVisibleView, and a_Save sends kind 5 as the server's NoeId 3.
     */
    int a_rgpNoeId = 1;
    /**
     * Account id returned by b_sp_CheckVCode for a hand-typed account number. "0" means not
     * checked yet or the last check failed, and a_Save refuses kind 1 with the switch on until a
     * check has succeeded for the number shown, which a_VCodeChecked holds.
     */
    String a_VCodeTaahodatId = "0";
    /**
     * Set to the typed number when the check request starts, not when the reply arrives, so
     * editing the number afterwards makes a_Save ask for a new check.
     */
    String a_VCodeChecked = "";
    c_Button a_btnCheckVCode;
    /**
     * Receipt layout code set by a_SetVisibleView: tens digit is the kind, ones digit 0 for a
     * typed entry and 1 for a spinner pick, and 20 for kind 2. It stays 0 until a kind is first
     * chosen, which gives the receipt's default branch.
     */
    int a_PDFFieldType = 0;

    /**
     * Kept as a field because the daily-limit callback reads it after a_Save has returned. a_Save
     * resets it, so an empty amount is never taken from an earlier attempt.
     */
    Float a_nMablagh = 0.0f;
    /** Set while the daily-limit callback runs a_Save again, once the amount keeps within the limit. */
    boolean a_InDayChecked = false;

    /**
     * Full-size bitmaps decoded on each receipt tap; only the Scaled copies are drawn on the page.
     */
    Bitmap BmpLogo, BmpFooter, BmpBackground ;
    Bitmap ScaledBmpLogo, ScaledBmpFooter, ScaledBmpBackground ;
    /**
     * Receipt page size in PostScript points, the unit PdfDocument uses. The same values size the
     * page and stretch the background to cover it.
     */
    int pageHeight = 396;
    int pagewidth = 280;


    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission reply.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both are assigned before super.onCreate, which runs with them already set.
        p_ContentView = R.layout.enteghalvajh;
        p_Title = "انتقال وجه";
        super.onCreate(savedInstanceState);


        // Customer "793" keeps only the first option. INVISIBLE hides the other options, the
        // switch and the typed-number row but keeps their space in the layout. setSelected changes
        // only the view's selected state; the kind is actually chosen by the check call further
        // down.
        if (c_Variables.a_CustomerNo.equals("793")) {

            RadioButton a_rgpNoe1 = findViewById(R.id.opt1);
            a_rgpNoe1.setSelected(true);

            RadioButton a_rgpNoe2 = findViewById(R.id.opt2);
            a_rgpNoe2.setVisibility(View.INVISIBLE);

            RadioButton a_rgpNoe3 = findViewById(R.id.opt3);
            a_rgpNoe3.setVisibility(View.INVISIBLE);

            RadioButton a_rgpNoe4 = findViewById(R.id.opt4);
            a_rgpNoe4.setVisibility(View.INVISIBLE);

            RadioButton a_rgpNoe5 = findViewById(R.id.opt5);
            a_rgpNoe5.setVisibility(View.INVISIBLE);

            c_Switch schOther = findViewById(R.id.schOther);
            schOther.setVisibility(View.INVISIBLE);

            c_TextView a_lblOther = findViewById(R.id.lblOther);
            a_lblOther.setVisibility(View.INVISIBLE);

            LinearLayout a_pnlShomareBestan = findViewById(R.id.pnlShomareBestan);
            a_pnlShomareBestan.setVisibility(View.INVISIBLE);

            c_TextView a_lblOtherHesab = findViewById(R.id.lblOtherHesab);
            a_lblOtherHesab.setVisibility(View.GONE);
        }

        // Customer "801" drops the first option with GONE, so it takes no space, and the check
        // further down starts on option 2.
        if (c_Variables.a_CustomerNo.equals("801")) {

            RadioButton a_rgpNoe1 = findViewById(R.id.opt1);
            a_rgpNoe1.setVisibility(View.GONE);

            c_Switch schOther = findViewById(R.id.schOther);
            schOther.setVisibility(View.GONE);

            c_TextView a_lblOther = findViewById(R.id.lblOther);
            a_lblOther.setVisibility(View.GONE);

            LinearLayout a_pnlShomareBestan = findViewById(R.id.pnlShomareBestan);
            a_pnlShomareBestan.setVisibility(View.GONE);

            c_TextView a_lblOtherHesab = findViewById(R.id.lblOtherHesab);
            a_lblOtherHesab.setVisibility(View.GONE);

            RadioButton a_rgpNoe2 = findViewById(R.id.opt2);
            a_rgpNoe2.setSelected(true);
        }

        // Views are bound after the customer blocks, which only change visibility, so every field
        // refers to the same view whichever branch ran.
        a_txtSharh = findViewById(R.id.txtsharh);
        a_txtShomareBestan = findViewById(R.id.txtShomareBestan);
        a_lblNameBestan = findViewById(R.id.lblNameBestan);
        a_schOther = findViewById(R.id.schOther);
        a_spitbltaahodatidbestan = findViewById(R.id.spitbltaahodatidbestan);
        a_pnlOther = findViewById(R.id.pnlOther);
        a_pnlShomareBestan = findViewById(R.id.pnlShomareBestan);
        a_txtNameBestan = findViewById(R.id.txtNameBestan);
        a_rgpNoe = findViewById(R.id.rgpNoe);
        a_txtNameBank = findViewById(R.id.txtNameBank);
        a_btnCheckVCode = findViewById(R.id.btnCheckVCode);
        a_txtmablagh = findViewById(R.id.txtmablagh);
        a_spitblTaahodatIdBedeh = findViewById(R.id.spitbltaahodatidbedeh);

        // TypeHesab picks the list that fills the source account spinner
        if (getIntent().hasExtra("TypeHesab")) {
            a_TypeHesab = getIntent().getStringExtra("TypeHesab");
            if (a_TypeHesab.equals("1")) {
                a_spitblTaahodatIdBedeh.a_fillItems(this, c_Variables.a_ListHesab, "Id", "VcodeDesNo", true);
            } else if (a_TypeHesab.equals("2")) {
                a_spitblTaahodatIdBedeh.a_fillItems(this, c_Variables.a_ListHesabM, "Id", "VcodeDesNo", true);
            }
        }

        if (getIntent().hasExtra("wwwtblTaahodatId"))
        {
            a_wwwtblTaahodatId = getIntent().getStringExtra("wwwtblTaahodatId");
            // The source is preselected before a_getSpiBestanItem runs, so the kind-1 destination
            // list leaves out this account.
            a_spitblTaahodatIdBedeh.a_SetValue(a_wwwtblTaahodatId);

        }

        // Fills the destination list for kind 1 before any option is checked; the check call below
        // runs a_SetVisibleView, which may fill it again for the kind that ends up selected.
        a_getSpiBestanItem(a_rgpNoeId);

        // Puts the cursor in the amount field when the screen opens.
        findViewById(R.id.txtmablagh).requestFocus();

        a_txtSharh.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming Enter, both key down and key up, keeps the description on one line.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });



        // Registered before the initial check, so that check already runs a_SetVisibleView and
        // sets the panels, the mask and a_PDFFieldType.
        a_rgpNoe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // find which radio button is selected
                RadioButton a_rgpNoeItem = group.findViewById(checkedId);
                a_SetVisibleView(a_rgpNoeItem.getId());
            }
        });

        // Customer "801" starts on kind 2 and every other customer on kind 1.
        if (c_Variables.a_CustomerNo.equals("801"))
        {
            a_rgpNoe.check(R.id.opt2);
        }
        else
        {
            a_rgpNoe.check(R.id.opt1);
        }


        // Flipping the switch reruns the layout for the current kind by passing that option's view
        // id to a_SetVisibleView.
        a_schOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RadioButton a_rgpNoeItem;

                switch (a_rgpNoeId) {
                    // Any a_rgpNoeId outside 1 to 5 falls through to option 1.
                    default:
                    case 1:
                        a_rgpNoeItem = findViewById(R.id.opt1);
                        break;

                    case 2:
                        a_rgpNoeItem = findViewById(R.id.opt2);
                        break;

                    case 3:
                        a_rgpNoeItem = findViewById(R.id.opt3);
                        break;

                    case 4:
                        a_rgpNoeItem = findViewById(R.id.opt4);
                        break;

                    case 5:
                        a_rgpNoeItem = findViewById(R.id.opt5);
                }

                a_SetVisibleView(a_rgpNoeItem.getId());

            }
        });

    }

    /**
     * Fills the destination spinner for kind a_NoeId. Kind 1 lists own accounts minus the source.
     * Kinds 2 to 5 reuse the cached lists in c_Variables when they are non-empty; otherwise they
     * fetch the member's accounts once and build the caches. Exceptions are only logged, so the
     * spinner can be left unchanged.
     */
    public void a_getSpiBestanItem(int a_NoeId) {

        try {


            // Kind 1 passes the whole selected source row, so it can be removed from the list by
            // equality.
            if (a_NoeId == 1) {
                a_fillSpitblTaahodatIdBestanItems((HashMap<String, Object>) a_spitblTaahodatIdBedeh.getSelectedItem());
            } else if (a_NoeId == 2 && c_Variables.a_HesabNo.size() > 0) {
                a_spitbltaahodatidbestan.a_fillItems(this, c_Variables.a_HesabNo, "Id", "NameShomare", true);
            } else if (a_NoeId == 3 && c_Variables.a_CardNo.size() > 0) {
                a_spitbltaahodatidbestan.a_fillItems(this, c_Variables.a_CardNo, "Id", "NameShomare", true);
            } else if ((a_NoeId == 4 || a_NoeId == 5) && c_Variables.a_ShebaNo.size() > 0) {
                a_spitbltaahodatidbestan.a_fillItems(this, c_Variables.a_ShebaNo, "Id", "NameShomare", true);
            } else {
                // Reached for kinds 2 to 5 when the matching cache is empty. One reply,
                // b_Sp_SelAzaHesab for the member a_wwwtblAzaId, fills only the cache for the
                // requested kind, so the other caches are fetched again when their kind is chosen.
                new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_Sp_SelAzaHesab", new String[]{c_Variables.a_wwwtblAzaId}) {

                    @Override
                    public void PostExecute() {
                        // An empty response or "null" leaves both the spinner and the cache
                        // unchanged, so the next call tries the server again. "[]" empties both.
                        if (!a_Result.equals("null") && !a_Result.equals("")) {
                            List<HashMap<String, Object>> lst = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                            List<HashMap<String, Object>> a_lstHesabBank = new ArrayList<>();

                            // Each branch keeps the rows that have the kind's number and adds a
                            // NameShomare display text. For example, HesabNo "123" with
                            // NameSahebHesab "Ali" shows as "123 Ali".
                            if (a_NoeId == 2) {
                                for (HashMap<String, Object> item : lst) {
                                    if (!item.get("HesabNo").toString().equals("")) {
                                        item.put("NameShomare", item.get("HesabNo").toString() + " " + item.get("NameSahebHesab").toString());
                                        a_lstHesabBank.add(item);
                                    }
                                }
                                c_Variables.a_HesabNo = a_lstHesabBank;
                                a_spitbltaahodatidbestan.a_fillItems(a_Context, c_Variables.a_HesabNo, "Id", "NameShomare", true);
                            } else if (a_NoeId == 3) {
                                for (HashMap<String, Object> item : lst) {
                                    if (!item.get("CardNo").toString().equals("")) {
                                        item.put("NameShomare", item.get("CardNo").toString() + " " + item.get("NameSahebHesab").toString());
                                        a_lstHesabBank.add(item);
                                    }
                                }
                                c_Variables.a_CardNo = a_lstHesabBank;
                                a_spitbltaahodatidbestan.a_fillItems(a_Context, c_Variables.a_CardNo, "Id", "NameShomare", true);
                            } else if (a_NoeId == 4 || a_NoeId == 5) {
                                for (HashMap<String, Object> item : lst) {
                                    // Besides empty values, rows holding the bare IR mask with
                                    // only underscores are dropped, because they carry no sheba
                                    // digits.
                                    if (!item.get("ShebaNo").toString().equals("") && !item.get("ShebaNo").toString().equals("IR________________________")) {
                                        item.put("NameShomare", item.get("ShebaNo").toString() + " " + item.get("NameSahebHesab").toString());
                                        a_lstHesabBank.add(item);
                                    }
                                }
                                c_Variables.a_ShebaNo = a_lstHesabBank;
                                a_spitbltaahodatidbestan.a_fillItems(a_Context, c_Variables.a_ShebaNo, "Id", "NameShomare", true);
                            }
                        }
                    }
                };
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public void a_SetVisibleView(int SelectedNoeId) {
        // The switch is on view ids, which is why both listeners pass a RadioButton's id and not
        // the kind number.
        switch (SelectedNoeId) {
            // Hessab
            case R.id.opt1:
                a_rgpNoeId = 1;
                a_pnlOther.setVisibility(View.VISIBLE);
                // Switch on means a hand-typed number (code x0); switch off means a pick from the
                // destination spinner (code x1).
                if (a_schOther.a_getValue()) {
                    a_PDFFieldType = 10;
                    a_txtShomareBestan.setHint("0000000000");

                    // Customer "793" gets a different fixed prefix in the kind-1 mask; the ten
                    // digit slots match the ten-zero hint.
                    if (c_Variables.a_CustomerNo.equals("793")) {
                        a_txtShomareBestan.setMask("112-##-########");
                    } else {
                        a_txtShomareBestan.setMask("111-##-########");
                    };

                    a_spitbltaahodatidbestan.setVisibility(View.GONE);
                    a_txtNameBank.setVisibility(View.GONE);
                    a_lblNameBestan.setVisibility(View.VISIBLE);
                    a_pnlShomareBestan.setVisibility(View.VISIBLE);
                    // Only a typed kind-1 number has the check button, because only a_Save's
                    // kind-1 typed path needs a_VCodeTaahodatId.
                    a_btnCheckVCode.setVisibility(View.VISIBLE);
                } else {
                    a_PDFFieldType = 11;
                    a_spitbltaahodatidbestan.setVisibility(View.VISIBLE);
                    a_lblNameBestan.setVisibility(View.GONE);
                    a_pnlShomareBestan.setVisibility(View.GONE);
                    a_btnCheckVCode.setVisibility(View.GONE);
                }

                break;
            // kartekh
            case R.id.opt2:
                a_rgpNoeId = 2;
                a_PDFFieldType = 20;
                a_pnlOther.setVisibility(View.GONE);
                a_spitbltaahodatidbestan.setVisibility(View.VISIBLE);
                a_pnlShomareBestan.setVisibility(View.GONE);
                a_lblNameBestan.setVisibility(View.GONE);
                a_btnCheckVCode.setVisibility(View.GONE);
                a_txtNameBank.setVisibility(View.GONE);
                break;
            // card
            case R.id.opt3:
                a_rgpNoeId = 3;
                a_pnlOther.setVisibility(View.VISIBLE);
                a_btnCheckVCode.setVisibility(View.GONE);
                if (a_schOther.a_getValue()) {
                    a_PDFFieldType = 30;
                    a_spitbltaahodatidbestan.setVisibility(View.GONE);
                    a_lblNameBestan.setVisibility(View.VISIBLE);
                    a_pnlShomareBestan.setVisibility(View.VISIBLE);
                    a_txtNameBank.setVisibility(View.VISIBLE);
                    // Sixteen zeros in the hint match the sixteen slots of the card mask.
                    a_txtShomareBestan.setHint("0000000000000000");
                    a_txtShomareBestan.setMask("####-####-####-####");
                } else {
                    a_PDFFieldType = 31;
                    a_spitbltaahodatidbestan.setVisibility(View.VISIBLE);
                    a_lblNameBestan.setVisibility(View.GONE);
                    a_pnlShomareBestan.setVisibility(View.GONE);
                    a_txtNameBank.setVisibility(View.GONE);
                }
                break;
            // sheba
            case R.id.opt4:
            case R.id.opt5:
                // opt5 ("شبا پایا") is kind 5; both share the sheba list and mask.
                a_rgpNoeId = SelectedNoeId == R.id.opt5 ? 5 : 4;
                a_btnCheckVCode.setVisibility(View.GONE);
                a_pnlOther.setVisibility(View.VISIBLE);
                if (a_schOther.a_getValue()) {
                    // Typed sheba: kind 4 gives code 40 and kind 5 gives 50.
                    a_PDFFieldType = a_rgpNoeId * 10;
                    a_spitbltaahodatidbestan.setVisibility(View.GONE);
                    a_lblNameBestan.setVisibility(View.VISIBLE);
                    a_pnlShomareBestan.setVisibility(View.VISIBLE);
                    a_txtNameBank.setVisibility(View.VISIBLE);
                    a_txtShomareBestan.setHint("000000000000000000000000");
                    a_txtShomareBestan.setMask("IR##-####-####-####-####-####-##");
                } else {
                    // Picked sheba: kind 4 gives 41 and kind 5 gives 51.
                    a_PDFFieldType = a_rgpNoeId * 10 + 1;
                    a_spitbltaahodatidbestan.setVisibility(View.VISIBLE);
                    a_lblNameBestan.setVisibility(View.GONE);
                    a_pnlShomareBestan.setVisibility(View.GONE);
                    a_txtNameBank.setVisibility(View.GONE);
                }
                break;
        }

        // The destination spinner is reloaded only when it is in use, which means switch off or
        // kind 2; typed entries leave it untouched.
        if (a_schOther.a_getValue() == false || a_rgpNoeId == 2) {
            this.a_getSpiBestanItem(a_rgpNoeId);
        }

    }

    /**
     * Looks up a hand-typed account number against the selected source account. The id of an
     * earlier check is dropped first. On success it stores the found account id, fills amount,
     * name and kind from the reply, and enables or disables Save using the "Allow" flag.
     */
    public void a_checkVCode(View v) {

        // Source and number are read when the button is pressed; the server checks the number
        // against this source account.
        String a_Taahodat = ((c_Spinner) findViewById(R.id.spitbltaahodatidbedeh)).a_getSelectedId();
        String a_VCode = ((c_EditText_Mask) findViewById(R.id.txtShomareBestan)).a_getText();
        // Clearing the id first means a failed or pending check leaves a_Save refusing the typed
        // number.
        a_VCodeTaahodatId = "0";
        a_VCodeChecked = a_VCode;
        new c_WebService(v.getContext(), c_WebService.a_typWebservice.Belmeto, true, "b_sp_CheckVCode", new String[]{a_VCode, a_Taahodat}) {

            @Override
            public void PostExecute() {
                // An empty array counts as not found, the same as an empty reply or "null".
                if (a_Result.equals("null") || a_Result.equals("") || a_Result.equals("[]")) {
                    c_Alert.a_ShowToast(a_Context, "حساب مورد نظر یافت نشد", true);
                } else {
                    List<HashMap<String, Object>> lst = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                    // Only the first row of the reply is used.
                    HashMap<String, Object> item = lst.get(0);
                    if (item.containsKey("success") && item.get("success").toString().toLowerCase().equals("success")) {
                        // This id becomes the destination account that a_Save sends for a typed
                        // kind-1 number.
                        a_VCodeTaahodatId = item.get("tblTaahodatId").toString();
                        ((c_EditText) findViewById(R.id.txtmablagh)).a_setText(item.get("DefaultMablagh"));
                        ((c_EditText) findViewById(R.id.txtNameBestan)).a_setText(item.get("NameFamily"));
                        ((c_TextView) findViewById(R.id.lblDesNoe)).a_setText(item.get("DesNoe"));


                        // A fixed amount locks the amount field; the next checked account
                        // decides again.
                        findViewById(R.id.txtmablagh).setEnabled(!item.get("FixMablagh").equals(true));

                        c_Button btnSave = findViewById(R.id.btnsave);
                        // Save is disabled only when Allow is the Boolean false; any other value
                        // turns it back on with the normal background.
                        if (item.get("Allow").equals(false)) {
                            btnSave.setEnabled(false);
                            btnSave.setBackgroundResource(R.drawable.drw_btngray);
                        } else {
                            btnSave.setEnabled(true);
                            btnSave.setBackgroundResource(R.drawable.drw_btnmenu);
                        }

                    } else {
                        // Reject Identification
                        if (item.containsKey("Msg")) {
                            c_Alert.a_ShowToast(a_Context, item.get("Msg").toString(), true);
                        } else {
                            c_Alert.a_ShowToast(a_Context, "خطا در بررسی شماره تسهیلات / پس انداز", true);
                        }
                    }

                }
            }
        };

    }

    public void a_SaveShomare(View v) {

        // Favourite numbers are kept in the local tSaveHesab table, keyed by the number text as
        // shown in the mask.
        c_SqlHelper a_SqlHelper = new c_SqlHelper(v.getContext());

        // Text is passed through a_EscapeSql before it is placed inside quotes; a null result
        // means no row has this number.
        HashMap<String, Object> a_HM = a_SqlHelper.a_getHashMap("select * from tSaveHesab where sShomare='" + c_SqlHelper.a_EscapeSql(a_txtShomareBestan.a_getText()) + "'");

        // For a number already saved, only the name changes, to whatever the name field holds; its
        // saved kind stays as it was, and the checks below apply only to new rows.
        if (a_HM != null) {
            // UpDate
            String a_Query = "update tSaveHesab set sName='" + c_SqlHelper.a_EscapeSql(a_txtNameBestan.a_getText()) + "' where sShomare='" + c_SqlHelper.a_EscapeSql(a_txtShomareBestan.a_getText()) + "'";
            a_SqlHelper.a_Execute(a_Query);
            c_Alert.a_ShowToast(v.getContext(), "نام صاحب حساب بروز گردید", true);
        } else {
            // Rows are refused when the number or the name is empty.
            if (a_txtShomareBestan.a_getText().equals("")) {
                c_Alert.a_ShowToast(v.getContext(), "لطفا شماره را جهت ذخیره وارد نمایید", true);
                return;
            }

            // a_rgpNoeId starts at 1 and only ever takes the values 1 to 5, so this check never
            // triggers.
            if(a_rgpNoeId == 0)
            {
                c_Alert.a_ShowToast(v.getContext(), "لطفا ابتدا دکمه بررسی را بزنید", true);
                return;
            }

            if (a_txtNameBestan.a_getText().equals("")) {
                c_Alert.a_ShowToast(v.getContext(), "لطفا نام صاحب حساب را جهت ذخیره وارد نمایید", true);
                return;
            }

            // sType stores the current kind, so a saved number keeps the kind it was added under.
            String a_Query = "insert into tSaveHesab (sType,sShomare,sName) values(" + a_rgpNoeId + ",'" + c_SqlHelper.a_EscapeSql(a_txtShomareBestan.a_getText()) + "','" + c_SqlHelper.a_EscapeSql(a_txtNameBestan.a_getText()) + "')";
            a_SqlHelper.a_Execute(a_Query);
            c_Alert.a_ShowToast(v.getContext(), "شماره مورد نظر به موارد پر کاربرد اضافه گردید", true);
        }
    }

    //Show Saved Hesab or Cards
    public void a_ListSavedShomare(View v) {
        try {

            final cListSaveShomare_dlg a_cListSaveShomare;
            // The dialog is given the current kind; the chosen number and name are read from its
            // a_Shomare and a_Name fields when the positive button is pressed.
            a_cListSaveShomare = new cListSaveShomare_dlg(this, a_rgpNoeId);
            a_cListSaveShomare.setPositiveButton("انتخاب", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {


                    // Clearing first removes the old number, so the masked setter starts from an
                    // empty field.
                    a_txtShomareBestan.setText("");
                    // The saved number is written into the mask of the current kind.
                    a_txtShomareBestan.a_setText(a_cListSaveShomare.a_Shomare);

                    a_txtNameBestan.a_setText(a_cListSaveShomare.a_Name);

                }
            });

            // The negative button clears both the number and the name.
            a_cListSaveShomare.setNegativeButton("بدون مقدار", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {


                    a_txtShomareBestan.setText("");

                    a_txtNameBestan.setText("");
                }
            });

            a_cListSaveShomare.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Validates the chosen destination, the amount and the source balance, then sends the
     * transfer. For customer "708" it first waits for the daily-limit check, whose callback calls
     * this method again with a_InDayChecked set, and only that second pass sends the request.
     */
    public void a_Save(View v) {
        final c_Spinner a_spitbltaahodatidbedeh = findViewById(R.id.spitbltaahodatidbedeh);
        // Source account id, sent as the second request parameter and used for the daily-limit
        // query.
        String a_tblTaahodat1Id = a_spitbltaahodatidbedeh.a_getSelectedId();

        // Each kind fills only its own destination values; every other value stays null in the
        // request.
        String a_wwwtblTaahodatIdBestan = null;
        String a_txtHesabNo = null;
        String a_txtCardNo = null;
        String a_txtNoeId = null;
        String a_strNameBestan = null;
        String a_strNameBank = null;

        String a_strMablagh = "";
        String a_txtsharh = "";

        if (a_rgpNoeId == 1) {
            if (a_schOther.a_getValue() == false) {
                // A selected id of "0" means nothing is picked in the spinner.
                if (((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedId().equals("0")) {
                    c_Alert.a_ShowToast(v.getContext(), "لطفا شماره حساب را انتخاب نمایید", true);
                    return;
                } else {
                    a_wwwtblTaahodatIdBestan = ((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedId();
                }
            } else {
                if (a_rgpNoeId == 1 && a_schOther.a_getValue() == true) {
                    // The typed number must match the one last checked and that check must have
                    // found an account; otherwise the check button has to be pressed again.
                    if (a_VCodeTaahodatId.equals("0") || !a_VCodeChecked.equals(a_txtShomareBestan.a_getText())) {
                        c_Alert.a_ShowToast(v.getContext(), "لطفا ابتدا دکمه بررسی را بزنید", true);
                        return;
                    } else {
                        a_wwwtblTaahodatIdBestan = a_VCodeTaahodatId;
                    }
                }
            }
        }

        // Kind 1 leaves the NoeId null and names its destination by a_wwwtblTaahodatIdBestan
        // instead.
        a_txtNoeId = null;
        // Kind 2 sends the picked HesabNo with NoeId "6" and no holder or bank name.
        if (a_rgpNoeId == 2) {

            if (((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedId().equals("0")) {
                c_Alert.a_ShowToast(v.getContext(), "لطفا شماره حساب را انتخاب نمایید", true);
                return;
            } else {
                a_txtHesabNo = ((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedField("HesabNo").toString();
                a_strNameBestan = null;
                a_strNameBank = null;
                a_txtNoeId = "6";
            }
        }

        a_txtCardNo = null;

        // Cards are sent with NoeId "5", whether picked or typed.
        if (a_rgpNoeId == 3) {
            if (a_schOther.a_getValue() == false) {

                if (((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedId().equals("0")) {
                    c_Alert.a_ShowToast(v.getContext(), "لطفا شماره کارت را انتخاب نمایید", true);
                    return;
                } else {
                    // Dashes are stripped, so "1111-2222-3333-4444" is sent as "1111222233334444".
                    a_txtCardNo = ((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedField("CardNo").toString().replace("-", "");
                    a_txtNoeId = "5";
                }

            } else {
                if (a_rgpNoeId == 3 && a_schOther.a_getValue() == true) {
                    a_txtCardNo = ((c_EditText_Mask) findViewById(R.id.txtShomareBestan)).a_getText().replace("-", "");
                    // The all-zero number is refused as not entered.
                    if (a_txtCardNo.equals("0000000000000000")) {
                        c_Alert.a_ShowToast(v.getContext(), "لطفا شماره کارت را وارد نمایید", true);
                        return;
                    }
                    a_txtNoeId = "5";
                }
            }
        }

        String a_txtShabaNo = null;
        // Kind 4 sends the sheba with NoeId "4"; the mask's dashes are removed and the IR prefix
        // is kept.
        if (a_rgpNoeId == 4) {
            if (a_schOther.a_getValue() == false) {
                if (((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedId().equals("0")) {
                    c_Alert.a_ShowToast(v.getContext(), "لطفا شماره شبا را انتخاب نمایید", true);
                    return;
                } else {
                    a_txtShabaNo = ((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedField("ShebaNo").toString().replace("-", "");
                    a_txtNoeId = "4";
                }
            } else {
                if (a_rgpNoeId == 4 && a_schOther.a_getValue() == true) {
                    a_txtShabaNo = ((c_EditText_Mask) findViewById(R.id.txtShomareBestan)).a_getText().replace("-", "");
                    if (a_txtShabaNo.equals("IR000000000000000000000000")) {
                        c_Alert.a_ShowToast(v.getContext(), "لطفا شماره شبا را وارد نمایید", true);
                        return;
                    }
                    a_txtNoeId = "4";
                }
            }
        }
        // Kind 5 takes the same sheba steps as kind 4; only the NoeId differs.
        if (a_rgpNoeId == 5) {
            if (a_schOther.a_getValue() == false) {
                if (((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedId().equals("0")) {
                    c_Alert.a_ShowToast(v.getContext(), "لطفا شماره شبا را انتخاب نمایید", true);
                    return;
                } else {
                    a_txtShabaNo = ((c_Spinner) findViewById(R.id.spitbltaahodatidbestan)).a_getSelectedField("ShebaNo").toString().replace("-", "");
                    a_txtNoeId = "3";
                }
            } else {
                if (a_rgpNoeId == 5 && a_schOther.a_getValue() == true) {
                    a_txtShabaNo = ((c_EditText_Mask) findViewById(R.id.txtShomareBestan)).a_getText().replace("-", "");
                    if (a_txtShabaNo.equals("IR000000000000000000000000")) {
                        c_Alert.a_ShowToast(v.getContext(), "لطفا شماره شبا را وارد نمایید", true);
                        return;
                    }
                    a_txtNoeId = "3";
                }
            }
        }

        // Typed card and sheba entries also need a bank name and a holder name, checked in that
        // order, so one toast shows at a time.
        if (a_rgpNoeId == 3 || a_rgpNoeId == 4 || a_rgpNoeId == 5) {
            if (a_schOther.a_getValue() == true) {
                a_strNameBestan = a_txtNameBestan.a_getText();
                a_strNameBank = a_txtNameBank.a_getText();
                if (a_strNameBank.equals("")) {
                    c_Alert.a_ShowToast(v.getContext(), "لطفا نام بانک را وارد نمایید", true);
                    return;
                } else {
                    if (a_strNameBestan.equals("")) {
                        c_Alert.a_ShowToast(v.getContext(), "لطفا نام شخص را وارد نمایید", true);
                        return;
                    }
                }
            }
        }
        // a_getValue gives the amount string that is sent to the server as is, while the parsed
        // copy is used only for the checks below.
        a_strMablagh= ((c_EditText) findViewById(R.id.txtmablagh)).a_getValue();
        a_txtsharh= ((c_EditText) findViewById(R.id.txtsharh)).a_getText();

        a_nMablagh = 0.0f;
        // Arabic-Indic digits are converted before parsing; an empty field stays at 0 and is
        // refused below.
        if (!a_strMablagh.equals("")) {
            a_nMablagh = Float.parseFloat(c_Public.a_arabicToDecimal(a_strMablagh));
        }
        if (a_nMablagh.equals(0.0f)) {
            c_Alert.a_ShowToast(v.getContext(), "لطفا مبلغ را وارد نمایید", true);
            return;
        }

        // An amount equal to the source balance passes: with Mande 1000, an amount of 1000 is
        // accepted and 1001 is stopped.
        Float a_mande = Float.parseFloat(a_spitbltaahodatidbedeh.a_getSelectedField("Mande").toString());
        if (a_nMablagh > a_mande) {
            c_Alert.a_ShowAlert(this, SweetAlertDialog.WARNING_TYPE, "خطا در انتقال وجه", "مبلغ وارد شده از مانده حساب بیشتر می باشد", "قبول", true);
            return;
        }

        try {
            // The daily-limit check exists only for customer "708" and covers the chosen source
            // account. It runs asynchronously, so the request below is sent only from its
            // callback, which runs a_Save again when the amount keeps within the limit.
            if (c_Variables.a_CustomerNo.equals("708") && !a_InDayChecked) {
                new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_Sp_MabBardashtInDay_HampaVer1", new String[]{a_tblTaahodat1Id}) {
                    @Override
                    public void PostExecute() {
                        // An empty reply list stops the save with an error dialog.
                        List<HashMap<String, Object>> lst = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                        if (lst.size() == 0) {
                            c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.ERROR_TYPE, "خطا در ثبت درخواست", "", "قبول", true);
                        } else {
                            HashMap<String, Object> item = lst.get(0);
                            // Without SumBedeh in the reply the save goes on. With it, the day's
                            // total plus this amount must not exceed 5,000,000,000: for example
                            // 4,999,000,000 plus 2,000,000 gives 5,001,000,000 and is refused.
                            if (item.containsKey("SumBedeh")) {
                                if (Float.parseFloat(item.get("SumBedeh").toString()) + a_nMablagh > 5000000000d) {
                                    c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا در انتقال وجه", "سقف مبلغ مجاز برداشت از حساب رعایت نشده است", "قبول", true);
                                    return;
                                }
                            }
                            // The flag is true only while the second pass runs, so that pass skips
                            // this check and sends the request; it is then cleared for the next
                            // press.
                            a_InDayChecked = true;
                            // The second pass reads every field again, so edits made while the
                            // check was running are the ones sent.
                            a_Save(v);
                            a_InDayChecked = false;
                        }
                    }
                };
                return;
            }
        } catch (Exception e) {
            new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_ExecuteQueryHampa", new String[]{""}) {
                @Override
                public void PostExecute() {
                }
            };
        }

        // The server procedure takes sixteen positional values: destination account id, source id,
        // amount text, description, card, sheba, holder name, NoeId, HesabNo and bank name in
        // their places, with fixed nulls and "0" in the rest. The order must match the procedure.
        String[] a_Params = {a_wwwtblTaahodatIdBestan, a_tblTaahodat1Id, a_strMablagh, a_txtsharh, null, a_txtCardNo, a_txtShabaNo, a_strNameBestan, a_txtNoeId, a_txtHesabNo, null, "0", "0", a_strNameBank, null, null};
        new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_InsNewEnteghal_Ver7", a_Params) {
            @Override
            public void PostExecute() {
                // A "null" reply in any letter case is reported as a failed request.
                if (a_Result.toLowerCase().equals("null")) {
                    c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.ERROR_TYPE, "خطا در ثبت درخواست", "", "قبول", true);
                } else {
                    List<HashMap<String, Object>> lst = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                    if (lst.size() == 0) {
                        c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.ERROR_TYPE, "خطا در ثبت درخواست", "", "قبول", true);
                        return;
                    }

                    HashMap<String, Object> item = lst.get(0);
                    String a_Msg = "";
                    // A row with ErrorCode, or without success, is shown as an error that includes
                    // the code.
                    if (item.containsKey("ErrorCode") || !item.containsKey("success")) {

                        c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.ERROR_TYPE, "خطا در ثبت درخواست\n ErrorCode: " + item.get("ErrorCode"), "", "قبول", true);
                        return;
                    } else if (item.containsKey("success")) {
                        // Only a success value equal to "success", ignoring case, opens the
                        // dialog; any other value shows nothing.
                        if (item.containsKey("success") && item.get("success").toString().toLowerCase().equals("success")) {
                            // The tracking code line appears only when the reply carries
                            // CodeRahgiri.
                            if( item.get("CodeRahgiri") != null) {
                                a_Msg = "کد رهگیری : " + item.get("CodeRahgiri").toString();
                            }

                            // The success dialog cannot be cancelled, so the user has to choose
                            // either the receipt or close, and both end the activity.
                            SweetAlertDialog a_Alert = new SweetAlertDialog(a_Context, SweetAlertDialog.SUCCESS_TYPE);
                            a_Alert.setTitleText("درخواست شما با موفقیت ثبت گردید");
                            a_Alert.setContentText(a_Msg);
                            a_Alert.setConfirmText("صدور رسید");
                            a_Alert.setCancelable(false);
                            a_Alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                     // Without a_Logo, ScaledBmpLogo keeps its earlier value,
                                     // which is null until a logo is first scaled, and generatePDF
                                     // then draws no logo.
                                     if (c_Variables.a_Logo != null)
                                     {
                                         ScaledBmpLogo = Bitmap.createScaledBitmap(c_Variables.a_Logo, 64, 64, false);
                                     }

                                    // Footer and background are decoded and scaled on every tap,
                                    // before the permission check, so generatePDF always finds
                                    // them set.
                                    BmpFooter = BitmapFactory.decodeResource(getResources(), R.drawable.bnplogo256);
                                    ScaledBmpFooter = Bitmap.createScaledBitmap(BmpFooter, 16, 16, false);




                                    BmpBackground = BitmapFactory.decodeResource(getResources(), R.drawable.transaction_background);
                                    ScaledBmpBackground = Bitmap.createScaledBitmap(BmpBackground, pagewidth, pageHeight, false);

                                    // Without the permissions the tap only asks for them; the
                                    // dialog stays, and the next tap writes the receipt.
                                    if (!checkPermission()) {
                                        requestPermission();
                                        return;
                                    }

                                    PersianCalendar a_CurDate = new PersianCalendar();
                                    String a_currentDate = a_CurDate.getPersianShortDate();

                                    // If getTime returns a java.util.Date, its usual toString form
                                    // "EEE MMM dd HH:mm:ss zzz yyyy" puts HH:mm:ss at characters
                                    // 11 to 18.
                                    String a_Zman = a_CurDate.getTime().toString().substring(11, 19);
                                    // Both source values come from the source account's VCode.
                                    String a_HesabMabda = a_spitblTaahodatIdBedeh.a_getSelectedField("VCode").toString();
                                    String a_HesabeMab = a_spitblTaahodatIdBedeh.a_getSelectedField("VCode").toString();
                                    // The holder name stays empty unless the destination was
                                    // typed, and generatePDF prints the holder line only when it
                                    // is non-empty.
                                    String a_HesabeMaghsad = "";
                                    String a_ShomareHesab = "";
                                    // The code chosen in a_SetVisibleView decides what the
                                    // destination line shows. Typed entries (x0) also show the
                                    // holder name. Codes 50 and 51 are those of kind 5.
                                    switch (a_PDFFieldType) {
                                        // Code 0, meaning no kind was set yet, prints an empty
                                        // destination.
                                        default:
                                            a_ShomareHesab = "";
                                            break;

                                        case 10:
                                            a_ShomareHesab = a_txtShomareBestan.a_getText();
                                            a_HesabeMaghsad = a_txtNameBestan.a_getText();
                                            break;

                                        case 11:
                                            // A picked own account shows its VCode.
                                            a_ShomareHesab = a_spitbltaahodatidbestan.a_getSelectedField("VCode").toString();
                                            break;

                                        case 20:
                                            // Trimmed so padded values from the server print
                                            // without surrounding spaces.
                                            a_ShomareHesab = a_spitbltaahodatidbestan.a_getSelectedField("HesabNo").toString().trim();
                                            break;

                                        case 30:
                                            a_ShomareHesab = a_txtShomareBestan.a_getText().toString();
                                            a_HesabeMaghsad = a_txtNameBestan.a_getText().toString();
                                            break;

                                        case 31:
                                            a_ShomareHesab = a_spitbltaahodatidbestan.a_getSelectedField("CardNo").toString().trim();
                                            break;

                                        case 40:
                                            a_ShomareHesab = a_txtShomareBestan.a_getText();
                                            a_HesabeMaghsad = a_txtNameBestan.a_getText();
                                            break;

                                        case 41:
                                            // A picked sheba prints its NameShomare, which joins
                                            // the number and the holder name built in
                                            // a_getSpiBestanItem.
                                            a_ShomareHesab = a_spitbltaahodatidbestan.a_getSelectedField("NameShomare").toString();
                                            break;

                                        case 50:
                                            a_ShomareHesab = a_txtShomareBestan.a_getText();
                                            a_HesabeMaghsad = a_txtNameBestan.a_getText();
                                            break;

                                        case 51:
                                            a_ShomareHesab = a_spitbltaahodatidbestan.a_getSelectedField("NameShomare").toString();
                                            break;
                                    }

                                    // A receipt that could not be written is not opened.
                                    if (!generatePDF(c_Variables.a_CustomerName, a_currentDate, a_Zman, a_HesabMabda, a_HesabeMab,
                                            a_txtmablagh.a_getText() , a_HesabeMaghsad , a_ShomareHesab ))
                                        return;
                                    // The same fixed path generatePDF writes to, under the
                                    // external storage root.
                                    String pdfFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/رسید واریزآنلاین.pdf";

                                    File file = new File(pdfFilePath);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);

                                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    // The chooser lets the user pick a PDF viewer; when none can
                                    // start, a toast is shown.
                                    Intent chooser = Intent.createChooser(intent, "Open File");
                                    try {
                                        startActivity(chooser);

                                    } catch (Exception ex) {
                                        Toast.makeText(cEnteghalVajh_act.this, "برنامه خواندن PDF پیدا نشد", Toast.LENGTH_SHORT).show();
                                    }

                                    // The dialog closes and the activity finishes whether or not a
                                    // viewer opened.
                                    a_Alert.dismissWithAnimation();
                                    finish();
                                }
                            });
                            a_Alert.showCancelButton(true);
                            a_Alert.setCancelText("بستن");
                            // Closing without a receipt also finishes the activity.
                            a_Alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            });

                            a_Alert.show();
                        }


                    }
                }

            }
        };
    }

    /**
     * Builds the own-account destination list: all own accounts except the selected source, plus
     * the loans whose balance is not "0.0". The loan list is fetched once and cached in
     * c_Variables.a_ListVam, which keeps its settled loans. Nothing happens when the source id is
     * "0" (no selection).
     */
    private void a_fillSpitblTaahodatIdBestanItems(final HashMap<String, Object> a_Removeitem) {

        // "0" as the source id means no account is selected, and the destination list is left as
        // it was.
        if (!a_Removeitem.get("Id").equals("0")) {
            if (c_Variables.a_ListVam.size() == 0) {
                // Loans are fetched for the member with the second argument "1", and only when the
                // a_ListVam cache is empty.
                new c_WebService(this, c_WebService.a_typWebservice.Belmeto, true, "b_sp_SelTaahodat", new String[]{c_Variables.a_wwwtblAzaId, "1"}) {

                    @Override
                    public void PostExecute() {
                        // An empty reply caches nothing and leaves the spinner as it was, so the
                        // next call asks again.
                        if (!a_Result.equals("")) {
                            // Working on a copy keeps c_Variables.a_ListHesab whole; remove drops
                            // the first row equal to the source row.
                            List<HashMap<String, Object>> a_lstItems = new ArrayList<>(c_Variables.a_ListHesab);
                            a_lstItems.remove(a_Removeitem);
                            // The reply is parsed twice: one list goes into the cache unfiltered
                            // and the other is filtered for display.
                            c_Variables.a_ListVam = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                            List<HashMap<String, Object>> a_ALst = new ArrayList<>();
                            a_ALst = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                            // Rows whose Mande equals the text "0.0" are dropped; the comparison
                            // is on the value's text.
                            c_ArrayUtil.a_lstRemoveKeyValue(a_ALst, "Mande", "0.0");
                            // Own accounts come first in the spinner, followed by the open loans.
                            a_lstItems.addAll(a_ALst);
                            a_spitbltaahodatidbestan.a_fillItems(a_Context, a_lstItems, "Id", "VcodeDesNo", false);
                        }
                    }
                };
            } else {
                List<HashMap<String, Object>> a_lstItems = new ArrayList<>(c_Variables.a_ListHesab);
                a_lstItems.remove(a_Removeitem);

                // The filter runs on a copy, so the cached list keeps its zero-balance loans.
                List<HashMap<String, Object>> a_ALst = new ArrayList<>(c_Variables.a_ListVam);
                c_ArrayUtil.a_lstRemoveKeyValue(a_ALst, "Mande", "0.0");
                a_lstItems.addAll(a_ALst);

                a_spitbltaahodatidbestan.a_fillItems(this, a_lstItems, "Id", "VcodeDesNo", false);
            }
            // Picking a destination loan fills the amount with its "MabAvalinForPar" value, or
            // clears it, after the first fetch as well as on the cached path.
            a_spitbltaahodatidbestan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Rows without MabAvalinForPar, such as own accounts, clear the amount field.
                    if (a_spitbltaahodatidbestan.a_getSelectedField("MabAvalinForPar") != null) {
                        a_txtmablagh.a_setText(a_spitbltaahodatidbestan.a_getSelectedField("MabAvalinForPar"));
                    } else {
                        a_txtmablagh.a_setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    /**
     * Draws a single 280x396 receipt page and writes it to a fixed file in external storage,
     * replacing any earlier receipt, and tells whether the file was written. ScaledBmpFooter and
     * ScaledBmpBackground must be set before this call.
     */
    private boolean generatePDF( String a_CustomerName,String a_CurrentDate,String a_Timepdf, String a_HesabMabda, String a_ShLngPishfarz,String a_Mablagh,String a_CustomerMaghsad,String a_ShLngMaghsad)
    {
        //یک شی از کلاس PdfDocument
        PdfDocument pdfDocument = new PdfDocument();

        // conPaint is used only for the bitmaps; the three text paints differ in size and
        // alignment.
        Paint conPaint = new Paint();
        Paint titlePaint = new Paint();
        Paint bodyPaint = new Paint();
        Paint miniPaint = new Paint();

        // The 1 is the page number; the receipt is a single page.
        PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight, 1).create();

        PdfDocument.Page myPage = pdfDocument.startPage(myPageInfo);
        Canvas canvas = myPage.getCanvas();

        // The background is drawn first, so the logo and footer are on top of it.
        canvas.drawBitmap(ScaledBmpBackground, 0, 0, conPaint);
        // The logo is optional, while background and footer are required.
        if (ScaledBmpLogo != null) {
            canvas.drawBitmap(ScaledBmpLogo, 15, 15, conPaint);
        }
        // A 16-point footer at x 130 covers 130 to 146, which is about the middle of the 280-point
        // page.
        canvas.drawBitmap(ScaledBmpFooter, 130, 365, conPaint);

        Typeface titleBold = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        Typeface normal = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        Typeface miniNormal = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        titlePaint.setTypeface(titleBold);

        bodyPaint.setTypeface(normal);
        miniPaint.setTypeface(miniNormal);

        // Sizes in points: 14 for titles, 12 for the body and 9 for the date, time and footer
        // text.
        titlePaint.setTextSize(14f);
        bodyPaint.setTextSize(12f);
        miniPaint.setTextSize(9f);

        // set text color
        titlePaint.setColor(ContextCompat.getColor(this, R.color.TextColor5));
        bodyPaint.setColor(ContextCompat.getColor(this, R.color.TextColor5));
        miniPaint.setColor(ContextCompat.getColor(this, R.color.TextColor5));
        // Title and body are centred, and every centred line is drawn at x 140, half the page
        // width; the mini text keeps the default left alignment.
        titlePaint.setTextAlign(Paint.Align.CENTER);

        bodyPaint.setTextAlign(Paint.Align.CENTER);
        final String dateLabel = "تاریخ تراکنش : ";
        final String timeLabel = "ساعت تراکنش : ";

        // Labels start further right than their values at x 150, which suits right-to-left
        // reading.
        canvas.drawText(dateLabel, 220, 20, miniPaint);
        canvas.drawText(timeLabel, 217, 35, miniPaint);

        canvas.drawText(a_CurrentDate, 150, 20, miniPaint);
        canvas.drawText(a_Timepdf, 150, 35, miniPaint);

        // Customer name and the screen title form the heading at y 100 and 120.
        canvas.drawText(a_CustomerName, 140, 100, titlePaint);

        canvas.drawText("انتقال وجه", 140, 120, titlePaint);

        // Data to print in the PDF
        final String lineHesabMabda = " حساب مبدأ : " + a_HesabMabda;
        final String lineMablagh = "مبلغ انتقال : " + a_Mablagh + " ریال";
        final String lineHesabMaghsad = "حساب مقصد : " + a_ShLngMaghsad;
        final String lineSahebHesab = "صاحب حساب : " + a_CustomerMaghsad;

        // Body lines are spaced 25 points apart, from y 160 down to 235.
        canvas.drawText(lineHesabMabda, 140, 160, bodyPaint);
        canvas.drawText(lineMablagh, 140, 185, bodyPaint);
        canvas.drawText(lineHesabMaghsad, 140, 210, bodyPaint);
        // The holder line is printed only for typed destinations, the codes ending in 0.
        if(!a_CustomerMaghsad.isEmpty())
        {
            canvas.drawText(lineSahebHesab, 140, 235, bodyPaint);
        }

        canvas.drawText("transfer-portal.example", 120, 390, miniPaint);

        titlePaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        titlePaint.setColor(ContextCompat.getColor(this, R.color.TextColor5));
        titlePaint.setTextSize(15);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("", 396, 560, titlePaint);

        // The page must be finished before the document is written.
        pdfDocument.finishPage(myPage);

        //تعیین مسیر ذخیره سازی فایل
        File file = new File(Environment.getExternalStorageDirectory(), "/رسید واریزآنلاین.pdf");

        boolean a_Written = false;
        // Try-with-resources closes the stream even when writing fails; the toast and the true
        // result come only after a full write.
        try (FileOutputStream a_Out = new FileOutputStream(file)) {
            //نوشتن اطلاعات به صورت فایل pdf  در مسیر فوق
            pdfDocument.writeTo(a_Out);

            Toast.makeText(this, "فایل در مسیر پیشفرض ایجاد شد.", Toast.LENGTH_SHORT).show();
            a_Written = true;


        } catch (IOException e) {
            e.printStackTrace();
        }

        //بستن شی
        pdfDocument.close();
        return a_Written;
    }

    private boolean checkPermission() {
        //بررسی اینکه آیا مجوزهای فایل نوشتن و خواندن در حافظه را داریم یا نه
        int write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The answer comes back through onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which Android returns when the request is interrupted,
                // leaves the screen as it is.
                if (grantResults.length > 0) {
                    // Indexes follow the order of the request array: write first, then read.
                    boolean writeStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (writeStorage && readStorage) {
                        Toast.makeText(this, "دسترسی کامل", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "عدم دسترسی", Toast.LENGTH_SHORT).show();
                        // Refusing either permission finishes the activity, which also closes the
                        // success dialog.
                        finish();
                    }

                }
                break;
        }
    }


}
