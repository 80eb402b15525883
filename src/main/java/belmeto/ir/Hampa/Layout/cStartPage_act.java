/*
 * Start screen that picks a seasonal background from today's Persian short date. It then fills a
 * progress bar on a timer before opening the login screen. The date must be 10 characters long,
 * with the month at positions 5–7 and the day at 8–10. A Timer thread advances the bar; at 100 it
 * starts login, cancels itself and finishes, and onDestroy also cancels it.
 */
package belmeto.ir.Hampa.Layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Classes.PersianCalendar;

import java.util.Timer;
import java.util.TimerTask;

public class cStartPage_act extends Activity {

    ProgressBar simpleProgressBar;
    int progressvalue = 0;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_start_page);

        PersianCalendar a_PersianCalendar=new PersianCalendar();
        String a_Date=a_PersianCalendar.getPersianShortDate();

        LinearLayout layout = findViewById(R.id.startpage);


        // An empty date or any other length skips the choice and keeps the layout's own
        // background.
        if (!a_Date.equals("") && a_Date.length() == 10)
        {
            // Months 1 to 3 are split by day: day 15 or earlier gets spring07, and month 2 day 20
            // gets spring2_12. The other branches use the month alone, and a month above 12 sets
            // nothing.
            if (Integer.parseInt(a_Date.substring(5, 7)) <= 3)
            {
                if (Integer.parseInt(a_Date.substring(8,10)) <= 15)
                    layout.setBackground(this.getDrawable(R.drawable.luncherhampa_spring07));
                else
                    layout.setBackground(this.getDrawable(R.drawable.luncherhampa_spring2_12));
            }
            else if (Integer.parseInt(a_Date.substring(5, 7)) <= 6)
                layout.setBackground(this.getDrawable(R.drawable.luncherhampa_spring08));
            else if (Integer.parseInt(a_Date.substring(5, 7)) <= 9)
                layout.setBackground(this.getDrawable(R.drawable.luncherhampa_fall_03));
            else if (Integer.parseInt(a_Date.substring(5, 7)) <= 12)
                layout.setBackground(this.getDrawable(R.drawable.luncherhampa_winter01));
        }

        simpleProgressBar = findViewById(R.id.progressBar); // initiate the progress bar
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread, each time adding 1 to the
                // bar.
                simpleProgressBar.setProgress(simpleProgressBar.getProgress() + 1); // increment the progress bar
                if (simpleProgressBar.getProgress() >= 100) {
                    Intent intent = new Intent(cStartPage_act.this, cLogin_act.class);
                    startActivity(intent);
                    // The timer is cancelled after one launch, and this activity is finished.
                    timer.cancel();
                    finish();
                }
            }
        };
        // The first tick comes after 600 ms, then one every 23 ms. Starting at 0, the bar reaches
        // 100 on the 100th tick, about 600 + 99 × 23 = 2877 ms in.
        timer.scheduleAtFixedRate(task, 600L, 23L); // Timer(task ,delay, period)
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks if the screen closes before the bar fills; calling cancel again after a
        // finished run has no effect.
        timer.cancel();
        super.onDestroy();
    }
}
