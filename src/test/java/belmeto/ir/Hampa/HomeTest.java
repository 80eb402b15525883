/*
 * Signs members in against the server from WithServer and checks the home tab of cMain_act: fund
 * name, message count and icon, the tiles driven by member flags, and the overdue prompt together
 * with the address it opens. The tests also cover tile and drawer navigation, refreshing the
 * accounts grid, sign-out on a double back press, and the session countdown. Some tests change
 * data through server.db() before signing in. Others change it mid-session to show what is
 * reloaded and what is kept. settle, payOverdue and timers are shared steps; payOverdue must be
 * called while the overdue prompt is still the latest AlertDialog.
 */
package belmeto.ir.Hampa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import belmeto.ir.Hampa.Layout.*;
import belmeto.ir.Hampa.Private.c_Variables;

import com.lanvarel.aradlibrary.Public.c_Variable;
import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Connection;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static belmeto.ir.Hampa.TestApp.text;

/** The home tab of the main screen, its tiles, the drawer, refresh, back and the session countdown. */
public class HomeTest extends WithServer {
    /**
     * Tiles controlled by member flags: all visible for TestApp.USER and all gone for member
     * 0098765432.
     */
    static final int[] FLAG_TILES = {R.id.pnlVamOrder, R.id.pnlVamReport, R.id.pnlMasdudi, R.id.pnlZemanat,
            R.id.pnlVarizOnline, R.id.pnlOnlineReport, R.id.pnlEnteghalVajhReport};

    /**
     * Returns the resource id that the drawable of the btntablo button was created from. With a
     * count of 2 shown, the home test expects ic_email_color.
     */
    static int icon(Activity a) {
        return shadowOf(((ImageButton) a.findViewById(R.id.btntablo)).getDrawable()).getCreatedFromResId();
    }

