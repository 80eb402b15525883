/*
 * Shows the hesab_trans layout under a fixed title and looks up the txtCardNo masked field,
 * keeping it only in a local variable.
 */
package belmeto.ir.Hampa.Layout;

import android.os.Bundle;

import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_EditText_Mask;

public class cHesab_Trans_act extends c_AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        p_ContentView = R.layout.hesab_trans;
        p_Title = "انتقال وجه";
        super.onCreate(savedInstanceState);

        c_EditText_Mask a_CardNo = findViewById(R.id.txtCardNo);
    }
}
