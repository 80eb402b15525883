package belmeto.ir.Hampa;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import belmeto.ir.Hampa.Layout.cSetting_act;

import com.lanvarel.aradlibrary.Public.c_SqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** The settings screen writes each box and the reminder time into the one-row tSetting table. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void tickedBoxesAndTheReminderTimeAreStored() {
        // No server is needed here: the settings are written only to the local tSetting table.
        cSetting_act setting = Robolectric.buildActivity(cSetting_act.class).setup().get();
        View row = setting.findViewById(R.id.R8);

        // Turning each box on and then off checks that the off write happens as well as the on
        // write; each ends at 0.
        tap(setting, R.id.chkShowEnMean);            // on, then off again
        tap(setting, R.id.chkShowEnMean);
        tap(setting, R.id.chkShowFaMean);            // on, then off again
        tap(setting, R.id.chkShowFaMean);
        tap(setting, R.id.chkShowImage);
        tap(setting, R.id.chkShowImage);
        tap(setting, R.id.chkshowandplaysound);
        tap(setting, R.id.chkshowandplaysound);
        tap(setting, R.id.chkshowdailyntf);          // on: the time row shows
        assertEquals(View.VISIBLE, row.getVisibility());
        HashMap<String, Object> s = settings(setting);
        assertEquals(0, s.get("ShowEnMean"));
        assertEquals(0, s.get("ShowFaMean"));
        assertEquals(0, s.get("ShowImage"));
        assertEquals(0, s.get("ShowAndPlaySound"));
        assertEquals(1, s.get("ShowDailyNtf"));

        // A box set by code, not by touch, writes nothing.
        ((CheckBox) setting.findViewById(R.id.chkShowImage)).setChecked(true);
        assertEquals(0, settings(setting).get("ShowImage"));

        TimePicker time = setting.findViewById(R.id.tpkdailyntftime);
        time.setHour(9);
        time.setMinute(5);
        TestApp.click(setting, "ذخیره زمان یادآوری");
        // The time is stored as hour:minute with no zero padding, so 9 and 5 give "9:5".
        assertEquals("9:5", settings(setting).get("DailyNtfTime"));
        // Saving hides the save button until the time changes again.
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.bxtsavedailyntftime).getVisibility());

        tap(setting, R.id.chkshowdailyntf);          // off: the time row hides
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(0, settings(setting).get("ShowDailyNtf"));
    }

    /** A touch: the box is pressed while it is clicked. */
    private static void tap(cSetting_act setting, int id) {
        CheckBox box = setting.findViewById(id);
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    private static HashMap<String, Object> settings(cSetting_act setting) {
        // tSetting is read afresh on each call, so each assertion sees what has been written up to
        // that point.
        return new c_SqlHelper(setting).a_getHashMap("SELECT * FROM tSetting");
    }
}
