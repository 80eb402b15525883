/*
 * Signs in through TestApp and follows each route from the main screen: the notices button,
 * labelled items, and the drawer. openNext then builds the activity that was started, and the
 * tests check its views, toasts, SweetAlert dialogs, or the rows in the server's database that
 * they read and change through server.db(). Notices marked as read are still read in the next
 * session, so those tests sign out and in again to see that state. The branch screen keeps what it
 * loaded, so later visits can be checked against changes made in the database. Each static helper
 * here is package-visible and takes the screen it acts on.
 */
package belmeto.ir.Hampa;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;

import belmeto.ir.Hampa.Layout.cAbout_act;
import belmeto.ir.Hampa.Layout.cMain_act;
import belmeto.ir.Hampa.Layout.cOzvInfo_act;
import belmeto.ir.Hampa.Layout.cSendTicket_act;
import belmeto.ir.Hampa.Layout.cShobeInfo_act;
import belmeto.ir.Hampa.Layout.cTabloElanat_act;

import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.sql.Connection;
import java.sql.ResultSet;

import cn.pedant.SweetAlert.SweetAlertDialog;
import fundserver.FundServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static belmeto.ir.Hampa.TestApp.text;

/** The screens the home tab and the drawer open: notices, member profile, branch, message to the manager, about. */
public class ScreensTest extends WithServer {
    /**
     * Selecting the tab at index 3 signs the member out. idle() then runs whatever that posts on
     * the main looper before the next signIn.
     */
    static void signOut(cMain_act main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        TestApp.idle();
    }

    /**
     * Under Robolectric the click only records the intent to start the board, and openNext builds
     * that activity from the recorded intent.
     */
    static cTabloElanat_act openNotices(cMain_act main) {
        main.findViewById(R.id.btntablo).performClick();
        return TestApp.openNext(main, cTabloElanat_act.class);
    }

    /**
     * Asks the adapter for a new view with no view to recycle, so rows can be read without the
     * layout pass that getChildAt needs.
     */
    static View row(Activity board, int position) {
        GridView grid = board.findViewById(R.id.grd);
        return grid.getAdapter().getView(position, null, grid);
    }

    static int rows(Activity board) {
        return ((GridView) board.findViewById(R.id.grd)).getAdapter().getCount();
    }

    static String title(View row) {
        return ((c_TextView) row.findViewById(R.id.lbttitle)).getText().toString();
    }

    @Test
    public void markingANoticeReadArchivesItAndLowersTheBadge() {
        ActivityController<cMain_act> controller = TestApp.signInController(TestApp.USER, TestApp.PASSWORD);
        cMain_act main = controller.get();
        assertEquals("2", text(main, R.id.lbltedadpayam));
        cTabloElanat_act board = openNotices(main);
        // Pausing the main screen while the board is on top lets resume() at the end bring it
        // back. After that, the badge that read 2 must read 1.
        controller.pause();
        assertEquals(2, rows(board));
        assertEquals("جلسه مجمع عمومی", title(row(board, 0)));
        assertEquals("ساعات کاری جدید", title(row(board, 1)));

        // Marking the first notice read takes it out of the new list, which goes from 2 rows to 1,
        // so row 0 becomes the second notice. The archive tab then holds only the notice that was
        // read.
        row(board, 0).findViewById(R.id.btnViewed).performClick();
        assertEquals(1, rows(board));
        assertEquals("ساعات کاری جدید", title(row(board, 0)));
        TestApp.click(board, "بایگانی");
        assertEquals(1, rows(board));
        View archived = row(board, 0);
        assertEquals("جلسه مجمع عمومی", title(archived));
        // Archived rows keep the read button in their layout but make it invisible, so it still
        // takes up space.
        assertEquals(View.INVISIBLE, archived.findViewById(R.id.btnViewed).getVisibility());

        board.finish();
        controller.resume();
        assertEquals("1", text(main, R.id.lbltedadpayam));
    }

