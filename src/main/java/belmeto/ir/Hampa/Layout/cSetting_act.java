/*
 * Settings screen whose check boxes and time button write straight into the tSetting table through
 * c_SqlHelper. A check box change made by the user's touch stores "1" or "0" in one column. The
 * daily notification box also shows or hides the R8 row. The click handler stores the picker's
 * hour and minute as text and then hides its own button.
 */
package belmeto.ir.Hampa.Layout;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Public.c_SqlHelper;
import com.lanvarel.aradlibrary.Public.c_Variable;

public class cSetting_act extends AppCompatActivity  implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
{
    /**
     * Created during field initialization with the activity as its context, before onCreate runs.
     */
    c_SqlHelper b_SqlHelper=new c_SqlHelper(this);


    @Override
    protected void onCreate(Bundle savedState)
    {
        // Any exception during setup is printed and swallowed, so the screen stays open with
        // whatever listeners were attached before the failure.
        try {
            super.onCreate(savedState);
            setContentView(R.layout.g_setting);
            // Only these five boxes get the change listener, and this method does not register the
            // activity as a click listener.
            for (int a_Id : new int[]{R.id.chkShowEnMean, R.id.chkShowFaMean, R.id.chkshowdailyntf, R.id.chkShowImage, R.id.chkshowandplaysound})
                ((CompoundButton) findViewById(a_Id)).setOnCheckedChangeListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
    {
        // Cleared on every call, including changes made from code, because it runs before the
        // isPressed check.
        c_Variable.b_drSetting=null;
        // isPressed is true only while the user is touching the box, so a setChecked call from
        // code changes nothing in the database.
        if ( buttonView.isPressed() )
        {
            String a_Value;
            if(isChecked)
                a_Value="1";
            else
                a_Value="0";

            switch (buttonView.getId())
            {
                case R.id.chkShowEnMean:
                    // The UPDATE has no WHERE clause, so it sets the column on every row of
                    // tSetting.
                    b_SqlHelper.a_Execute("Update tSetting SET ShowEnMean=" + a_Value);
                    break;
                case R.id.chkShowFaMean:
                    b_SqlHelper.a_Execute("Update tSetting SET ShowFaMean=" + a_Value);
                    break;
                case R.id.chkshowdailyntf:
                    b_SqlHelper.a_Execute("Update tSetting SET ShowDailyNtf=" + a_Value);
                    LinearLayout lytR8 = findViewById(R.id.R8);
                    // Unchecking uses GONE, so R8 takes no space, and checking makes it VISIBLE
                    // again.
                    lytR8.setVisibility(a_Value.equals("0") ? View.GONE: View.VISIBLE);
                    if(a_Value.equals("0"))
                    {
                    }
                    break;
                case R.id.chkShowImage:
                    b_SqlHelper.a_Execute("Update tSetting SET ShowImage=" + a_Value);
                    break;

                case R.id.chkshowandplaysound:
                    b_SqlHelper.a_Execute("Update tSetting SET ShowAndPlaySound=" + a_Value);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.bxtsavedailyntftime)
        {
            TimePicker tpk=findViewById(R.id.tpkdailyntftime);
            // Neither part is zero-padded, so 9 hours and 5 minutes is stored as "9:5".
            String a_Value=tpk.getCurrentHour() + ":" + tpk.getCurrentMinute();
            b_SqlHelper.a_Execute("Update tSetting SET DailyNtfTime='" +a_Value+"'");
            TextView bxtSave=findViewById(R.id.bxtsavedailyntftime);
            // INVISIBLE hides the button but keeps its space in the layout.
            bxtSave.setVisibility(View.INVISIBLE);
        }

    }
}
