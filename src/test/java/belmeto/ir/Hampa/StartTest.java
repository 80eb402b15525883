/*
 * Starts the app the way a device would, by resolving the package's launcher intent and building
 * whatever activity it names, then polls until that activity starts the next one. The test checks
 * that the launcher is the start page, that its progress bar finished at 100, and that login came
 * next. launch returns the started intent and fills a one-slot array with the launcher activity,
 * so StartRun can reuse it to take screenshots.
 */
package belmeto.ir.Hampa;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import belmeto.ir.Hampa.Layout.cLogin_act;
import belmeto.ir.Hampa.Layout.cStartPage_act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Opens the launcher activity of the manifest as a device would, and waits for it to lead on to login. */
    static Intent launch(Activity[] started) throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity
        // for the package, which is why the assertion comes next.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("belmeto.ir.Hampa");
        assertNotNull("the manifest names a launcher", intent);
        // The class is loaded from the intent's component name rather than written in, and
        // asSubclass throws ClassCastException if that class is not an Activity.
        Activity start = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        started[0] = start;
        ShadowActivity shadow = shadowOf(start);
        // One-slot arrays let the lambda store a result, since it can capture only effectively
        // final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it the moment
        // it appears. waitFor idles the main looper every 20 ms for up to 15000 ms while the start
        // page works on its own timers.
        assertTrue("login opens", TestApp.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null, 15000));
        return next[0];
    }

    @Test
    public void launcherFillsItsBarAndOpensLogin() throws Exception {
        Activity[] started = new Activity[1];
        Intent next = launch(started);
        assertTrue(started[0] instanceof cStartPage_act);
        assertEquals(100, ((ProgressBar) started[0].findViewById(R.id.progressBar)).getProgress());
        assertEquals(cLogin_act.class.getName(), next.getComponent().getClassName());
    }
}
