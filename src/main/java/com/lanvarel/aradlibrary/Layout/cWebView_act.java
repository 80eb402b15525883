/*
 * Activity that shows a web page in a WebView with JavaScript enabled. The page's address comes
 * from the "a_URL" intent extra. The field a_URL holds the current address and is shared by
 * onCreate, onResume, the refresh button and the link handler, which all load pages through
 * a_OpenURL. a_OpenURL closes the screen instead of loading when the address contains "main.aspx".
 * The back handler steps back through the WebView history and closes the screen once there is none
 * left.
 */
package com.lanvarel.aradlibrary.Layout;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvarel.aradlibrary.R;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;

public class cWebView_act extends c_AppCompatActivity {

    WebView myWebView;
    private String a_URL;
    private String mClassToLaunch, mClassToLaunchPackage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        p_ContentView = R.layout.g_webview;
        p_Title = "پرداخت آنلاین";

        super.onCreate(savedInstanceState);

        p_ParentActivity = "belmeto.ir.Hampa.Layout.cMain_act";
        myWebView = findViewById(R.id.wbvMain);

        if (getIntent().hasExtra("a_URL")) {
            a_URL = getIntent().getStringExtra("a_URL");
            if (!a_URL.contains("http://") && !a_URL.contains("https://")) {
                a_URL = "http://" + a_URL;
            }
            a_OpenURL(a_URL);
        }

        findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a_OpenURL(a_URL);
            }
        });
    }

    /**
     * With no extra given, a_URL stays null, so the resume and refresh calls return here without
     * doing anything.
     */
    private void a_OpenURL(String a_URL) {
        if (a_URL == null) {
            return;
        }
        if (a_URL.contains("main.aspx")) {
            finish();
        } else {
            myWebView.loadUrl(a_URL);
            // The client and the JavaScript setting are applied again on every call, after loadUrl
            // has been issued.
            myWebView.setWebViewClient(new MyWebViewClient());
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate on first start, so the first page is requested twice;
        // when the screen returns later, the last stored address is reloaded.
        a_OpenURL(a_URL);
    }

    public void a_btnBack_Click(View view) {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Returning false lets the WebView follow the link itself. Otherwise the link becomes
            // the stored a_URL, so a later refresh or resume reloads it, and a link containing
            // "main.aspx" closes the screen.
            if (a_URL.equals(host)) {
                return false;
            }
            a_URL = url;
            a_OpenURL(url);
            return true;
        }
    }
}