    /** Lets a second pass while the window draws frames, so an animation (the drawer sliding) runs to its end. */
    static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Each draw of the decor view lets a running view animation compute its next frame. Ten
        // passes 100 ms apart give it one second of clock to finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(canvas);
        }
        // Runs anything posted when the animation ends.
        TestApp.idle();
    }

    /** Answers "yes" on the overdue prompt and gives the address of the page it opens. */
    static String payOverdue(cMain_act main) {
        // Whatever dialog is latest is treated as the overdue prompt, so nothing else may open a
        // dialog before this call.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The pay page leaves the app as an ACTION_VIEW intent, and its data string is the address
        // returned.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void homeShowsFundNoticesTilesAndOverduePrompt() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        assertEquals("صندوق قرض الحسنه نمونه", text(main, R.id.imgCuName));
        assertEquals("2", text(main, R.id.lbltedadpayam));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lbltedadpayam).getVisibility());
        assertEquals(R.drawable.ic_email_color, icon(main));
        for (int tile : FLAG_TILES) assertEquals(View.VISIBLE, main.findViewById(tile).getVisibility());

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("معوقات شما", shadowOf(prompt).getTitle().toString());
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("مبلغ معوقات : 8,000,000 ریال"));
        // Default address: the service URL with /BnpHampaService.svc replaced by /site and http
        // replaced by https.
        String site = server.mainUrl().replace("http://", "https://").replace("/BnpHampaService.svc", "/site"); // no cleartext token
        // The query carries TaahodatId 201, SarfaslTypeId 1 and wwwtblAzaId 11 from this member's
        // data on the server, and ends with the session token.
        assertEquals(site + "/ux/Moshtarian/HampaPay.aspx?TaahodatId=201&SarfaslTypeId=1&wwwtblAzaId=11&Token="
                + c_PublicVariables.a_Token, payOverdue(main));
    }

    @Test
    public void overduePageUsesTheFundsPayLinkWhenItHasOne() throws Exception {
        try (Connection db = server.db()) {
            // When the fund has a LinkHampaPay, the same query string is appended to that link
            // instead of to the site address.
            db.createStatement().executeUpdate("UPDATE Customer SET LinkHampaPay = 'https://pay.example/HampaPay' WHERE CustCode = '100'");
        }
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        assertEquals("https://pay.example/HampaPay?TaahodatId=201&SarfaslTypeId=1&wwwtblAzaId=11&Token="
                + c_PublicVariables.a_Token, payOverdue(main));

        // Once the fund drops its link, the next session builds the address from SiteAddress again.
        try (Connection db = server.db()) {
            db.createStatement().executeUpdate("UPDATE Customer SET LinkHampaPay = '' WHERE CustCode = '100'");
        }
        // A sign-out followed by a new sign-in starts a session that reads the emptied link.
        ScreensTest.signOut(main);
        main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        assertTrue(payOverdue(main).startsWith(server.mainUrl().replace("http://", "https://").replace("/BnpHampaService.svc", "/site")));
    }

    @Test
    public void flagsOffHideTheirTilesAndTheProfileLoadsOnce() throws Exception {
        // This member has every flag off, so all seven tiles are gone.
        cMain_act main = TestApp.signIn("0098765432", "5678");
        for (int tile : FLAG_TILES) assertEquals(View.GONE, main.findViewById(tile).getVisibility());

        // Within the session the loaded profile is kept: a change on the server shows only next time.
        try (Connection db = server.db()) {
            // All four flags are turned on in the database while the session is still open.
            db.createStatement().executeUpdate("UPDATE wwwtblAza SET mnuListNeedVam = TRUE, mnuMasdodi = TRUE,"
                    + " mnuZamenin = TRUE, ShowComboVarizOnline = TRUE WHERE Id = 12");
        }
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Switching to another tab and back shows home again. The tiles stay gone, so the profile
        // is not fetched again on a tab change.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        TestApp.idle();
        for (int tile : FLAG_TILES) assertEquals(View.GONE, main.findViewById(tile).getVisibility());
    }

    @Test
    public void everyTileOpensItsScreen() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        // Tile labels are searched only inside the home frame, so text elsewhere on the screen
        // can't match.
        View home = main.findViewById(R.id.frm_views);
        // The message board is opened first and taken off the queue by openNext, so the loop below
        // sees only intents started by tiles.
        main.findViewById(R.id.btntablo).performClick();
        TestApp.openNext(main, cTabloElanat_act.class);
        Object[][] tiles = {{"مشخصات عضو", cOzvInfo_act.class}, {"درخواست تسهیلات", cVamOrder_act.class},
                {"پیگیری تسهیلات درخواستی", cVamOrderList_act.class}, {"مسدودی ها", cMasdod_act.class},
                {"ضمانت ها", cZemanat_act.class}, {"چک های سر حساب", cCheckSarHesab_act.class},
                {"واریز آنلاین", cVarizOnline_act.class}, {"لیست واریز آنلاین", cOnlineReport_act.class},
                {"گزارش انتقال وجه", cEnteghalReport_act.class}, {"اطلاعات شعبه", cShobeInfo_act.class},
                {"درباره ما", cAbout_act.class}};
        for (Object[] tile : tiles) {
            TestApp.withText(home, (String) tile[0]).performClick();
            // getNextStartedActivity removes the oldest intent from the queue. A click that
            // started nothing would therefore shift every later comparison.
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTheDrawerCloses() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        Object[][] items = {{R.id.btnsetting, cOzvInfo_act.class}, {R.id.btnabout, cAbout_act.class},
                {R.id.btnTicket, cSendTicket_act.class}};
        for (Object[] item : items) {
            // Opening without animation makes isDrawerOpen true at once.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            // The selection listener is called directly instead of tapping the menu view.
            main.onNavigationItemSelected(nav.getMenu().findItem((Integer) item[0]));
            // The drawer slides shut, so settle runs the animation before the drawer is checked as
            // closed.
            settle(main);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void refreshReloadsTheAccountsList() throws Exception {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        TestApp.idle();
        GridView grid = main.findViewById(R.id.grd);
        // Row 0 is built straight from the adapter, which needs no layout pass.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("25,000,000 ریال", ((c_TextView) row.findViewById(R.id.lbtmande)).getText().toString());

        try (Connection db = server.db()) {
            // A deposit of 1,000,000 to item 101 should raise the first row from 25,000,000 to
            // 26,000,000 rial once the list is refreshed.
            db.createStatement().executeUpdate("INSERT INTO wwwtblGardesh(wwwtblTaahodatId, Tarix, Saat, AmaliyatInt,"
                    + " Amaliyat, Mablagh, Sharh) VALUES (101, '1404/01/01', '10:00:00', 2, 'واریز نقدی', 1000000, '')");
        }
        main.findViewById(R.id.btnrefresh).performClick();
        TestApp.idle();
        // Both the grid and the row are fetched again after the refresh instead of reusing the old
        // references.
        grid = main.findViewById(R.id.grd);
        row = grid.getAdapter().getView(0, null, grid);
        assertEquals("26,000,000 ریال", ((c_TextView) row.findViewById(R.id.lbtmande)).getText().toString());
    }

    @Test
    public void secondBackWithinTwoSecondsSignsOut() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        // The first press only shows the toast.
        main.onBackPressed();
        TestApp.idle();
        assertEquals("برای خروج لطفا مجددا کلید بازگشت را فشار دهید", TestApp.lastToast());
        // Advancing 2.1 s moves past the two-second window, so the next press counts as a first
        // press again: the screen stays and nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        TestApp.idle();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // No clock passes after the previous press, so this one falls inside the window. It opens
        // cLogin_act, clears the token and resets a_wwwtblAzaId to "0".
        main.onBackPressed();
        TestApp.openNext(main, cLogin_act.class);
        assertTrue(main.isFinishing());
        assertEquals("", c_PublicVariables.a_Token);
        assertEquals("0", c_Variables.a_wwwtblAzaId);
    }

    /** The session timers running: a java.util.Timer's thread is named "Timer-" and ends when it is cancelled. */
    static int timers() {
        int n = 0;
        // Threads are counted by name, because a Timer's thread is the only handle the test can
        // reach.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) n++;
        return n;
    }

    /**
     * The countdown is a real java.util.Timer that first ticks 60 s after the main screen opens; the test lets
     * the session run out (as after ten idle minutes) and waits for that first tick. The finished screen's timer
     * stops with it, and the next member sees only their own data.
     */
    @Test
    public void sessionCountdownRunningOutOpensLoginAndLeavesNothingBehind() throws Exception {
        // The controller is kept so the test can destroy the activity itself after the timeout.
        ActivityController<cMain_act> controller = TestApp.signInController("0098765432", "5678");
        cMain_act main = controller.get();
        // Zeroing a_Timer makes the countdown count as expired. The 70 s wait gives the 60 s first
        // tick a 10 s margin and polls in real time, because the timer runs on its own thread
        // rather than on the looper.
        c_Variable.a_Timer = 0;
        assertTrue(TestApp.waitFor(main::isFinishing, 70000));
        TestApp.openNext(main, cLogin_act.class);
        assertEquals("", c_PublicVariables.a_Token);
        // Counted before destroy: one fewer Timer thread afterwards shows that destroying the
        // screen cancelled its timer.
        int running = timers();
        controller.destroy();
        assertTrue(TestApp.waitFor(() -> timers() == running - 1, 2000));

        // The other member signs in next. Visible tiles and the 8,000,000 prompt show that nothing
        // from the previous member carried over.
        main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        for (int tile : FLAG_TILES) assertEquals(View.VISIBLE, main.findViewById(tile).getVisibility());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("مبلغ معوقات : 8,000,000 ریال"));
    }
}
