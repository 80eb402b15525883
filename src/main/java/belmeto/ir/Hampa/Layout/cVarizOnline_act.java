/*
 * Runs an online deposit screen: the user enters an account or facility number, a_checkVCode looks
 * it up through a web service, and the reply fills the holder name, amount and type description
 * and shows the save button. a_Save then opens a payment page in a browser, built from the
 * looked-up ids and the session token. a_SaveShomare keeps number and name in the local table
 * tSaveHesab, and a_ListSavedShomare lets the user pick one back through a dialog. The three
 * string fields link the lookup to payment, so a lookup must come first.
 */
package belmeto.ir.Hampa.Layout;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_SqlHelper;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_Button;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_EditText_Mask;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cVarizOnline_act extends c_AppCompatActivity
{
    c_Button a_btnCheckVCode;

    c_EditText_Mask a_txtShomareBestan;
    c_TextView a_lbtMablagh;
    c_EditText a_txtNameBestan;
    /**
     * Both ids go back to "0" when a lookup starts and stay so unless it succeeds; a_Save and
     * a_SaveShomare read "0" as "no lookup done yet". a_VCodeChecked is the number looked up, and
     * a_Save pays only while the field still shows it.
     */
    String a_VCodeTaahodatId = "0";
    String a_tSarfaslTypeId = "0";
    String a_VCodeChecked = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both are assigned before super.onCreate, so they are already set when the base class's
        // onCreate runs.
        p_ContentView = R.layout.varizonline;
        p_Title = "واریز آنلاین";

        super.onCreate(savedInstanceState);

        a_btnCheckVCode = findViewById(R.id.btnCheckVCode);

        a_txtShomareBestan = findViewById(R.id.txtShomareBestan);
        a_txtShomareBestan.setHint("0000000000");
        a_txtShomareBestan.setMask("111-##-########");

        a_txtNameBestan = findViewById(R.id.txtNameBestan);
        a_lbtMablagh = findViewById(R.id.lbtMablagh);
    }

    public void a_checkVCode(final View view)
    {
        final c_EditText_Mask txtShomare = findViewById(R.id.txtShomareBestan);
        String a_ShomareVaz = txtShomare.a_getText();
        // The reset comes before the input checks, so even a rejected empty entry cancels an
        // earlier lookup: after a successful lookup of one number, clearing the field and pressing
        // check leaves the ids at "0", and a_Save refuses.
        a_VCodeTaahodatId = a_tSarfaslTypeId = "0";
        a_VCodeChecked = a_ShomareVaz;
        // The field showing exactly "111-00-00000000" is rejected the same way as an empty one.
        if (a_ShomareVaz.equals("") || a_ShomareVaz.equals("111-00-00000000"))
        {
            c_Alert.a_ShowToast(view.getContext(), "لطفا شماره حساب  / تسهیلات را وارد کنید", true);
            return;
        }

        // The number and a null go to b_sp_CheckVCode, and PostExecute then reads the reply from
        // a_Result.
        new c_WebService(view.getContext(), c_WebService.a_typWebservice.Belmeto, true, "b_sp_CheckVCode", new String[]{a_ShomareVaz, null}){
            @Override
            public void PostExecute()
            {
                // On these replies the save button keeps its earlier visibility, but the ids are
                // already "0", so a_Save still blocks payment.
                if (a_Result.equals("null") || a_Result.equals("") || a_Result.equals("[]")) {
                    c_Alert.a_ShowToast(a_Context, "حساب مورد نظر یافت نشد", true);
                    return;
                }

                List<HashMap<String, Object>> ListRecords = c_ArrayUtil.a_cnvJString2List(a_Result, false, true);
                // A parse failure returns silently, and the ids stay "0".
                if (ListRecords == null) {
                    return;
                }

                // Only the first record of the reply is used.
                HashMap<String, Object> records = ListRecords.get(0);
                // A failed or incomplete answer hides the save button and clears amount, name and
                // type, so stale data from an earlier lookup can't be paid. The two ids were
                // reset when the lookup started.
                if (!records.containsKey("success") || !records.get("success").toString().toLowerCase().equals("success") || records.get("tblTaahodatId").toString().equals(""))
                {
                    findViewById(R.id.btnsave).setVisibility(View.GONE);
                    ((c_TextView)findViewById(R.id.lbtMablagh)).a_setCash(0);

                    ((c_EditText)findViewById(R.id.txtNameBestan)).a_setText("");
                    ((c_TextView)findViewById(R.id.lblDesNoe)).a_setText("");

                    // A server message is shown when present, otherwise a generic error.
                    if (records.containsKey("Msg")) {
                        c_Alert.a_ShowToast(a_Context, records.get("Msg").toString(), true);
                    } else {
                        c_Alert.a_ShowToast(a_Context, "خطا در بررسی شماره تسهیلات / پس انداز", true);
                    }
                    return;
                }

                findViewById(R.id.btnsave).setVisibility(View.VISIBLE);
                // This is the only place the ids get real values, so payment is possible only
                // after a fully successful reply.
                a_VCodeTaahodatId = records.get("tblTaahodatId").toString();
                a_tSarfaslTypeId = records.get("tblSarfaslTypeId").toString();
                ((c_TextView)findViewById(R.id.lbtMablagh)).a_setCash(records.get("DefaultMablagh"));

                ((c_EditText)findViewById(R.id.txtNameBestan)).a_setText(records.get("NameFamily"));
                ((c_TextView)findViewById(R.id.lblDesNoe)).a_setText(records.get("DesNoe"));

                // Compared with Boolean true, so a string "true" from the parser would leave the
                // amount editable. The next lookup decides again.
                findViewById(R.id.lbtMablagh).setEnabled(!records.get("FixMablagh").equals(true));

                c_Button btnsave = findViewById(R.id.btnsave);
                // The value is compared with Boolean false, so any other value leaves the button
                // enabled with the normal background.
                if (records.get("Allow").equals(false))
                {
                    btnsave.setEnabled(false);
                    btnsave.setBackgroundResource(R.drawable.drw_btngray);
                }
                else
                {
                    btnsave.setEnabled(true);
                    btnsave.setBackgroundResource(R.drawable.drw_btnmenu);
                }
            }
        };
    }

    /**
     * A number already stored in tSaveHesab only has its name updated, with no lookup needed. A
     * new number needs a prior lookup (a_tSarfaslTypeId not "0") and a non-empty number and name,
     * and it is inserted with sType 1.
     */
    public void a_SaveShomare(View view)
    {
        c_SqlHelper a_SqlHelper = new c_SqlHelper(view.getContext());
        // A null map is taken to mean no saved row has this number.
        HashMap<String, Object> sqlMap = a_SqlHelper.a_getHashMap("select * from tSaveHesab where sShomare='"+ c_SqlHelper.a_EscapeSql(a_txtShomareBestan.a_getText())+"'");
        if (sqlMap!=null)
        {
            a_SqlHelper.a_Execute("update tSaveHesab set sName='"+c_SqlHelper.a_EscapeSql(a_txtNameBestan.a_getText())+"' where sShomare='"+ c_SqlHelper.a_EscapeSql(a_txtShomareBestan.a_getText())+"'");
            c_Alert.a_ShowToast(view.getContext(), "نام صاحب حساب بروز گردید", true);
            return;
        }

        if (a_tSarfaslTypeId.equals("0")){
            c_Alert.a_ShowToast(view.getContext(), "لطفا ابتدا دکمه بررسی را بزنید", true);
            return;
        }

        if (a_txtShomareBestan.a_getText().equals("")){
            c_Alert.a_ShowToast(view.getContext(), "لطفا شماره را جهت ذخیره وارد نمایید", true);
            return;
        }

        if (a_txtNameBestan.a_getText().equals("")){
            c_Alert.a_ShowToast(view.getContext(), "لطفا نام صاحب حساب را جهت ذخیره وارد نمایید", true);
            return;
        }

        // sType 1 matches the type this screen passes to cListSaveShomare_dlg, so the dialog lists
        // these rows.
        a_SqlHelper.a_Execute("insert into tSaveHesab (sType,sShomare,sName) values(1,'"+c_SqlHelper.a_EscapeSql(a_txtShomareBestan.a_getText())+
                "','"+c_SqlHelper.a_EscapeSql(a_txtNameBestan.a_getText())+"')");
        c_Alert.a_ShowToast(view.getContext(), "شماره مورد نظر به موارد پر کاربرد اضافه گردید", true);
    }

    public void a_ListSavedShomare(View v)
    {
        // Type 1 selects the rows a_SaveShomare stores.
        final cListSaveShomare_dlg a_cListSaveShomare = new cListSaveShomare_dlg(this, 1);
        a_cListSaveShomare.setPositiveButton("انتخاب", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The text is cleared before the hint and mask are changed, and only then is the
                // saved number set, so the new mask applies to it. Picking runs no lookup, so
                // a_Save still asks for one unless the picked number equals a_VCodeChecked.
                a_txtShomareBestan.setText("");
                a_txtShomareBestan.setHint("0000000000000");
                a_txtShomareBestan.setMask("###-##-########");
                a_txtShomareBestan.a_setText(a_cListSaveShomare.a_Shomare);
                a_txtNameBestan.a_setText(a_cListSaveShomare.a_Name);
            }
        });
        a_cListSaveShomare.setNegativeButton("بدون مقدار", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The negative button empties both fields instead of filling them.
                a_txtShomareBestan.setText("");
                a_txtNameBestan.setText("");
            }
        });
        a_cListSaveShomare.create().show();
    }

    public void a_Save(final View view)
    {
        // Payment needs an id from a successful lookup of the number shown.
        if (a_VCodeTaahodatId.equals("0") || !a_VCodeChecked.equals(a_txtShomareBestan.a_getText())){
            c_Alert.a_ShowToast(view.getContext(), "لطفا ابتدا دکمه بررسی را بزنید", true);
            return;
        }

        try {
            String a_Link;
            // An empty a_LinkHampaPay falls back to the page under a_WebPath. Both branches send
            // the same query: member id, the two looked-up ids and the token.
            if (c_PublicVariables.a_LinkHampaPay.equals(""))
                a_Link = c_PublicVariables.a_WebPath+"/ux/Moshtarian/HampaPay.aspx?tblAzaIdVariz="+ c_Variables.a_wwwtblAzaId+"&TaahodatId="+a_VCodeTaahodatId+"&SarfaslTypeId="+a_tSarfaslTypeId+"&Token="+ c_PublicVariables.a_Token;
            else
                a_Link = c_PublicVariables.a_LinkHampaPay+"?tblAzaIdVariz="+ c_Variables.a_wwwtblAzaId+"&TaahodatId="+a_VCodeTaahodatId+"&SarfaslTypeId="+a_tSarfaslTypeId+"&Token="+ c_PublicVariables.a_Token;

            Uri a_Uri = Uri.parse(a_Link.contains("http") ? a_Link : "https://" + a_Link);
            Intent a_Intent = new Intent(Intent.ACTION_VIEW, a_Uri);
            // Whichever app handles the URI opens the page, and if starting it throws, the error
            // is only printed and the user sees nothing.
            startActivity(a_Intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }
}
