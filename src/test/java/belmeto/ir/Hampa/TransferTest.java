/*
 * Robolectric tests of the fund-transfer screen, the saved destination numbers and the transfer
 * report, run against the local fund server that WithServer starts and reseeds for each test. Each
 * test signs member A in, keeps the intent that the transfer button of account 101 starts, and
 * builds a new transfer screen from that intent for every attempt, because a successful send
 * finishes the screen. The tests check what the app shows (toasts, dialog texts, field states) and
 * also read the rows written to wwwtblEnteghal through server.db(). The first two rows of that
 * table are seeded, so the transfers a test makes start at index 2 of stored().
 */
package belmeto.ir.Hampa;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import belmeto.ir.Hampa.Layout.cEnteghalReport_act;
import belmeto.ir.Hampa.Layout.cEnteghalVajh_act;
import belmeto.ir.Hampa.Layout.cGardesh_act;
import belmeto.ir.Hampa.Layout.cMain_act;

import com.lanvarel.aradlibrary.Classes.PersianCalendar;
import com.lanvarel.aradlibrary.Public.c_SqlHelper;
import com.lanvarel.aradlibrary.Views.c_Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static belmeto.ir.Hampa.AccountsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static belmeto.ir.Hampa.TestApp.text;

/** The transfer screen, its saved numbers and the transfer report, against the fund server stand-in. */
public class TransferTest extends WithServer {
    /**
     * The main activity from the latest signIn; the refresh, statement and report steps act on it,
     * so a test that signs in again works on the new one.
     */
    cMain_act main;
    /** What the transfer button of account 101 starts, each time it is tapped. */
    Intent fromAccount101;

    @Before
    public void setUp() throws Exception {
        server.setToday(new PersianCalendar().getPersianShortDate());
        signIn();
    }

    /** Signs member A in and keeps what the transfer button of account 101 starts. */
    void signIn() {
        // Row 0 of the grid is account 101, which test one confirms as the preselected source.
        main = AccountsTest.accountsTab(TestApp.USER, TestApp.PASSWORD);
        // The click only records the started intent; getNextStartedActivity pops it once, and
        // open() then reuses that same intent for every screen.
        row(main.findViewById(R.id.grd), 0).findViewById(R.id.btnenteghal).performClick();
        fromAccount101 = shadowOf(main).getNextStartedActivity();
    }

    /**
     * Each call builds a fresh activity through create, start and resume, then idles so the screen
     * has settled before the caller reads it. Screens opened earlier are left as they are.
     */
    cEnteghalVajh_act open() {
        cEnteghalVajh_act screen = Robolectric.buildActivity(cEnteghalVajh_act.class, fromAccount101).setup().get();
        TestApp.idle();
        return screen;
    }

