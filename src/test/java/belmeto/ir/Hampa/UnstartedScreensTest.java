/*
 * Robolectric tests of three activities built directly, with no sign-in and no server. They check
 * the test page's action bar toast and its web view, which has JavaScript off until the load
 * button turns it on and loads a page. They also check the card mask of the card transfer screen,
 * and the splash, which fades, finishes, and chooses between the login and main screens using the
 * firstrun preference it writes.
 */
package belmeto.ir.Hampa;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import belmeto.ir.Hampa.Layout.cHesab_Trans_act;
import belmeto.ir.Hampa.Layout.cLogin_act;
import belmeto.ir.Hampa.Layout.cMain_act;
import belmeto.ir.Hampa.Layout.cSplash_act;

import com.lanvarel.aradlibrary.Views.c_EditText_Mask;
import com.lanvarel.aradlibrary.Views.c_TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens started on their own: the test page, the card transfer screen and the splash. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Test
    public void testPageForwardButtonToastsAndLoadButtonLoadsWithJavaScript() {
        cTest_act page = Robolectric.buildActivity(cTest_act.class).setup().get();
        page.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_forward).performClick();
        assertEquals("Forward Button is clicked", ShadowToast.getTextOfLatestToast());

        WebView web = page.findViewById(R.id.ww);
        // JavaScript stays off until the load button is tapped.
        assertFalse(web.getSettings().getJavaScriptEnabled());
        TestApp.click(page, "بارگذاری صفحه");
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("http://daneshjookit.com/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cardTransferOpensWithTitleAndMaskedCardNumber() {
        cHesab_Trans_act transfer = Robolectric.buildActivity(cHesab_Trans_act.class).setup().get();
        assertEquals("انتقال وجه", ((c_TextView) transfer.findViewById(R.id.lbltitle)).getText().toString());
        c_EditText_Mask card = transfer.findViewById(R.id.txtCardNo);
        // a_setText sends the digits through the mask, so sixteen digits come back in groups of
        // four joined by dashes.
        card.a_setText("6037991234567890");
        assertEquals("6037-9912-3456-7890", card.getText().toString());
    }

    @Test
    public void splashFadesThenOpensLoginOnTheFirstRunAndMainLater() {
        cSplash_act splash = Robolectric.buildActivity(cSplash_act.class).setup().get();
        // The fade ran on the screen's content, and its end leads on 100 ms later.
        View content = splash.findViewById(android.R.id.content);
        // The fade is the first animation on the content view and lasts 500 ms.
        assertEquals(500, shadowOf(content).getAnimations().get(0).getDuration());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // The first run stores firstrun as false in the app's private preferences, which is what
        // sends the next splash to the main screen.
        assertFalse(splash.getSharedPreferences("belmeto.ir.Hampa", Context.MODE_PRIVATE).getBoolean("firstrun", true));
        assertEquals(cLogin_act.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The second splash reads the stored false flag and starts cMain_act instead of the login
        // screen.
        splash = Robolectric.buildActivity(cSplash_act.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(cMain_act.class.getName(), next.getComponent().getClassName());
    }
}
