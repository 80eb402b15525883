/*
 * Drives the loans tab of the signed-in main screen, and the status, installment, blocked-amount
 * and guarantee screens, against the fund server held by WithServer, and checks the rows that are
 * drawn. Most tests first change server data with sql, then sign in through loansTab, then read
 * grid children through rows. Call rows again after every click, because a click can refill or
 * re-lay the grid. Drawable checks go through resId, which asks Robolectric which resource a
 * drawable came from. ICONS and BORDERS share one installment status index, so one status array
 * checks both.
 */
package belmeto.ir.Hampa;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import belmeto.ir.Hampa.Layout.cGardesh_act;
import belmeto.ir.Hampa.Layout.cListaghsat_act;
import belmeto.ir.Hampa.Layout.cMain_act;
import belmeto.ir.Hampa.Layout.cMasdod_act;
import belmeto.ir.Hampa.Layout.cVamStat_act;
import belmeto.ir.Hampa.Layout.cZemanat_act;

import com.lanvarel.aradlibrary.Views.c_Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import fundserver.FundServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static belmeto.ir.Hampa.TestApp.text;

/** Loans tab, loan status, installments, blocked amounts and guarantees against the fund server stand-in. */
public class LoansTest extends WithServer {
    /** Lays the screen out tall enough for every row and gives the grid's rows. */
    static List<View> rows(Activity activity) {
        // Idles first so pending replies and adapter updates have landed. It then measures and
        // lays out the whole window at a fixed 720 by 9000 pixels. A GridView only creates child
        // views for rows that fit, so a shorter window would drop rows and make the counts below
        // too small. Only the created children are returned, not the adapter's count.
        TestApp.idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 9000);
        // Every screen tested here names its list R.id.grd, so this one helper serves the loans
        // tab, installments, blocked amounts and guarantees.
        GridView grid = activity.findViewById(R.id.grd);
        List<View> list = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) list.add(grid.getChildAt(i));
        return list;
    }

    static int resId(Drawable drawable) {
        // getCreatedFromResId gives the resource a drawable was loaded from, so backgrounds and
        // icons can be compared with R.drawable ids instead of with drawable objects.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static void sql(FundServer server, String update) throws Exception {
        // Opens one connection per update and closes it by try-with-resources. Call it before
        // opening the screen that should read the changed data.
        try (Connection db = server.db()) {
            db.createStatement().executeUpdate(update);
        }
    }

    static cMain_act loansTab(String user, String password) {
        // Index 2 is the loans tab. The idle lets its request answer before any rows are read.
        cMain_act main = TestApp.signIn(user, password);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        TestApp.idle();
        return main;
    }

    @Test
    public void loansTabShowsBalancesAndHidesSettledLoansUnlessAll() {
        cMain_act main = loansTab(TestApp.USER, TestApp.PASSWORD);
        // For the default user the linked-loans toggle is hidden;
        // fund801TogglesBetweenOwnAndLinkedLoans covers the member for whom it shows.
        assertEquals(View.GONE, main.findViewById(R.id.btnVamVabaste).getVisibility());
        // A's mnuListNeedVam is true, and the code shows the new-request button only when it is false.
        assertEquals(View.GONE, main.findViewById(R.id.btnnew).getVisibility());
        // The default filter lists only loans with a balance. Of the user's two loans, 201 still
        // owes 23,000,000 of 60,000,000 and 202 is settled, so there is one row.
        List<View> rows = rows(main);
        assertEquals(1, rows.size());
        assertEquals("111-01-00000201", text(rows.get(0), R.id.lbtvcode));
        assertEquals("60,000,000 ریال", text(rows.get(0), R.id.lbtmablagh));
        assertEquals("23,000,000 ریال", text(rows.get(0), R.id.lbtmande));
        assertEquals(0, AccountsTest.changesOnLayout(main.findViewById(R.id.grd)));

        // The all-loans filter adds settled 202 as the second row. A zero balance gets the p0
        // border, and its pay button is INVISIBLE rather than GONE, so the row keeps its space.
        TestApp.click(main, "همه تسهیلات");
        rows = rows(main);
        assertEquals(2, rows.size());
        assertEquals("111-01-00000202", text(rows.get(1), R.id.lbtvcode));
        assertEquals("0 ریال", text(rows.get(1), R.id.lbtmande));
        assertEquals(R.drawable.drw_borderround_p0, resId(rows.get(1).getBackground()));
        assertEquals(View.INVISIBLE, rows.get(1).findViewById(R.id.btnPay).getVisibility());

        // Switching back to the balance filter drops 202 again, so the filter is applied on each
        // switch.
        TestApp.click(main, "دارای مانده");
        assertEquals(1, rows(main).size());
    }

    @Test
    public void closedLoanWithABalanceHasNoPayButton() throws Exception {
        // Marks 201 closed but keeps its 23,000,000 balance, so the hidden pay button follows from
        // the closed flag alone, not from a zero balance.
        sql(server, "UPDATE wwwtblTaahodat SET HesabIsClose = TRUE WHERE Id = 201");
        View row = rows(loansTab(TestApp.USER, TestApp.PASSWORD)).get(0);
        assertEquals("23,000,000 ریال", text(row, R.id.lbtmande));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btnPay).getVisibility());
    }

    @Test
    public void loanRowOpensDetailsPaysCopiesAndOpensItsScreens() throws Exception {
        // Gives 201 a payment id so the copy step below puts a non-empty value on the clipboard.
        sql(server, "UPDATE wwwtblTaahodat SET ShenaseVariz = '7700201' WHERE Id = 201");
        cMain_act main = loansTab(TestApp.USER, TestApp.PASSWORD);
        View row = rows(main).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.pnldetail).getVisibility());
        // Tapping the description panel toggles the detail panel. The row is fetched again after
        // each tap because the grid may rebuild its children.
        row.findViewById(R.id.pnldesnoe).performClick();
        row = rows(main).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.pnldetail).getVisibility());
        assertEquals("وام خرید کالا", text(row, R.id.lbtdestaahod));
        row.findViewById(R.id.pnldesnoe).performClick();
        row = rows(main).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.pnldetail).getVisibility());

        // Pay starts a VIEW intent whose URL carries loan id 201, SarfaslTypeId 1 and a token.
        // Only the URL's shape is matched, because the host and the token change from run to run.
        row.findViewById(R.id.btnPay).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString(), pay.getDataString().matches("https://\\S+\\?TaahodatId=201&SarfaslTypeId=1&Token=\\S+"));

        assertEquals("7700201", text(row, R.id.lbtShenaseVariz));
        // Copy puts the payment id shown on this row on the clipboard and confirms with a toast.
        row.findViewById(R.id.imgCopySenaseVariz).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("7700201", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("شناسه واریز کپی شد", ShadowToast.getTextOfLatestToast());

        // Each of the three buttons starts a screen for this loan. openNext picks up the started
        // activity of the given class, and each screen must show 201's code.
        row.findViewById(R.id.btngardesh).performClick();
        assertEquals("111-01-00000201", text(TestApp.openNext(main, cGardesh_act.class), R.id.lbtvcode));
        row.findViewById(R.id.btnvamstat).performClick();
        assertEquals("111-01-00000201", text(TestApp.openNext(main, cVamStat_act.class), R.id.lbtvcode));
        row.findViewById(R.id.btnvamaghsat).performClick();
        cListaghsat_act aghsat = TestApp.openNext(main, cListaghsat_act.class);
        assertEquals("اقساط تسهیلات", text(aghsat, R.id.lbltitle));
        assertEquals("111-01-00000201", text(aghsat, R.id.lbtvcode));
    }

    @Test
    public void loanRowReusedOnScrollShowsNoPaymentIdOfAnotherLoan() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as under a finger: the grid keeps no selection
        sql(server, "UPDATE wwwtblTaahodat SET Shenase = '9900110201', ShenaseVariz = '7700201' WHERE Id = 201");
        // Copies settled loan 202 eight times as ids 211 to 218, since SYSTEM_RANGE(1, 8) gives X
        // from 1 to 8, with codes such as '111-01-00000' || 211 = 111-01-00000211. That makes the
        // all-loans list long enough to scroll and recycle row views, and none of the copies has a
        // payment id.
        sql(server, "INSERT INTO wwwtblTaahodat(Id, wwwtblAzaId, wwwtblShobeId, wwwtblNoeId, VCode, Tarix, DesTaahod, MablaghVam)"
                + " SELECT 210 + X, 11, 1, 12, '111-01-00000' || (210 + X), Tarix, DesTaahod, MablaghVam FROM wwwtblTaahodat,"
                + " SYSTEM_RANGE(1, 8) WHERE Id = 202");
        cMain_act main = loansTab(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "همه تسهیلات");
        TestApp.layOut(main);
        // Keeps the View object of the first row, 201, rather than an index, so the test can see
        // what that same view shows after the grid recycles it.
        View used = ((GridView) main.findViewById(R.id.grd)).getChildAt(0);
        used.findViewById(R.id.pnldesnoe).performClick(); // 201's details with its Shenase
        TestApp.layOut(main);
        TestApp.scroll(main, used.getHeight() + 1); // 201 leaves the screen and lends its view to a settled loan
        // The recycled view now shows a settled copy, so every field from 201 must be rebound: a
        // zero balance, an empty payment id, an empty clipboard copy and, with details open, an
        // empty Shenase.
        assertEquals("0 ریال", text(used, R.id.lbtmande));
        assertEquals("", text(used, R.id.lbtShenaseVariz));
        used.findViewById(R.id.imgCopySenaseVariz).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        used.findViewById(R.id.pnldesnoe).performClick();
        TestApp.layOut(main);
        assertEquals(View.VISIBLE, used.findViewById(R.id.pnldetail).getVisibility());
        assertEquals("", text(used, R.id.lbtShenase));
    }

    @Test
    public void fund801TogglesBetweenOwnAndLinkedLoans() {
        // Signs in as member C of fund 801, for whom the linked-loans toggle is shown.
        cMain_act main = loansTab("0011223344", "8010");
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnVamVabaste).getVisibility());
        // C's own loan 402 is settled, so only "all" shows it.
        assertEquals(0, rows(main).size());
        TestApp.click(main, "همه تسهیلات");
        assertEquals("111-01-00000402", text(rows(main).get(0), R.id.lbtvcode));

        // The linked filter lists 403, whose borrower is someone else, and shows the borrower
        // panel with their name. Returning to own loans leaves no rows.
        TestApp.click(main, "تسهیلات وابسته");
        List<View> rows = rows(main);
        assertEquals(1, rows.size());
        assertEquals("111-01-00000403", text(rows.get(0), R.id.lbtvcode));
        assertEquals("5,000,000 ریال", text(rows.get(0), R.id.lbtmande));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.pnlVamGirande).getVisibility());
        assertEquals("زهرا کریمی", text(rows.get(0), R.id.lbtVamGirande));

        TestApp.click(main, "تسهیلات من");
        assertEquals(0, rows(main).size());
    }

    @Test
    public void fund801OwnLoansPressedBeforeTheLinkedReplyStayOwn() {
        cMain_act main = loansTab("0011223344", "8010");
        // Own loans is pressed right after linked, with no idle between them, so the linked reply
        // arrives after the own choice. The list must still show C's own loans, so a late reply
        // may not replace the mode the user picked.
        main.findViewById(R.id.btnVamVabaste).performClick();
        main.findViewById(R.id.btnVamPerson).performClick(); // the linked reply is still on its way
        TestApp.idle();
        assertEquals(0, rows(main).size());
        TestApp.click(main, "همه تسهیلات");
        List<View> rows = rows(main);
        assertEquals(1, rows.size());
        assertEquals("111-01-00000402", text(rows.get(0), R.id.lbtvcode));
        TestApp.click(main, "تسهیلات وابسته");
        assertEquals("111-01-00000403", text(rows(main).get(0), R.id.lbtvcode));
    }

    @Test
    public void fund801MemberWithoutOwnLoansSeesLinkedLoans() throws Exception {
        // C's settled loan 402 becomes D's and is linked to C, who then has no loans of their own.
        sql(server, "UPDATE wwwtblTaahodat SET wwwtblAzaId = 14 WHERE Id = 402");
        // Registers member 13 (C) on 402 with HasHaghEmza false, after 402 was moved to member 14.
        sql(server, "INSERT INTO wwwtblSahebHesab(wwwtblTaahodatId, wwwtblAzaId, HasHaghEmza) VALUES (402, 13, FALSE)");
        cMain_act main = loansTab("0011223344", "8010");
        // In linked mode only 403 has a balance. The all filter brings in settled 402 as the first
        // row, and the balance filter leaves one row again.
        TestApp.click(main, "تسهیلات وابسته");
        List<View> rows = rows(main);
        assertEquals(1, rows.size());
        assertEquals("111-01-00000403", text(rows.get(0), R.id.lbtvcode));
        TestApp.click(main, "همه تسهیلات");
        assertEquals("111-01-00000402", text(rows(main).get(0), R.id.lbtvcode));
        TestApp.click(main, "دارای مانده");
        assertEquals(1, rows(main).size());
        TestApp.click(main, "تسهیلات من");
        assertEquals(0, rows(main).size());
    }

    @Test
    public void loanStatusShowsTheRowThenTheOverdueFigures() {
        cMain_act main = loansTab(TestApp.USER, TestApp.PASSWORD);
        // The status figures match the installment list of
        // installmentsShowTheirStatusOrTheEmptyText if each of the 12 installments is 60,000,000 /
        // 12 = 5,000,000. The 3,000,000 left on the eighth plus all of the ninth make the
        // 8,000,000 overdue, and adding the last three (15,000,000) gives the 23,000,000 balance.
        rows(main).get(0).findViewById(R.id.btnvamstat).performClick();
        cVamStat_act stat = TestApp.openNext(main, cVamStat_act.class);
        assertEquals("23,000,000 ریال", text(stat, R.id.lbtMande));
        assertEquals("12", text(stat, R.id.lbtTedadGhestVam));
        assertEquals("7", text(stat, R.id.lbttedad));
        assertEquals("5", text(stat, R.id.lbttedadmande));
        assertEquals("2", text(stat, R.id.lbttedadmoavaghe));
        assertEquals("8,000,000 ریال", text(stat, R.id.lbtmablaghmoavaghe));
    }

    /**
     * Both arrays are indexed by installment status. The status array below uses 0 for paid, 1 for
     * partly paid, 2 for not yet due and 3 for overdue.
     */
    static int[] ICONS = {R.drawable.calendar_pay0, R.drawable.calendar_pay1, R.drawable.calendar_pay2, R.drawable.calendar_pay3};
    static int[] BORDERS = {R.drawable.drw_borderround_p0, R.drawable.drw_borderround_p1, R.drawable.drw_borderround_p2,
            R.drawable.drw_borderround_p3};

    @Test
    public void installmentsShowTheirStatusOrTheEmptyText() throws Exception {
        // Removes the installments of 202 so its list later shows the empty text instead of the
        // grid.
        sql(server, "DELETE FROM wwwtblTaahodatRiz WHERE wwwtblTaahodatId = 202");
        cMain_act main = loansTab(TestApp.USER, TestApp.PASSWORD);
        rows(main).get(0).findViewById(R.id.btnvamaghsat).performClick();
        cListaghsat_act aghsat = TestApp.openNext(main, cListaghsat_act.class);
        // The installment list is requested by this show button, so rows are read only after it is
        // clicked.
        TestApp.click(aghsat, "نمایش اقساط");
        List<View> rows = rows(aghsat);
        assertEquals(12, rows.size());
        // 1-7 paid, 8 partly paid, 9 overdue, 10-12 not yet due
        int[] status = {0, 0, 0, 0, 0, 0, 0, 1, 3, 2, 2, 2};
        for (int i = 0; i < 12; i++) {
            assertEquals(String.valueOf(i + 1), text(rows.get(i), R.id.lbtShomareGhest));
            // The status icon and the row border must both come from the same status index.
            assertEquals(ICONS[status[i]], resId(((ImageView) rows.get(i).findViewById(R.id.imgVaziat)).getDrawable()));
            assertEquals(BORDERS[status[i]], resId(rows.get(i).getBackground()));
        }
        assertEquals("3,000,000 ریال", text(rows.get(7), R.id.lbtMablaghPardaxtNaShode));
        assertEquals("پرداخت ناقص", text(rows.get(7), R.id.lbtVaziatGhest));

        // Back on the main screen, the all filter makes settled 202 the second row. Its list is
        // empty, so the empty text is shown and the grid is GONE.
        TestApp.click(main, "همه تسهیلات");
        rows(main).get(1).findViewById(R.id.btnvamaghsat).performClick();
        aghsat = TestApp.openNext(main, cListaghsat_act.class);
        TestApp.click(aghsat, "نمایش اقساط");
        assertEquals(View.VISIBLE, aghsat.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(View.GONE, aghsat.findViewById(R.id.grd).getVisibility());
    }

    @Test
    public void blockedAmountsListTheBlockAndItsLoan() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        // Blocked amounts are opened from a main-screen button, not from the loans tab. The one
        // row is B's loan 302, with 5,000,000 of its 24,000,000 balance blocked.
        TestApp.click(main, "مسدودی ها");
        List<View> rows = rows(TestApp.openNext(main, cMasdod_act.class));
        assertEquals(1, rows.size());
        assertEquals("111-01-00000302", text(rows.get(0), R.id.lbtvcode));
        assertEquals("مریم رضایی", text(rows.get(0), R.id.lbtnamefamily));
        assertEquals("24,000,000 ریال", text(rows.get(0), R.id.lbtmande));
        assertEquals("5,000,000 ریال", text(rows.get(0), R.id.lbtMablaghMasdod));
    }

    @Test
    public void guaranteesFilterByTypeNameBalanceAndOverdue() throws Exception {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "ضمانت ها");
        cZemanat_act zemanat = TestApp.openNext(main, cZemanat_act.class);
        c_Spinner types = zemanat.findViewById(R.id.spiNoe);
        // Four type entries, with the unfiltered entry (its map's Name is the label) selected
        // first.
        assertEquals(4, types.getCount());
        assertEquals("همه", ((java.util.Map<?, ?>) types.getSelectedItem()).get("Name"));

        // The default search finds the one loan A guarantees, 302, with 2 overdue installments.
        TestApp.click(zemanat, "جستجو");
        List<View> rows = rows(zemanat);
        assertEquals(1, rows.size());
        assertEquals("مریم رضایی", text(rows.get(0), R.id.lbtnamefamily));
        assertEquals("24,000,000 ریال", text(rows.get(0), R.id.lbtmande));
        assertEquals("2", text(rows.get(0), R.id.lbtCountMoavaghe));

        types.setSelection(2); // چک: A guarantees 302 with a promissory note (سفته)
        TestApp.click(zemanat, "جستجو");
        assertEquals(0, rows(zemanat).size());
        // Index 1 goes back to a type that includes 302. The borrower family-name filter is then
        // tried with a name that doesn't match and one that does.
        types.setSelection(1);
        ((TextView) zemanat.findViewById(R.id.txtFamilyNameVamGirande)).setText("احمدی");
        TestApp.click(zemanat, "جستجو");
        assertEquals(0, rows(zemanat).size());
        ((TextView) zemanat.findViewById(R.id.txtFamilyNameVamGirande)).setText("رضایی");
        TestApp.click(zemanat, "جستجو");
        assertEquals(1, rows(zemanat).size());

        // Once the overdue installments are paid, the overdue filter hides the loan and the balance filter keeps it.
        sql(server, "UPDATE wwwtblTaahodatRiz SET MabPardaxtShodeGhest = MablaghGhest WHERE wwwtblTaahodatId = 302 AND ShomareGhest <= 6");
        TestApp.click(zemanat, "دارای معوقه");
        TestApp.click(zemanat, "جستجو");
        assertEquals(0, rows(zemanat).size());
        // The balance filter is paired with the all-overdue radio so that only the balance
        // decides. The 24,000,000 less the 8,000,000 just paid leaves 16,000,000.
        TestApp.click(zemanat, "دارای مانده");
        zemanat.findViewById(R.id.rdiMoavaghAll).performClick();
        TestApp.click(zemanat, "جستجو");
        assertEquals("16,000,000 ریال", text(rows(zemanat).get(0), R.id.lbtmande));
        // Paying every installment clears the balance, so the balance filter now drops 302.
        sql(server, "UPDATE wwwtblTaahodatRiz SET MabPardaxtShodeGhest = MablaghGhest WHERE wwwtblTaahodatId = 302");
        TestApp.click(zemanat, "جستجو");
        assertEquals(0, rows(zemanat).size());
    }
}
