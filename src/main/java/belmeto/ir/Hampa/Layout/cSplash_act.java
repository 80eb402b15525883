/*
 * Splash screen that fades in the whole content view and opens the next screen shortly after the
 * fade ends. A private preferences file records whether the app has run before. The first run goes
 * to the login screen and clears the flag, and later runs go to the main screen. Preferences are
 * opened in onCreate and read from the callback set up in onResume.
 */
package belmeto.ir.Hampa.Layout;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import belmeto.ir.Hampa.R;

public class cSplash_act extends Activity
{

    Animation fade1;
    ProgressBar mprogressBar;
    ImageView imgBnp;
    SharedPreferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be set before onResume, because the delayed runnable reads prefs.
        prefs = getSharedPreferences("belmeto.ir.Hampa", MODE_PRIVATE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The animation is built and started in onResume, so it restarts each time the activity
        // resumes.
        fade1 = AnimationUtils.loadAnimation(this, R.anim.anm_fade_in);
        fade1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Runs 100 ms after the fade ends, on the looper of the thread creating the
                // Handler, here the main thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        Intent i = new Intent();
                        // check if app is running first time
                        if (prefs.getBoolean("firstrun", true)) {
                            // record the fact that the app has been started at least once
                            prefs.edit().putBoolean("firstrun", false).commit();
                            // commit writes the cleared flag at once, so only the first launch
                            // after install reaches this branch.
                            i.setClass(cSplash_act.this, cLogin_act.class);
                        } else {
                            i.setClass(cSplash_act.this, cMain_act.class);
                        }
                        startActivity(i);
                        // Called right after startActivity so the fade applies to this transition.
                        overridePendingTransition(R.anim.anm_fade_in, R.anim.anm_fade_out);
                        // finish removes the splash from the back stack, so Back does not return
                        // to it.
                        finish();
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
            }});
        findViewById(android.R.id.content).startAnimation(fade1);

    }
}