    @Test
    public void transferToOwnAccountShowsTheCodeAndReachesBalanceStatementAndReport() throws Exception {
        // The source spinner comes preset from the captured intent, and the destination list is
        // built from the member's accounts and loans.
        cEnteghalVajh_act screen = open();
        assertEquals("101", ((c_Spinner) screen.findViewById(R.id.spitbltaahodatidbedeh)).a_getSelectedId());
        c_Spinner to = screen.findViewById(R.id.spitbltaahodatidbestan);
        // own accounts other than the source, then the loans still owed
        assertEquals(List.of("102", "103", "104", "201"), ids(to));
        // Position 3 is loan 201, so the amount field is filled with its installment, shown with
        // thousands separators.
        to.setSelection(3); // a loan brings its installment, on the first visit too
        TestApp.idle();
        assertEquals("3,000,000", text(screen, R.id.txtmablagh));
        // Position 0 is account 102, so the 1,000,000 goes to that own account.
        to.setSelection(0);
        send(screen, "1000000");
        // Index 2 is the first row added after the two seeded ones.
        String code = stored("CodeRahgiri").get(2);
        assertEquals("102", stored("ToTaahodatId").get(2));
        // lastSweet still returns the success dialog even though send has already closed it, and
        // its text carries the stored tracking code.
        assertEquals("کد رهگیری : " + code, TestApp.lastSweet().getContentText());

        // Refreshing reloads the balances: 25,000,000 on account 101 minus the 1,000,000 sent
        // gives the 24,000,000 below.
        main.findViewById(R.id.btnrefresh).performClick();
        TestApp.idle();
        GridView grid = main.findViewById(R.id.grd);
        assertEquals("24,000,000 ریال", text(row(grid, 0), R.id.lbtmande));
        row(grid, 0).findViewById(R.id.btngardesh).performClick();
        cGardesh_act statement = TestApp.openNext(main, cGardesh_act.class);
        TestApp.click(statement, "جستجو");
        GridView lines = statement.findViewById(R.id.grd);
        // The newest line is last in the statement, so the transfer shows as 1,000,000 with the
        // 24,000,000 balance after it.
        View last = row(lines, lines.getAdapter().getCount() - 1);
        assertEquals("1,000,000 ریال", text(last, R.id.lbtmablagh));
        assertEquals("24,000,000 ریال", text(last, R.id.lbtmande));

        cEnteghalReport_act report = openReport();
        TestApp.click(report, "جستجو");
        // The report holds the two seeded transfers plus this one, and the new code is in row 0,
        // so the report lists the newest transfer first.
        assertEquals(code, text(row(report.findViewById(R.id.grd), 0), R.id.lbtCodeRahgiri));
    }

    @Test
    public void memberWithoutLoansOrRegisteredNumbersSendsToOwnAccountsAndSeesNoCards() throws Exception {
        // Once loans 201 and 202 belong to member 12, account 101's destination list holds only
        // the three other own accounts.
        LoansTest.sql(server, "UPDATE wwwtblTaahodat SET wwwtblAzaId = 12 WHERE Id IN (201, 202)"); // A's loans go to B
        LoansTest.sql(server, "DELETE FROM wwwtblAzaHesab WHERE wwwtblAzaId = 11"); // nor registered numbers
        cEnteghalVajh_act screen = open();
        c_Spinner to = screen.findViewById(R.id.spitbltaahodatidbestan);
        assertEquals(List.of("102", "103", "104"), ids(to));
        // The card kind (opt3) finds no cards for the member and leaves only the placeholder row,
        // whose Id is 0.
        screen.findViewById(R.id.opt3).performClick();
        TestApp.idle();
        assertEquals(List.of("0"), ids(to)); // only "انتخاب کنید"
        // Row 0 under the own-account kind is 102, so the send is stored with ToTaahodatId 102.
        choose(screen, R.id.opt1, 0);
        send(screen, "1000000");
        assertEquals("102", stored("ToTaahodatId").get(2));
    }

    @Test
    public void dailyLimitOfFund708StopsTheTransfer() throws Exception {
        String today = new PersianCalendar().getPersianShortDate();
        // Customer and wwwtblAza have to change together: the server's login joins them on
        // CustCode, so changing only one table would make A's login find no row.
        LoansTest.sql(server, "UPDATE Customer SET CustCode = '708' WHERE CustCode = '100'");
        LoansTest.sql(server, "UPDATE wwwtblAza SET CustCode = '708' WHERE CustCode = '100'");
        LoansTest.sql(server, "INSERT INTO wwwtblGardesh(wwwtblTaahodatId, Tarix, AmaliyatInt, Mablagh)"
                + " VALUES (101, '" + today + "', 2, 5000000000), (101, '" + today + "', 3, 4999500000)"); // 4,999,500,000 out today
        // The server keeps the customer code a session had at login, so signing in again gives a
        // session for fund 708 and a new fromAccount101 intent.
        signIn();
        cEnteghalVajh_act screen = open();
        amount(screen, "1000000");
        TestApp.click(screen, "انتقال");
        assertEquals("سقف مبلغ مجاز برداشت از حساب رعایت نشده است", TestApp.lastSweet().getContentText());
        // Only the two seeded rows are there, so the refused transfer wrote nothing.
        assertEquals(2, stored("Id").size());
    }

