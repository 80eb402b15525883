/*
 * Shows the member's branch details along with the customer's name and logo. Branch data is
 * fetched through the selShobe procedure using a_wwwtblShobeId and then cached in
 * c_Variables.a_ShobeInfo. Later visits find the cache filled and show it without a request. Both
 * paths end in a_setViews, which copies fixed map keys into labels.
 */
package belmeto.ir.Hampa.Layout;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.util.HashMap;
import java.util.List;

public class cShobeInfo_act extends c_AppCompatActivity
{
    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        p_ContentView=R.layout.shobeinfo;
        p_Title="اطلاعات شعبه";

        // The customer name is set before any branch data arrives, and the logo is set only if a
        // bitmap is already held.
        super.onCreate(savedInstanceState);
        ((c_TextView)findViewById(R.id.imgCuName)).a_setText(c_Variables.a_CustomerName);
        a_getData();
        img= findViewById(R.id.imgCuLogo);
        if(c_Variables.a_Logo!=null)
            img.setImageBitmap(c_Variables.a_Logo);
    }

    private void a_getData()
    {
        // The cache is replaced only after a non-empty reply parses, so an error or empty reply
        // leaves it empty and the next visit fetches again.
        if(c_Variables.a_ShobeInfo.isEmpty())
        {
            new c_WebService(this, c_WebService.a_typWebservice.Belmeto,true,"[dbo].[selShobe]",new String []{c_Variables.a_wwwtblShobeId}) {
                @Override
                public void PostExecute() {
                    // Error replies are recognised by text content, the alert shows the raw reply,
                    // and the cache stays unset.
                    if(a_Result.contains("توکن نامعتبر") || a_Result.toString().contains("خطایی رخ داده است")) {
                        c_Alert.a_ShowAlert(a_Context, SweetAlertDialog.WARNING_TYPE, "خطا", a_Result, false);
                        return;
                    }
                    List<HashMap<String,Object>>a_List=c_ArrayUtil.a_cnvJString2List(a_Result,false,false);
                    // Only the first row is used; an empty list leaves the fields empty.
                    if (a_List.isEmpty()) return;
                    HashMap<String,Object>a_ShobeInfo= a_List.get(0);
                    // Caching before filling the views lets a reopened screen skip the request.
                    c_Variables.a_ShobeInfo=a_ShobeInfo;
                    a_setViews(a_ShobeInfo);
                }
            };
        }
        else
            a_setViews(c_Variables.a_ShobeInfo);
    }

    /**
     * Each label gets the raw map value, and a missing key passes null.
     */
    private void a_setViews(HashMap<String,Object>a_ShobeInfo)
    {
        ((c_TextView)findViewById(R.id.lbtNameShobe)).a_setText(a_ShobeInfo.get("NameShobe"));
        ((c_TextView)findViewById(R.id.lbtCodeShobe)).a_setText(a_ShobeInfo.get("CodeShobe"));
        ((c_TextView)findViewById(R.id.lbtTel)).a_setText(a_ShobeInfo.get("Tel"));
        ((c_TextView)findViewById(R.id.lbtFax)).a_setText(a_ShobeInfo.get("Fax"));
        ((c_TextView)findViewById(R.id.lbtCodePosti)).a_setText(a_ShobeInfo.get("CodePosti"));
        // Customer "801" gets a clickable link in place of the address text.
        if(c_Variables.a_CustomerNo.equals("801"))
        {
            // this customer shows a link to its branch address page instead of the address
            c_TextView lbtAdres=findViewById(R.id.lbtAdres);
            // This branch uses fixed text and ignores the Adres value from the map.
            lbtAdres.setText(Html.fromHtml("<a href=\"https://branches.example/Home/GetBranchAddress\">www.branches.example</a> "));
            // Without LinkMovementMethod the anchor span is drawn but tapping it does nothing.
            lbtAdres.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
            ((c_TextView)findViewById(R.id.lbtAdres)).a_setText(a_ShobeInfo.get("Adres"));
        ((c_TextView)findViewById(R.id.lbtShobeSMSNumber)).a_setText(a_ShobeInfo.get("ShobeSMSNumber"));
    }
}
