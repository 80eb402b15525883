/*
 * Tests the home tab's online deposit screen and its report against the fund server held by
 * WithServer. Before each sign-in, setUp sets the server's date to today's Persian short date, so
 * a report filter set to today matches the server's day. A number must pass a successful check
 * before it can be paid or saved. Typing a different number, or a failed check, withdraws that
 * checked state. Row and typing helpers come from AccountsTest and TransferTest.
 */
package belmeto.ir.Hampa;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import belmeto.ir.Hampa.Layout.cMain_act;
import belmeto.ir.Hampa.Layout.cOnlineReport_act;
import belmeto.ir.Hampa.Layout.cVarizOnline_act;

import com.lanvarel.aradlibrary.Classes.PersianCalendar;
import com.lanvarel.aradlibrary.Views.c_Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static belmeto.ir.Hampa.AccountsTest.row;
import static belmeto.ir.Hampa.TransferTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static belmeto.ir.Hampa.TestApp.text;

/** Online deposit and its report, reached from the home tab, against the fund server stand-in. */
public class OnlineDepositTest extends WithServer {
    cMain_act main;

    @Before
    public void setUp() throws Exception {
        server.setToday(new PersianCalendar().getPersianShortDate());
        main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
    }

    @Test
    public void onlineDepositChecksTheNumberAndOpensThePaymentPage() {
        TestApp.click(main, "واریز آنلاین");
        cVarizOnline_act screen = TestApp.openNext(main, cVarizOnline_act.class);
        TestApp.click(screen, "بررسی");
        assertEquals("لطفا شماره حساب  / تسهیلات را وارد کنید", TestApp.lastToast());
        screen.findViewById(R.id.btnsave).performClick(); // hidden until a check, as in the layout
        TestApp.idle();
        // performClick works even on a hidden view, so the button's own guard must refuse when
        // there has been no check.
        assertEquals("لطفا ابتدا دکمه بررسی را بزنید", TestApp.lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, "9900000999");
        TestApp.click(screen, "بررسی");
        assertEquals("حساب مورد نظر یافت نشد", TestApp.lastToast());

        type(screen, "0600000103"); // shares: a fixed amount, until another number is checked
        TestApp.click(screen, "بررسی");
        type(screen, "0100000302"); // B's loan, with 8,000,000 overdue
        TestApp.click(screen, "بررسی");
        // After a loan is checked, the amount field is enabled and prefilled with its overdue
        // 8,000,000, unlike the fixed amount for shares.
        assertTrue(screen.findViewById(R.id.lbtMablagh).isEnabled());
        assertEquals("مریم رضایی", text(screen, R.id.txtNameBestan));
        assertEquals("وام قرض الحسنه", text(screen, R.id.lblDesNoe));
        assertEquals("8,000,000 ریال", text(screen, R.id.lbtMablagh));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnsave).getVisibility());
        // Pay opens the payment page on the local server with payer member 11, loan 302,
        // SarfaslTypeId 1 and the token.
        TestApp.click(screen, "پرداخت");
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString(), pay.getDataString().matches("https://127\\.0\\.0\\.1:\\d+/site/ux/Moshtarian/HampaPay\\.aspx"
                + "\\?tblAzaIdVariz=11&TaahodatId=302&SarfaslTypeId=1&Token=\\S+"));
        type(screen, "0200000102"); // an edited number is not paid into the one checked
        TestApp.click(screen, "پرداخت");
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, "9900000999"); // a failed check forgets the number checked before
        TestApp.click(screen, "بررسی");
        TestApp.click(screen, "پرداخت");
        assertEquals("لطفا ابتدا دکمه بررسی را بزنید", TestApp.lastToast());
    }

    @Test
    public void onlineDepositSavesAndPicksNumbers() {
        TestApp.click(main, "واریز آنلاین");
        cVarizOnline_act screen = TestApp.openNext(main, cVarizOnline_act.class);
        type(screen, "0100000302");
        // Saving also needs a check first. Once saved, the number is offered by the saved-numbers
        // list on the next screen.
        TestApp.click(screen, "ذخیره شماره");
        assertEquals("لطفا ابتدا دکمه بررسی را بزنید", TestApp.lastToast());
        TestApp.click(screen, "بررسی");
        TestApp.click(screen, "ذخیره شماره");
        assertEquals("شماره مورد نظر به موارد پر کاربرد اضافه گردید", TestApp.lastToast());

        TestApp.click(main, "واریز آنلاین");
        screen = TestApp.openNext(main, cVarizOnline_act.class);
        TestApp.click(screen, "شماره های ذخیره شده");
        // The saved numbers appear in the latest AlertDialog. Tapping a row's number panel selects
        // it, and the positive button fills the number, in its 111-01-00000302 form, and the name
        // into the screen.
        Dialog list = ShadowDialog.getLatestDialog();
        GridView grid = list.findViewById(R.id.grd);
        assertEquals("مریم رضایی", text(row(grid, 0), R.id.txtName));
        row(grid, 0).findViewById(R.id.pnlShomare).performClick();
        ((AlertDialog) list).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("111-01-00000302", text(screen, R.id.txtShomareBestan));
        assertEquals("مریم رضایی", text(screen, R.id.txtNameBestan));
    }

    @Test
    public void onlineDepositReportFiltersByDatesAndAccount() throws Exception {
        LoansTest.sql(server, "UPDATE wwwtblTaahodat SET wwwtblAzaId = 12 WHERE Id IN (103, 104)"); // A keeps two accounts
        TestApp.click(main, "لیست واریز آنلاین");
        cOnlineReport_act report = TestApp.openNext(main, cOnlineReport_act.class);
        assertEquals("0", ((c_Spinner) report.findViewById(R.id.spitbltaahodatid)).a_getSelectedId()); // unfiltered
        TestApp.click(report, "جستجو");
        GridView grid = report.findViewById(R.id.grd);
        assertEquals(1, grid.getAdapter().getCount());
        View row = row(grid, 0);
        assertEquals("111-02-00000101", text(row, R.id.lbtToVcode));
        assertEquals("12,500,000 ریال", text(row, R.id.lbtMabVarizi));
        assertEquals("علی احمدی", text(row, R.id.lbtVarizKonande));
        assertEquals("7731209945", text(row, R.id.lbtCodeRahgiri));
        assertEquals(0, AccountsTest.changesOnLayout(grid));
        row.findViewById(R.id.btnPDF).performClick(); // the read permission is not granted yet
        // Request code 200 is the one the PDF button uses for its permission request.
        assertEquals(200, shadowOf(report).getLastRequestedPermission().requestCode);
        shadowOf(report).getNextStartedActivity(); // the permission request itself, and no viewer after it
        assertNull(shadowOf(report).getNextStartedActivity());

        AccountsTest.pickDate(report, R.id.dpkAzTarix, 0, 0, 0); // from today: nothing
        TestApp.click(report, "جستجو");
        assertEquals(View.VISIBLE, report.findViewById(R.id.txtEmpty).getVisibility());
        // The from-date is cleared before the account filter is tried, so only the account limits
        // the results.
        AccountsTest.clearDate(report, R.id.dpkAzTarix);
        ((c_Spinner) report.findViewById(R.id.spitbltaahodatid)).a_SetValue("101");
        TestApp.click(report, "جستجو");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        ((c_Spinner) report.findViewById(R.id.spitbltaahodatid)).a_SetValue("102");
        TestApp.click(report, "جستجو");
        // Account 102 has no deposit, so the grid is hidden rather than shown empty.
        assertEquals(View.GONE, grid.getVisibility());
    }
}
