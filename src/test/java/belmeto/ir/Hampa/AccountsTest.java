/*
 * Robolectric tests that sign a member in and drive the accounts tab, the statement screen and the
 * cheque screen, checking rows, colours, button visibility, toasts, clipboard and started intents.
 * Each test first gives the server the device's Persian date. Some tests then write rows straight
 * into the server's database, such as blocked amounts, extra accounts or copied turnover, before
 * signing in so the app loads them. Shared helpers lay a grid out tall enough for every row, count
 * adapter change notices, find a view by type, and work the date picker dialog through its wheels
 * and buttons.
 */
package belmeto.ir.Hampa;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import belmeto.ir.Hampa.Layout.cCheckSarHesab_act;
import belmeto.ir.Hampa.Layout.cEnteghalVajh_act;
import belmeto.ir.Hampa.Layout.cGardesh_act;
import belmeto.ir.Hampa.Layout.cMain_act;

import com.lanvarel.aradlibrary.Classes.PersianCalendar;
import com.lanvarel.aradlibrary.Classes.PersianDatePicker;
import com.lanvarel.aradlibrary.Views.c_Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.PreparedStatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static belmeto.ir.Hampa.TestApp.text;

/** The accounts tab, the statement it opens and the cheques on the accounts, against the fund server stand-in. */
public class AccountsTest extends WithServer {
    /** Today on the device, which the date picker starts at; the stand-in's seed is built around it. */
    String today;

    @Before
    public void setUp() throws Exception {
        // The picker opens at the device's date, so the server gets the same day before any screen
        // loads; date filters and the pickDate default then agree with the server's rows.
        today = new PersianCalendar().getPersianShortDate();
        server.setToday(today);
    }