    @Test
    public void receiptBeforeTheStoragePermissionAsksForItAndOpensNothing() {
        cEnteghalVajh_act screen = open(); // the read permission is not granted yet
        amount(screen, "1000000");
        TestApp.click(screen, "انتقال");
        // The confirm button of the dialog asks for the receipt, which needs the storage
        // permission first.
        TestApp.lastSweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // 200 is the request code the screen uses to ask for that permission.
        assertEquals(200, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Started intents are popped in the order they were started: the first pop takes the
        // permission request, and the null after it shows that no viewer followed.
        shadowOf(screen).getNextStartedActivity(); // the permission request itself, and no viewer after it
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void settledLoansStayInTheLoansTabAfterTwoVisits() {
        open();
        open(); // the second visit filters the loans cached by the first
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        TestApp.idle();
        TestApp.click(main, "همه تسهیلات");
        assertEquals(2, LoansTest.rows(main).size());
    }

    @Test
    public void everyDestinationKindFromTheListOrTypedIsSent() throws Exception {
        // Seven transfers are sent, one new screen each, because send leaves every screen
        // finishing.
        cEnteghalVajh_act screen = open(); // own account typed by hand, after the check
        screen.findViewById(R.id.schOther).performClick();
        type(screen, "0200000301");
        TestApp.click(screen, "بررسی شماره");
        send(screen, "100000");

        screen = open(); // registered bank account
        choose(screen, R.id.opt2, 1);
        send(screen, "200000");

        screen = open(); // card from the list
        choose(screen, R.id.opt3, 1);
        send(screen, "300000");

        screen = open(); // card typed
        screen.findViewById(R.id.opt3).performClick();
        screen.findViewById(R.id.schOther).performClick();
        type(screen, "6219861012345678");
        names(screen, "سامان", "رضا محمدی");
        send(screen, "400000");

        screen = open(); // sheba from the list
        choose(screen, R.id.opt4, 1);
        send(screen, "500000");

        screen = open(); // sheba typed
        screen.findViewById(R.id.opt4).performClick();
        screen.findViewById(R.id.schOther).performClick();
        type(screen, "120170000000123456789012");
        names(screen, "ملی", "سارا محمدی");
        send(screen, "600000");

        screen = open(); // "شبا پایا" from the list
        choose(screen, R.id.opt5, 1);
        send(screen, "700000");

        // subList(2, 9) takes exactly the seven new rows in send order. Only the hand-typed own
        // account keeps a ToTaahodatId; the other kinds store a NoeId instead: 6 for the bank
        // account, 5 for cards, 4 for sheba and 3 for the last kind.
        assertEquals(List.of("301", "-", "-", "-", "-", "-", "-"), stored("COALESCE(CAST(ToTaahodatId AS VARCHAR), '-')").subList(2, 9));
        assertEquals(List.of("-", "6", "5", "5", "4", "4", "3"), stored("COALESCE(NoeId, '-')").subList(2, 9));
        // COALESCE returns the first of the three number columns that is not null. The typed sheba
        // was entered without a prefix and is stored as IR120170000000123456789012.
        assertEquals(List.of("-", "1234567890", "6104337712345678", "6219861012345678", "IR120120000000001234567890",
                "IR120170000000123456789012", "IR120120000000001234567890"), stored("COALESCE(HesabNo, CardNo, ShebaNo, '-')").subList(2, 9));
        // Index 7 of the raw parameter array holds the owner and index 13 the bank. A JSON null at
        // index 7 becomes an empty entry, and only the two typed destinations carry both names.
        List<String> sent = new ArrayList<>(); // owner and bank as the app sent them (p[7], p[13])
        for (String raw : stored("RawParams").subList(2, 9)) {
            org.json.JSONArray p = new org.json.JSONArray(raw);
            sent.add(p.isNull(7) ? "" : p.getString(7) + "/" + p.getString(13));
        }
        assertEquals(List.of("", "", "", "رضا محمدی/سامان", "", "سارا محمدی/ملی", ""), sent);
    }

    @Test
    public void checkButtonFillsLocksAndRefuses() throws Exception {
        cEnteghalVajh_act screen = open();
        screen.findViewById(R.id.schOther).performClick();
        // This number matches no account, so the check fails with a toast.
        type(screen, "9900000999");
        TestApp.click(screen, "بررسی شماره");
        assertEquals("حساب مورد نظر یافت نشد", TestApp.lastToast());

        type(screen, "0100000302"); // B's loan: its overdue installments are due
        TestApp.click(screen, "بررسی شماره");
        // A successful check fills the owner's name and the account kind from the server.
        assertEquals("مریم رضایی", text(screen, R.id.txtNameBestan));
        assertEquals("وام قرض الحسنه", text(screen, R.id.lblDesNoe));
        // 8,000,000 is B's overdue installments, filled in as the amount while both the amount
        // field and the save button stay enabled.
        assertEquals("8,000,000", text(screen, R.id.txtmablagh));
        assertTrue(screen.findViewById(R.id.btnsave).isEnabled());

        // shares: a fixed amount, and no deposits
        type(screen, "0600000103");
        TestApp.click(screen, "بررسی شماره");
        assertFalse(screen.findViewById(R.id.txtmablagh).isEnabled());
        assertFalse(screen.findViewById(R.id.btnsave).isEnabled());

        type(screen, "0100000302"); // the lock follows the account checked last
        TestApp.click(screen, "بررسی شماره");
        assertTrue(screen.findViewById(R.id.txtmablagh).isEnabled());
        type(screen, "9900000999"); // a failed check forgets the account checked before
        TestApp.click(screen, "بررسی شماره");
        // The failed check cleared the account that was checked before it, so the transfer is
        // refused until another check succeeds.
        TestApp.click(screen, "انتقال");
        assertEquals("لطفا ابتدا دکمه بررسی را بزنید", TestApp.lastToast());
        type(screen, "0200000301"); // a number edited after its check is not sent to the one checked
        TestApp.click(screen, "بررسی شماره");
        // The number is edited after 0200000301 passed its check, so the transfer must not go
        // through.
        type(screen, "0200000102");
        amount(screen, "100000");
        TestApp.click(screen, "انتقال");
        // The table still holds just the two seeded rows, so none of the refused sends above
        // stored anything.
        assertEquals(2, stored("Id").size());
    }

    @Test
    public void sourceIsFoundByAColumnThatThePlaceholderRowLacks() {
        c_Spinner from = open().findViewById(R.id.spitbltaahodatidbedeh);
        // The lookup is by the VCode column, which the placeholder row does not have, and it still
        // selects account 102.
        from.a_SetValue("VCode", "111-13-00000102");
        assertEquals("102", from.a_getSelectedId());
    }

    @Test
    public void refusalsBeforeSending() throws Exception {
        cEnteghalVajh_act screen = open();
        screen.findViewById(R.id.opt3).performClick(); // two cards: none is chosen for the member
        TestApp.idle();
        TestApp.click(screen, "انتقال");
        assertEquals("لطفا شماره کارت را انتخاب نمایید", TestApp.lastToast());

        // Back to own accounts with a hand-typed number that has not been checked.
        screen.findViewById(R.id.opt1).performClick();
        screen.findViewById(R.id.schOther).performClick();
        TestApp.click(screen, "انتقال");
        assertEquals("لطفا ابتدا دکمه بررسی را بزنید", TestApp.lastToast());

        // schOther stays on, so the card kind now asks for a typed card number, then the bank name
        // and then the owner's name, in that order.
        screen.findViewById(R.id.opt3).performClick();
        TestApp.click(screen, "انتقال");
        assertEquals("لطفا شماره کارت را وارد نمایید", TestApp.lastToast());
        type(screen, "6219861012345678");
        TestApp.click(screen, "انتقال");
        assertEquals("لطفا نام بانک را وارد نمایید", TestApp.lastToast());
        names(screen, "سامان", "");
        TestApp.click(screen, "انتقال");
        assertEquals("لطفا نام شخص را وارد نمایید", TestApp.lastToast());
        names(screen, "سامان", "رضا محمدی");
        amount(screen, "30000000"); // the balance is 25,000,000
        TestApp.click(screen, "انتقال");
        assertEquals("مبلغ وارد شده از مانده حساب بیشتر می باشد", TestApp.lastSweet().getContentText());
        amount(screen, ""); // the refused amount is not taken again
        TestApp.click(screen, "انتقال");
        assertEquals("لطفا مبلغ را وارد نمایید", TestApp.lastToast());

        amount(screen, "22000000"); // within the balance, above the 20,000,000 that may be withdrawn
        TestApp.click(screen, "انتقال");
        // This refusal comes from the server, not the screen: the stored count below stays at the
        // two seeded rows.
        assertEquals("خطا در ثبت درخواست\n ErrorCode: 3", TestApp.lastSweet().getTitleText());
        assertEquals(2, stored("Id").size());
    }

    @Test
    public void savedNumbersAreAddedRenamedPickedAndDeletedByKind() {
        cEnteghalVajh_act screen = open();
        screen.findViewById(R.id.schOther).performClick();
        type(screen, "0200000301");
        TestApp.click(screen, "ذخیره شماره");
        assertEquals("لطفا نام صاحب حساب را جهت ذخیره وارد نمایید", TestApp.lastToast());
        // A null bank leaves the bank field alone; saving a number needs only the owner's name.
        names(screen, null, "مریم");
        TestApp.click(screen, "ذخیره شماره");
        assertEquals("شماره مورد نظر به موارد پر کاربرد اضافه گردید", TestApp.lastToast());
        // Saving the same number again with a different owner updates the saved entry instead of
        // adding a second one.
        names(screen, null, "مریم رضایی");
        TestApp.click(screen, "ذخیره شماره");
        assertEquals("نام صاحب حساب بروز گردید", TestApp.lastToast());
        // A card is saved too, so the later checks can show that saved numbers are kept per kind.
        screen.findViewById(R.id.opt3).performClick();
        type(screen, "6219861012345678");
        names(screen, null, "رضا محمدی");
        TestApp.click(screen, "ذخیره شماره");

        screen.findViewById(R.id.opt1).performClick();
        TestApp.click(screen, "شماره های ذخیره شده");
        Dialog list = ShadowDialog.getLatestDialog();
        GridView grid = list.findViewById(R.id.grd);
        // Under the own-account kind the list shows only the one account number, not the card.
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping the number panel selects the row, and the positive button copies its number and
        // owner into the screen.
        row(grid, 0).findViewById(R.id.pnlShomare).performClick();
        ((AlertDialog) list).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The typed digits 0200000301 come back formatted by the account mask.
        assertEquals("111-02-00000301", text(screen, R.id.txtShomareBestan));
        assertEquals("مریم رضایی", text(screen, R.id.txtNameBestan));

        TestApp.click(screen, "شماره های ذخیره شده");
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.grd);
        row(grid, 0).findViewById(R.id.btnDel).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        // Deleting removes only the account row from the local tSaveHesab table, so the saved card
        // is still there.
        assertEquals(1, new c_SqlHelper(screen).a_getList("select * from tSaveHesab").size());

        screen.findViewById(R.id.opt3).performClick(); // a saved card keeps the card mask
        TestApp.click(screen, "شماره های ذخیره شده");
        list = ShadowDialog.getLatestDialog();
        row(list.findViewById(R.id.grd), 0).findViewById(R.id.pnlShomare).performClick();
        ((AlertDialog) list).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("6219-8610-1234-5678", text(screen, R.id.txtShomareBestan));
    }

    @Test
    public void transferReportFiltersByDatesAndAccount() {
        cEnteghalReport_act report = openReport();
        TestApp.click(report, "جستجو");
        GridView grid = report.findViewById(R.id.grd);
        // With no filters the two seeded transfers are listed.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("4821937561", text(row(grid, 0), R.id.lbtCodeRahgiri));
        assertEquals("IR120120000000001234567890", text(row(grid, 1), R.id.lbtBeHesab));
        assertEquals(0, AccountsTest.changesOnLayout(grid));

        // After a from-date is picked, the search finds nothing and shows the empty text instead.
        AccountsTest.pickDate(report, R.id.dpkAzTarix, 0, 0, 0);
        TestApp.click(report, "جستجو");
        assertEquals(View.VISIBLE, report.findViewById(R.id.txtEmpty).getVisibility());

        AccountsTest.clearDate(report, R.id.dpkAzTarix);
        c_Spinner account = report.findViewById(R.id.spitbltaahodatid);
        // Both seeded transfers are from account 101; account 102 has none, so the grid is hidden
        // and the empty text shown.
        account.a_SetValue("101");
        TestApp.click(report, "جستجو");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        account.a_SetValue("102");
        TestApp.click(report, "جستجو");
        assertEquals(View.VISIBLE, report.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    /** Goes back to the home tab and taps the transfer report. */
    cEnteghalReport_act openReport() {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        TestApp.idle();
        TestApp.click(main, "گزارش انتقال وجه");
        return TestApp.openNext(main, cEnteghalReport_act.class);
    }

    /**
     * Reads the Id of every row map, placeholder included: with no real rows the list is just
     * ["0"].
     */
    static List<String> ids(c_Spinner spinner) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            ids.add(((java.util.Map<?, ?>) spinner.getItemAtPosition(i)).get("Id").toString());
        return ids;
    }

    /** Types the digits into the masked number field (of this screen or the online deposit). */
    static void type(android.app.Activity screen, String digits) {
        ((TextView) screen.findViewById(R.id.txtShomareBestan)).setText(digits);
    }

    /**
     * An empty string clears the field, which the refusal test uses to check that the refused
     * amount is not used again.
     */
    static void amount(cEnteghalVajh_act screen, String amount) {
        ((TextView) screen.findViewById(R.id.txtmablagh)).setText(amount);
    }

    /** Types the bank name (unless null) and the owner's name. */
    static void names(cEnteghalVajh_act screen, String bank, String owner) {
        // Passing null keeps whatever the bank field already holds, for saves where only the owner
        // matters.
        if (bank != null) ((TextView) screen.findViewById(R.id.txtNameBank)).setText(bank);
        ((TextView) screen.findViewById(R.id.txtNameBestan)).setText(owner);
    }

    /** Takes the destination kind and row i of its list. */
    static void choose(cEnteghalVajh_act screen, int kind, int i) {
        // The idle lets the destination list reload for the new kind; without it, setSelection
        // would pick from the previous kind's list.
        screen.findViewById(kind).performClick();
        TestApp.idle();
        ((c_Spinner) screen.findViewById(R.id.spitbltaahodatidbestan)).setSelection(i);
    }

    /** Enters the amount, taps transfer and closes the success dialog. */
    static void send(cEnteghalVajh_act screen, String amount) {
        // The screen finishes after the success dialog is cancelled, so every further send needs a
        // new open().
        amount(screen, amount);
        TestApp.click(screen, "انتقال");
        SweetAlertDialog done = TestApp.lastSweet();
        assertEquals("درخواست شما با موفقیت ثبت گردید", done.getTitleText());
        done.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(screen.isFinishing());
    }

    /** One column of the stored transfers, oldest first (two are seeded). */
    List<String> stored(String column) throws Exception {
        // The column is pasted into the SQL as written, so callers can pass expressions such as
        // COALESCE. Ordering by Id keeps the seeded rows at 0 and 1.
        List<String> values = new ArrayList<>();
        try (Connection db = server.db();
             ResultSet rs = db.createStatement().executeQuery("SELECT " + column + " FROM wwwtblEnteghal ORDER BY Id")) {
            while (rs.next()) values.add(rs.getString(1));
        }
        return values;
    }
}
