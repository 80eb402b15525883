package belmeto.ir.Hampa;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * A test screen: onCreate puts a custom layout into the action bar whose forward button shows a
 * toast, and a_btnClick loads a web page into the layout's WebView with JavaScript on.
 */
public class cTest_act extends AppCompatActivity  implements View.OnClickListener{

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._test);

        // Display options are cut to the custom view alone, so the bar shows only the layout set
        // below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //setting the custom layout
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        // The button lives in the custom bar view, not the activity layout, so it is found through
        // getCustomView.
        ImageButton forwardImageButton = getSupportActionBar().getCustomView().findViewById(R.id.action_bar_forward);
        //setting a listener on it
        forwardImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Forward Button is clicked",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    public void a_btnClick(View view){

        WebView ww = findViewById(R.id.ww);
        WebSettings wwSetting = ww.getSettings();
        // JavaScript is switched on before loadUrl so the page's scripts run.
        wwSetting.setJavaScriptEnabled(true);

        ww.loadUrl("http://daneshjookit.com/");


    }

    @Override
    public void onClick(View view) {

    }
}
