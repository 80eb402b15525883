/*
 * Shows the about screen: it puts the installed package's version name into one label and turns
 * the HTML in another label into a clickable link.
 */
package belmeto.ir.Hampa.Layout;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_TextView;

public class cAbout_act  extends c_AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        p_ContentView = R.layout.g_about;
        p_Title = "درباره ما";

        super.onCreate(savedInstanceState);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            c_TextView lbtversion = findViewById(R.id.lbtversion);
            lbtversion.a_setText("نسخه : " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The link setup sits outside the try, so the link still appears when the package lookup
        // fails, and the version label then stays unset.
        c_TextView lblwebsite = findViewById(R.id.lblwebsite);
        lblwebsite.setText(Html.fromHtml("<a href=\"https://vendor.example\">www.vendor.example</a> "));
        lblwebsite.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
