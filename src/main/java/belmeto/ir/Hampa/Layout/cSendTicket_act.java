/*
 * Lets a member type a message and send it through the web service by calling the stored procedure
 * b_sp_InsNewAzaMessage. The reply is parsed as a JSON list, and only its first row decides the
 * outcome. A Result of success shows a toast and closes the screen, and any other first row shows
 * an error dialog.
 */
package belmeto.ir.Hampa.Layout;

import android.os.Bundle;
import android.view.View;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_EditText;

import java.util.HashMap;
import java.util.List;

public class cSendTicket_act extends c_AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        p_ContentView=R.layout.sendticket;
        p_Title="ارسال پیام به مدیرعامل";
        super.onCreate(savedInstanceState);
    }

    public void a_Save(View v)
    {
        String a_Content=((c_EditText)findViewById(R.id.txtContent)).a_getText();
        // The procedure takes positional arguments: branch id, member id, message text, then an
        // empty string. The text is not checked, so an empty message is sent as is.
        String []a_Parameters={c_Variables.a_wwwtblShobeId ,c_Variables.a_wwwtblAzaId,a_Content,""};

                new c_WebService(cSendTicket_act.this, c_WebService.a_typWebservice.Belmeto,true,"b_sp_InsNewAzaMessage",a_Parameters) {
                    @Override
                    public void PostExecute() {
                        if (!a_Result.equals("") && !a_Result.equals("[]")) {
                            // An empty reply or "[]" ends here with no message shown to the user.
                            List<HashMap<String, Object>> a_List = c_ArrayUtil.a_cnvJString2List(a_Result, false, false);
                            if (a_List.size() == 0)
                                return;
                            HashMap<String, Object> a_Row = a_List.get(0);
                            // The comparison lowercases Result first, so "Success" or "SUCCESS"
                            // also count. A row without a Result key goes to the error branch.
                            if (a_Row.containsKey("Result") && a_Row.get("Result").toString().toLowerCase().equals("success")) {
                                    c_Alert.a_ShowToast(a_Context, "پیام شما با موفقیت ارسال شد", true);
                                    cSendTicket_act.this.finish();
                                }
                                else
                                {
                                    // The dialog text is a fixed prefix followed by ErrorCode and
                                    // Error joined directly, with no separator.
                                    c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.ERROR_TYPE, "خطا در وب سرویس", "WCF Error:" + a_Row.get("ErrorCode").toString() + a_Row.get("Error").toString(), "قبول", true);
                                }
                        }
                    }
                };
    }
}
