/*
 * Shows the signed-in member's profile from the shared c_Variables.a_OzvInfo map and lets the
 * member set a new password. onCreate assigns the layout and title, calls super.onCreate, and then
 * fills the labels once. The password click checks the two entries. If they pass, it starts two
 * web service requests with the same user name, new password and a_CuCode, and each request shows
 * its own success toast.
 */
package belmeto.ir.Hampa.Layout;

import android.os.Bundle;
import android.view.View;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;

public class cOzvInfo_act  extends c_AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // p_ContentView and p_Title are assigned before super.onCreate, and the findViewById calls
        // in a_getData run only after it.
        p_ContentView=R.layout.ozvinfo;
        p_Title="مشخصات";
        super.onCreate(savedInstanceState);
        a_getData();
    }

    // <editor-fold desc="تعریف و استفاده از متدها">
    private void a_getData()
    {
        // Each label receives the raw Object from the map, so a missing key passes null to
        // a_setText. The name label joins OzvName and OzvFamily with a space, so a missing part
        // shows as the text "null" through string concatenation.
        HashMap<String,Object> a_ozvInfo= c_Variables.a_OzvInfo;
        ((c_TextView)findViewById(R.id.lbtnamefamily)).a_setText(a_ozvInfo.get("OzvName")+" "+a_ozvInfo.get("OzvFamily"));
        ((c_TextView)findViewById(R.id.lbtshomare)).a_setText(a_ozvInfo.get("ShomareOzv"));
        ((c_TextView)findViewById(R.id.lbtdateozv)).a_setText(a_ozvInfo.get("TarixOzv"));
        ((c_TextView)findViewById(R.id.lbtstat)).a_setText(a_ozvInfo.get("tblComboIdVazeit12"));
        ((c_TextView)findViewById(R.id.lbthoze)).a_setText(a_ozvInfo.get("NameHoze"));
        ((c_TextView)findViewById(R.id.lbtmalkiyat)).a_setText(a_ozvInfo.get("tblComboIdMalekiat24"));
        ((c_TextView)findViewById(R.id.lbtbirthdate)).a_setText(a_ozvInfo.get("BirthDate"));
        ((c_TextView)findViewById(R.id.lbtmobile)).a_setText(a_ozvInfo.get("Mobile"));
        ((c_TextView)findViewById(R.id.lbtaddress)).a_setText(a_ozvInfo.get("Adres"));
    }
    public void a_btnChangePss_Click(View v)
    {
        String a_Pss1=((c_EditText)findViewById(R.id.txtPss1)).a_getText();
        String a_Pss2=((c_EditText)findViewById(R.id.txtPss2)).a_getText();

        // The mismatch check runs before the blank check, so two different entries report a
        // mismatch even if one of them is blank. equals is exact, so a trailing space makes the
        // entries differ.
        if(!a_Pss1.equals(a_Pss2))
        {
            c_Alert.a_ShowToast(this,"رمز عبور و تکرار آن برابر نمی باشد",true);
            return;
        }
        // Whitespace-only input counts as empty, but the untrimmed a_Pss1 is what gets sent.
        if(a_Pss1.trim().equals(""))
        {
            c_Alert.a_ShowToast(this,"لطفا رمز عبور جدید را وارد نمایید",true);
            return;
        }
        // the new password is sent to both services
        new c_WebService(this, c_WebService.a_typWebservice.Belmeto_ChangePass,true,c_Variables.a_UserName,a_Pss1,c_PublicVariables.a_CuCode) {
            @Override
            public void PostExecute() {
                // A toast appears only for a reply that is non-empty, is not "[]" and contains OK.
                // Any other reply shows nothing.
                if(!a_Result.equals("") && !a_Result.equals("[]"))
                    if(a_Result.contains("OK"))
                    {
                        c_Alert.a_ShowToast(a_Context,"رمز عبور با موفقیت ذخیره گردید",true);
                    }

            }
        };
        // This request uses the same arguments as the first, so when both report OK the success
        // toast appears twice.
        new c_WebService(this, c_WebService.a_typWebservice.Belmeto_ChangePass_wcf2,true,c_Variables.a_UserName,a_Pss1,c_PublicVariables.a_CuCode) {
            @Override
            public void PostExecute() {
                if (!a_Result.equals("") && !a_Result.equals("[]"))
                    if (a_Result.contains("OK")) {
                        c_Alert.a_ShowToast(a_Context, "رمز عبور با موفقیت ذخیره گردید", true);
                    }

            }
        };
    }
    // </editor-fold>
}