    @Test
    public void accountsTabShowsOwnAndLinkedAccounts() throws Exception {
        block(301, 9000000); // B's account, linked to A, gets a withdrawable amount below zero
        cMain_act main = accountsTab(TestApp.USER, TestApp.PASSWORD);
        GridView grid = main.findViewById(R.id.grd);
        // Four own accounts, 101 to 104, with 101 in row 0; 301 appears only on the linked tab.
        assertEquals(4, grid.getAdapter().getCount());
        // Binding the rows must not notify the adapter again: changesOnLayout lays the grid out
        // once more and expects no onChanged call.
        assertEquals(0, changesOnLayout(grid));
        View row = row(grid, 0);
        assertEquals("111-02-00000101", text(row, R.id.lbtvcode));
        // Amounts come in the grouped form of c_Public.a_setCashFormat, e.g. 25000000 ->
        // "25,000,000 ریال".
        assertEquals("25,000,000 ریال", text(row, R.id.lbtmande));
        assertEquals("20,000,000 ریال", text(row, R.id.lbtghbardasht));
        assertEquals("110101", text(row, R.id.lbtShenaseVariz));
        assertEquals(View.GONE, row.findViewById(R.id.pnldetail).getVisibility());

        // The header toggles the detail panel. The row is fetched again after each click because
        // the grid is laid out anew and the view may have been rebound.
        row.findViewById(R.id.pnlHeader).performClick();
        row = row(grid, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.pnldetail).getVisibility());
        assertEquals("حساب اصلی", text(row, R.id.lbtdestaahod));
        assertEquals("9900110101", text(row, R.id.lbtShenase));
        row.findViewById(R.id.pnlHeader).performClick();
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.pnldetail).getVisibility());

        // The copy icon puts the deposit id on the clipboard and reports it with a toast.
        row(grid, 0).findViewById(R.id.imgCopySenaseVariz).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("110101", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("شناسه واریز کپی شد", ShadowToast.getTextOfLatestToast());

        row(grid, 0).findViewById(R.id.btnPay).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The pattern pins the account id (TaahodatId=101) and SarfaslTypeId=2, and accepts any
        // port and any non-blank token.
        assertTrue(pay.getDataString(), pay.getDataString().matches(
                "https://127\\.0\\.0\\.1:\\d+/site/ux/Moshtarian/HampaPay\\.aspx\\?TaahodatId=101&SarfaslTypeId=2&Token=\\S+"));

        row(grid, 0).findViewById(R.id.btngardesh).performClick();
        cGardesh_act gardesh = TestApp.openNext(main, cGardesh_act.class);
        assertEquals("111-02-00000101", text(gardesh.getWindow().getDecorView(), R.id.lbtvcode));

        // The transfer intent carries the account id as text and TypeHesab "1" for an own account.
        row(grid, 0).findViewById(R.id.btnenteghal).performClick();
        Intent transfer = shadowOf(main).getNextStartedActivity();
        assertEquals(cEnteghalVajh_act.class.getName(), transfer.getComponent().getClassName());
        assertEquals("101", transfer.getStringExtra("wwwtblTaahodatId"));
        assertEquals("1", transfer.getStringExtra("TypeHesab"));

        main.findViewById(R.id.btnHesabM).performClick();
        TestApp.idle();
        assertEquals(1, grid.getAdapter().getCount());
        row = row(grid, 0);
        assertEquals("111-02-00000301", text(row, R.id.lbtvcode));
        assertEquals("مریم رضایی", text(row, R.id.lbtNameSahebHesab));
        TextView withdrawable = row.findViewById(R.id.lbtghbardasht);
        // With the 9,000,000 block, 301's withdrawable amount shows as -1,000,000 and is drawn in
        // btnred2.
        assertEquals("-1,000,000 ریال", withdrawable.getText().toString());
        assertEquals(main.getResources().getColor(R.color.btnred2), withdrawable.getCurrentTextColor());
    }

    @Test
    public void accountRowReusedOnScrollShowsNoneOfTheValuesItsAccountLacks() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as under a finger: the grid keeps no selection
        block(101, 30000000); // 101's withdrawable amount goes below zero
        // Adds eight accounts, 111 to 118, copying 102's date and description; SYSTEM_RANGE(1, 8)
        // yields X = 1 to 8. This gives the grid more rows than fit on screen, so views must be
        // reused.
        LoansTest.sql(server, "INSERT INTO wwwtblTaahodat(Id, wwwtblAzaId, wwwtblShobeId, wwwtblNoeId, VCode, Tarix, DesTaahod,"
                + " Emtiaz, EmtiazKol, MablaghSharj) SELECT 110 + X, 11, 1, 21, '111-02-00000' || (110 + X), Tarix, DesTaahod, 0, 0, 0"
                + " FROM wwwtblTaahodat, SYSTEM_RANGE(1, 8) WHERE Id = 102");
        cMain_act main = accountsTab(TestApp.USER, TestApp.PASSWORD);
        GridView grid = main.findViewById(R.id.grd);
        // Lays the grid out at screen size before reading its first child.
        TestApp.layOut(main);
        View used = grid.getChildAt(0);
        used.findViewById(R.id.pnlHeader).performClick(); // 101's details with its Shenase
        TestApp.layOut(main);
        TestApp.scroll(main, used.getHeight() + 1); // 101 leaves the screen and lends its view to the row coming in
        // Still being a child of the grid shows the view was reused for another row rather than
        // dropped.
        assertEquals(grid, used.getParent());
        // None of 101's values may remain on the reused view: withdrawable is zero in the
        // balance's colour, and type and deposit id are empty.
        assertEquals("0 ریال", text(used, R.id.lbtghbardasht));
        assertEquals(((TextView) used.findViewById(R.id.lbtmande)).getCurrentTextColor(), // the balance's colour, not red
                ((TextView) used.findViewById(R.id.lbtghbardasht)).getCurrentTextColor());
        assertEquals("", text(used, R.id.lbtTypeTaahod));
        assertEquals("", text(used, R.id.lbtShenaseVariz));
        // Opening the details on the reused view shows an empty Shenase, not 101's.
        used.findViewById(R.id.pnlHeader).performClick();
        TestApp.layOut(main);
        assertEquals(View.VISIBLE, used.findViewById(R.id.pnldetail).getVisibility());
        assertEquals("", text(used, R.id.lbtShenase));
    }

    @Test
    public void transferAfterAnEmptyLinkedTabIsFromOwnAccounts() {
        cMain_act main = accountsTab("0011223344", "8010"); // C has no linked accounts
        main.findViewById(R.id.btnHesabM).performClick();
        TestApp.idle();
        // The linked tab finds nothing and toasts, yet the grid keeps the member's own accounts.
        assertEquals("حساب مورد نظر یافت نشد", TestApp.lastToast());
        // The transfer screen then opens for an own account, with 401 preselected as the source.
        row(main.findViewById(R.id.grd), 0).findViewById(R.id.btnenteghal).performClick();
        cEnteghalVajh_act transfer = TestApp.openNext(main, cEnteghalVajh_act.class);
        assertEquals("1", transfer.getIntent().getStringExtra("TypeHesab"));
        assertEquals("401", ((c_Spinner) transfer.findViewById(R.id.spitbltaahodatidbedeh)).a_getSelectedId());
    }

    @Test
    public void transferAndPayButtonsFollowTheRules() throws Exception {
        block(102, 3500000); // 102 keeps its balance but none of it may be withdrawn
        cMain_act main = accountsTab(TestApp.USER, TestApp.PASSWORD);
        GridView grid = main.findViewById(R.id.grd);
        // 101 savings and 102 short-term deposit are open; 103 shares (type 6); 104 closed
        int[] shown = {View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE};
        for (int i = 0; i < 4; i++) {
            assertEquals(shown[i], row(grid, i).findViewById(R.id.btnenteghal).getVisibility());
            assertEquals(shown[i], row(grid, i).findViewById(R.id.btnPay).getVisibility());
        }
        // Row 1 is 102, whose whole balance is blocked. Its withdrawable amount shows as zero, and
        // the transfer tap only toasts and starts no activity.
        assertEquals("0 ریال", text(row(grid, 1), R.id.lbtghbardasht));
        row(grid, 1).findViewById(R.id.btnenteghal).performClick();
        assertEquals("مانده قابل برداشت صفر یا کمتر میباشد", TestApp.lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // after signing out, B, who has neither the transfer nor the pay flag
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // accountsTab signs the second member in afresh and reopens the accounts tab.
        main = accountsTab("0098765432", "5678");
        View row = row(main.findViewById(R.id.grd), 0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btnenteghal).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btnPay).getVisibility());
    }

    @Test
    public void statementListsTheRangeWithTheBoxesApplied() {
        cMain_act main = accountsTab(TestApp.USER, TestApp.PASSWORD);
        row(main.findViewById(R.id.grd), 0).findViewById(R.id.btngardesh).performClick();
        cGardesh_act gardesh = TestApp.openNext(main, cGardesh_act.class);
        // The first four chars of the "yyyy/mm/dd" date are the Persian year.
        int year = Integer.parseInt(today.substring(0, 4));

        // All zeros leave the wheels at today, so confirming writes today's date, and the negative
        // button empties the field.
        pickDate(gardesh, R.id.dpkTaTarix, 0, 0, 0);
        assertEquals(today, text(gardesh, R.id.dpkTaTarix));
        clearDate(gardesh, R.id.dpkTaTarix);
        assertEquals("", text(gardesh, R.id.dpkTaTarix));
        // Starts the range on 1 Farvardin of last year.
        pickDate(gardesh, R.id.dpkAzTarix, year - 1, 1, 1);
        assertEquals((year - 1) + "/01/01", text(gardesh, R.id.dpkAzTarix));

        TestApp.click(gardesh, "جستجو");
        GridView grid = gardesh.findViewById(R.id.grd);
        // brought forward, deposit, profit, transfer out, online deposit, transfer out
        assertEquals(6, grid.getAdapter().getCount());
        // Row 0 is brought forward, row 3 the first transfer out and row 4 the online deposit.
        View first = row(grid, 0), out = row(grid, 3), in = row(grid, 4);
        assertEquals("10,000,000 ریال", text(first, R.id.lbtmande));
        // The brought-forward row shows no movement arrow.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.imgamaliyat).getVisibility());
        // An outgoing row shows the down arrow, the red calendar and ic_down for its amount.
        assertEquals(R.drawable.ic_down, drawable(out, R.id.imgamaliyat));
        assertEquals(R.drawable.ic_calred, drawable(out, R.id.imgcalendar));
        assertEquals(gardesh.getResources().getColor(R.color.ic_down), ((TextView) out.findViewById(R.id.lbtmablagh)).getCurrentTextColor());
        assertEquals(R.drawable.ic_up, drawable(in, R.id.imgamaliyat));
        assertEquals(gardesh.getResources().getColor(R.color.ic_up), ((TextView) in.findViewById(R.id.lbtmablagh)).getCurrentTextColor());
        assertEquals("25,000,000 ریال", text(row(grid, 5), R.id.lbtmande));
        // Binding the statement rows must not notify the adapter either.
        assertEquals(0, changesOnLayout(grid));

        ((CheckBox) gardesh.findViewById(R.id.chkBestan)).setChecked(false);
        // Unticking chkBestan cuts the six rows to three, with a transfer to a Sheba number at
        // index 1.
        TestApp.click(gardesh, "جستجو");
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("انتقال وجه به شبا", text(row(grid, 1), R.id.lbtamaliyat));

        // nothing before the account was opened
        clearDate(gardesh, R.id.dpkAzTarix);
        // With no start date and an end three years back the search finds nothing, so txtEmpty
        // replaces the grid.
        pickDate(gardesh, R.id.dpkTaTarix, year - 3, 1, 1);
        TestApp.click(gardesh, "جستجو");
        assertEquals(View.VISIBLE, gardesh.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void broughtForwardAmountKeepsItsPlainColourAfterScrolling() throws Exception {
        // Adds three copies of each of 101's turnover rows so the statement is long enough to
        // scroll.
        LoansTest.sql(server, "INSERT INTO wwwtblGardesh(wwwtblTaahodatId, Tarix, Saat, AmaliyatInt, Amaliyat, Mablagh, Sharh)"
                + " SELECT wwwtblTaahodatId, Tarix, Saat, AmaliyatInt, Amaliyat, Mablagh, Sharh FROM wwwtblGardesh, SYSTEM_RANGE(1, 3)"
                + " WHERE wwwtblTaahodatId = 101");
        cMain_act main = accountsTab(TestApp.USER, TestApp.PASSWORD);
        row(main.findViewById(R.id.grd), 0).findViewById(R.id.btngardesh).performClick();
        cGardesh_act gardesh = TestApp.openNext(main, cGardesh_act.class);
        pickDate(gardesh, R.id.dpkAzTarix, Integer.parseInt(today.substring(0, 4)) - 1, 1, 1);
        TestApp.click(gardesh, "جستجو");
        GridView grid = gardesh.findViewById(R.id.grd);
        TestApp.layOut(gardesh);
        for (int i = 0; i < 20; i++) TestApp.scroll(gardesh, i < 10 ? 150 : -150); // down and back up
        View first = grid.getChildAt(0);
        // Back at position 0, the first child is the brought-forward row, and its amount must keep
        // the balance's colour after the views have been reused.
        assertEquals(0, grid.getFirstVisiblePosition());
        assertEquals("مانده از قبل", text(first, R.id.lbtamaliyat));
        assertEquals(((TextView) first.findViewById(R.id.lbtmande)).getCurrentTextColor(), // the balance's colour
                ((TextView) first.findViewById(R.id.lbtmablagh)).getCurrentTextColor());
    }

    @Test
    public void chequesFilterByAccountStatusDatesAndSerial() {
        // The cheque screen is opened from the main menu by its label, not from the accounts tab.
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        TestApp.click(main, "چک های سر حساب");
        cCheckSarHesab_act cheques = TestApp.openNext(main, cCheckSarHesab_act.class);
        c_Spinner account = cheques.findViewById(R.id.spiwwwtblTaahodatId), status = cheques.findViewById(R.id.spitblComboIdVaziyatChk8);
        // Four spinner items: the three statuses of c_Variables.a_tblComboIdVaziyatChk8 plus an
        // entry at index 0, which a_SetIndex(0) later restores to drop the status filter.
        assertEquals(4, status.getCount());
        TestApp.click(cheques, "جستجو");
        GridView grid = cheques.findViewById(R.id.grd);
        // With no filter, both cheques on the member's accounts are listed, 458721 first.
        assertEquals(2, grid.getAdapter().getCount());
        View row = row(grid, 0);
        assertEquals("458721", text(row, R.id.lbtSerialChk));
        assertEquals("3,000,000 ریال", text(row, R.id.lbtMablaghChk));
        assertEquals("وصول شده", text(row, R.id.lbtstate));
        assertEquals("111-02-00000101", text(row, R.id.lbtVCode));

        // Status "81" leaves only cheque 458722.
        status.a_SetValue("81");
        TestApp.click(cheques, "جستجو");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("458722", text(row(grid, 0), R.id.lbtSerialChk));
        status.a_SetIndex(0);
        pickDate(cheques, R.id.dpkTaTarix, 0, 0, 0); // due by today
        TestApp.click(cheques, "جستجو");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("458721", text(row(grid, 0), R.id.lbtSerialChk));
        clearDate(cheques, R.id.dpkTaTarix);
        ((TextView) cheques.findViewById(R.id.txtSerialChk)).setText("8722");
        // "8722" is only part of 458722's serial and still finds it.
        TestApp.click(cheques, "جستجو");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("458722", text(row(grid, 0), R.id.lbtSerialChk));
        ((TextView) cheques.findViewById(R.id.txtSerialChk)).setText("");
        // Account 102 has no cheques, so the empty text shows.
        account.a_SetValue("102");
        TestApp.click(cheques, "جستجو");
        assertEquals(View.VISIBLE, cheques.findViewById(R.id.txtEmpty).getVisibility());
    }

    /** Blocks the amount on the account, as the fund does to secure a loan. */
    void block(int account, int amount) throws Exception {
        // Inserts an active wwwtblMasdodi row dated today. Try-with-resources closes the statement
        // and the connection even when execute throws.
        try (Connection db = server.db(); PreparedStatement st = db.prepareStatement("INSERT INTO wwwtblMasdodi"
                + "(wwwtblTaahodatId, Mablagh, Tarix, Sharh, IsActive) VALUES (?, ?, ?, '', TRUE)")) {
            st.setInt(1, account);
            st.setInt(2, amount);
            st.setString(3, today);
            st.execute();
        }
    }

    /** Signs the member in and opens the accounts tab. */
    static cMain_act accountsTab(String user, String password) {
        // Tab index 1 is the accounts tab; idle lets its load finish before the caller reads the
        // grid.
        cMain_act main = TestApp.signIn(user, password);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        TestApp.idle();
        return main;
    }

    /** Lays the grid out tall enough for all its rows and gives the view of row i. */
    static View row(View grid, int i) {
        // Idles first so pending loads and posted work run. The 8000-pixel height gives every row
        // a child, but getChildAt(i) is row i only while the grid starts at position 0.
        TestApp.idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 8000);
        return ((ViewGroup) grid).getChildAt(i);
    }

    /** How often the grid's list reports a change while the grid is laid out once more; binding a row must ask for no new pass. */
    static int changesOnLayout(View grid) {
        // A one-element array, so the anonymous observer can count into it.
        int[] changes = {0};
        ((AdapterView<?>) grid).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        row(grid, 0);
        return changes[0];
    }

    static int drawable(View parent, int id) {
        // The Robolectric shadow gives the resource id the ImageView's drawable was created from.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the date field and picks the date (0 keeps the wheel at today's value). */
    static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker's children 0, 1 and 2 are the year, month and day wheels, in the order its
        // constructor adds them.
        PersianDatePicker picker = find(dialog.getWindow().getDecorView(), PersianDatePicker.class);
        int[] values = {year, month, day};
        // setValue does not call the value-change listener, so the day wheel keeps the range it
        // had for today's month.
        for (int i = 0; i < 3; i++)
            if (values[i] != 0) ((NumberPicker) picker.getChildAt(i)).setValue(values[i]);
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** Taps the date field and takes "بدون مقدار". */
    static void clearDate(Activity activity, int field) {
        // The negative button is the choice that empties the field.
        activity.findViewById(field).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
    }

    /**
     * Depth-first search that returns the first view of the type, or null when none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