    /**
     * Three sessions. In the first, the first notice is marked read. In the second, the badge is
     * 1, the new list shows the other notice and the archive shows the read one, and the remaining
     * notice is marked read. In the third, the badge is gone, the icon changes, the new list is
     * empty and the archive holds both.
     */
    @Test
    public void readNoticesStayArchivedNextSessionAndTheLastLeavesTheGreyIcon() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        row(openNotices(main), 0).findViewById(R.id.btnViewed).performClick();
        signOut(main);

        main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        assertEquals("1", text(main, R.id.lbltedadpayam));
        cTabloElanat_act board = openNotices(main);
        assertEquals("ساعات کاری جدید", title(row(board, 0)));
        TestApp.click(board, "بایگانی");
        assertEquals("جلسه مجمع عمومی", title(row(board, 0)));
        TestApp.click(board, "اعلانات جدید");
        row(board, 0).findViewById(R.id.btnViewed).performClick();
        signOut(main);

        main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        assertEquals(View.GONE, main.findViewById(R.id.lbltedadpayam).getVisibility());
        assertEquals(R.drawable.ic_email_bw, HomeTest.icon(main));
        board = openNotices(main);
        assertEquals(0, rows(board));
        TestApp.click(board, "بایگانی");
        assertEquals(2, rows(board));
    }

    @Test
    public void profileShowsTheLoadedProfile() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "مشخصات عضو");
        cOzvInfo_act info = TestApp.openNext(main, cOzvInfo_act.class);
        assertEquals("علی احمدی", text(info, R.id.lbtnamefamily));
        assertEquals("1001", text(info, R.id.lbtshomare));
        assertEquals("1398/02/10", text(info, R.id.lbtdateozv));
        assertEquals("فعال", text(info, R.id.lbtstat));
        assertEquals("حوزه یک", text(info, R.id.lbthoze));
        assertEquals("مالک", text(info, R.id.lbtmalkiyat));
        assertEquals("1365/06/20", text(info, R.id.lbtbirthdate));
        assertEquals("09120000001", text(info, R.id.lbtmobile));
        assertEquals("تهران، خیابان نمونه، پلاک ۲۰", text(info, R.id.lbtaddress));
    }

    @Test
    public void branchShowsItsFieldsAndTheCachedOnesNextVisit() throws Exception {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "اطلاعات شعبه");
        cShobeInfo_act branch = TestApp.openNext(main, cShobeInfo_act.class);
        String[] expected = {"صندوق قرض الحسنه نمونه", "شعبه مرکزی", "001", "021-88000000", "021-88000001",
                "1234567890", "تهران، خیابان نمونه، پلاک ۱", "3000123456"};
        int[] ids = {R.id.imgCuName, R.id.lbtNameShobe, R.id.lbtCodeShobe, R.id.lbtTel, R.id.lbtFax,
                R.id.lbtCodePosti, R.id.lbtAdres, R.id.lbtShobeSMSNumber};
        // ids and expected run in parallel: ids[i] must show expected[i], so both arrays need the
        // same order and the same length, eight each.
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], text(branch, ids[i]));

        // The phone number is changed in the database after the first visit, yet the second visit
        // must still show the old values. This shows the branch is not fetched again during the
        // session.
        try (Connection db = server.db()) {
            db.createStatement().executeUpdate("UPDATE wwwtblShobe SET Tel = '021-99999999' WHERE Id = 1");
        }
        branch.finish();
        TestApp.click(main, "اطلاعات شعبه");
        branch = TestApp.openNext(main, cShobeInfo_act.class);
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], text(branch, ids[i]));
    }

    @Test
    public void branchWithoutARowLeavesTheFieldsEmpty() throws Exception {
        // The branch row is removed before signing in, so the screen gets nothing back and must
        // show empty fields instead of failing.
        try (Connection db = server.db()) {
            db.createStatement().executeUpdate("DELETE FROM wwwtblShobe WHERE Id = 1");
        }
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "اطلاعات شعبه");
        assertEquals("", text(TestApp.openNext(main, cShobeInfo_act.class), R.id.lbtNameShobe));
    }

    @Test
    public void branchOfCustomer801ShowsItsAddressLinkOnEveryVisit() {
        // This signs in as a different member, whose branch address carries a link. Two visits
        // check that the link is still there when the branch is not loaded again.
        cMain_act main = TestApp.signIn("0011223344", "8010");
        for (int visit = 0; visit < 2; visit++) {
            TestApp.click(main, "اطلاعات شعبه");
            cShobeInfo_act branch = TestApp.openNext(main, cShobeInfo_act.class);
            Spanned address = (Spanned) ((c_TextView) branch.findViewById(R.id.lbtAdres)).getText();
            URLSpan[] links = address.getSpans(0, address.length(), URLSpan.class);
            // links[0] requires at least one URLSpan. If the address is plain text, the array is
            // empty and this throws ArrayIndexOutOfBoundsException.
            assertEquals("https://branches.example/Home/GetBranchAddress", links[0].getURL());
            // Each pass closes the branch screen, and the next click records a new start for
            // openNext to build.
            branch.finish();
        }
    }

    static cSendTicket_act openMessage(cMain_act main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer's listener is called directly with the menu item, so the drawer never has to
        // be opened or laid out.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.btnTicket));
        return TestApp.openNext(main, cSendTicket_act.class);
    }

    static int messages(FundServer server) throws Exception {
        try (Connection db = server.db();
             ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM wwwtblAzaMessage")) {
            // A ResultSet starts before its first row, so next() must run before getInt.
            // try-with-resources closes both the result set and the connection.
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void messageIsStoredAndTheScreenCloses() throws Exception {
        cSendTicket_act send = openMessage(TestApp.signIn(TestApp.USER, TestApp.PASSWORD));
        ((c_EditText) send.findViewById(R.id.txtContent)).setText("Hello, لطفا ساعات کاری شعبه را اعلام کنید");
        TestApp.click(send, "ارسال");
        assertEquals("پیام شما با موفقیت ارسال شد", TestApp.lastToast());
        assertTrue(send.isFinishing());
        try (Connection db = server.db();
             ResultSet rs = db.createStatement().executeQuery("SELECT wwwtblShobeId, wwwtblAzaId, Matn FROM wwwtblAzaMessage")) {
            // Exactly one row is expected. It carries branch id 1, member id 11 for TestApp.USER,
            // and the typed text, and the final assertFalse shows no second row was written.
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(11, rs.getInt(2));
            assertEquals("Hello, لطفا ساعات کاری شعبه را اعلام کنید", rs.getString(3));
            assertFalse(rs.next());
        }
    }

    @Test
    public void refusedMessageShowsTheErrorAndKeepsTheText() throws Exception {
        cSendTicket_act send = openMessage(TestApp.signIn(TestApp.USER, TestApp.PASSWORD));
        // Longer than the server stores, so it refuses the message.
        String text = new String(new char[801]).replace("\0", "سلام ");
        ((c_EditText) send.findViewById(R.id.txtContent)).setText(text);
        TestApp.click(send, "ارسال");
        SweetAlertDialog alert = TestApp.lastSweet();
        assertEquals("خطا در وب سرویس", alert.getTitleText());
        assertEquals("WCF Error:99خطایی رخ داده است", alert.getContentText());
        // A refused message leaves the screen open with the typed text intact and stores nothing,
        // so the member can try again.
        assertFalse(send.isFinishing());
        assertEquals(text, ((c_EditText) send.findViewById(R.id.txtContent)).getText().toString());
        assertEquals(0, messages(server));
    }

    @Test
    public void aboutShowsTheVersionAndTheLink() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "درباره ما");
        cAbout_act about = TestApp.openNext(main, cAbout_act.class);
        assertEquals("نسخه : 4.1.2", text(about, R.id.lbtversion));
        Spanned link = (Spanned) ((c_TextView) about.findViewById(R.id.lblwebsite)).getText();
        // The shown text is trimmed before comparing, so whitespace around it in the view does not
        // matter. The URL is checked separately on the first URLSpan.
        assertEquals("www.vendor.example", link.toString().trim());
        assertEquals("https://vendor.example", link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
    }
}
