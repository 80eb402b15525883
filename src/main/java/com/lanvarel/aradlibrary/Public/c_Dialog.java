/*
 * Dialog bound to an Activity, with public title, description, button and return-code fields that
 * this class itself never reads; its onClick does nothing.
 */
package com.lanvarel.aradlibrary.Public;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class c_Dialog extends Dialog implements android.view.View.OnClickListener {

    public Integer b_Return;
    public Activity b_Activity;
    public Dialog b_dialog;
    public Button btn1, btn2;
    public String b_Title = "";
    public String b_Des = "";
    public String b_btn1Text = "";
    public String b_btn2Text = "";


    public c_Dialog(Activity a) {
        super(a);
        b_Return = 0;
        this.b_Activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added; this class never sets
        // content itself.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    public void onClick(View v) {
    }
}
