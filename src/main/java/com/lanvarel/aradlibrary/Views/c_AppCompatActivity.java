/*
 * Base activity for screens. A subclass sets p_ContentView and p_Title, then calls super.onCreate.
 * That call inflates the layout and, if the layout has a toolbar, installs it as the action bar,
 * wires its back button to onBackPressed and fills its title label. Both fields are read only
 * inside onCreate, so they must be set before super.onCreate runs. a_OpenWebViewer hands a URL to
 * cWebView_act.
 */
package com.lanvarel.aradlibrary.Views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.lanvarel.aradlibrary.Layout.cWebView_act;
import com.lanvarel.aradlibrary.R;

public class c_AppCompatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * -1 means onCreate sets no layout and skips the whole toolbar setup.
     */
    public int      p_ContentView   = -1;
    /**
     * An empty title leaves the toolbar's title label as the layout defines it.
     */
    public String   p_Title         = "";
    public String   p_ParentActivity= "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (p_ContentView != -1)
        {
            setContentView(p_ContentView);
            // ============================== Add Action Bar
            Toolbar a_toolbar = findViewById(R.id.toolbar);
            // A layout may lack a toolbar, a back button or a title label; each missing view only
            // skips its own step.
            if(a_toolbar != null) {
                setSupportActionBar(a_toolbar);
                ImageButton a_btnBack = a_toolbar.findViewById(R.id.btnback);
                if (a_btnBack!=null) {
                    a_btnBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }
                c_TextView a_lblTitle = a_toolbar.findViewById(R.id.lbltitle);
                if (a_lblTitle!=null && !p_Title.equals("")) {
                    a_lblTitle.a_setText(p_Title);
                }
            }
            // ============================== Add Action Bar
        }
    }
    /**
     * Shows a_layId first and then runs onCreate. If p_ContentView is set, onCreate replaces
     * a_layId with that layout and wires the toolbar. If it is not set, a_layId stays and no
     * toolbar is wired.
     */
    public void a_onCreate(Bundle savedInstanceState,int a_layId) {
        setContentView(a_layId);
        onCreate(savedInstanceState);
    }

    /**
     * Left empty so subclasses can override it with their own click handling.
     */
    @Override
    public void onClick(View view) {
    }

    public void a_OpenWebViewer(String a_URL) {
        Intent intent       = new Intent(this, cWebView_act.class);
        // The URL travels under the extra key "a_URL".
        intent.putExtra("a_URL",a_URL);
        startActivity(intent);

    }

}
