/*
 * Tests the login screen, changing the password and both sign-out paths against the fund server
 * held by WithServer. TestApp helpers open screens, type credentials and read the SweetAlert
 * dialogs and toasts the app shows. Some tests reach error branches by changing the server or the
 * AsyncTask executor during the flow: a stopped server, an executor that refuses every task, and
 * one that changes data between the first and second background task. Sign-out is checked through
 * the static session fields in c_Variables and c_PublicVariables, which must be reset.
 */
package belmeto.ir.Hampa;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import belmeto.ir.Hampa.Layout.cLogin_act;
import belmeto.ir.Hampa.Layout.cMain_act;
import belmeto.ir.Hampa.Layout.cOzvInfo_act;
import belmeto.ir.Hampa.Private.c_Variables;

import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_Switch;
import com.lanvarel.aradlibrary.Views.c_TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.concurrent.RejectedExecutionException;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version check, sign in, password change and sign out against the fund server stand-in. */
public class LoginTest extends WithServer {
    @Test
    public void versionCheckPromptsOnlyForANewerVersion() {
        // At the server's default version no update prompt appears. After setVersion(413),
        // reopening login shows the prompt and stores "413" as the last version.
        TestApp.openLogin();
        assertTrue(TestApp.sweetDialogs().isEmpty());

        server.setVersion(413);
        TestApp.openLogin();
        SweetAlertDialog prompt = TestApp.lastSweet();
        assertEquals("بروزرسانی اپلیکیشن", prompt.getTitleText());
        assertEquals("413", c_Variables.a_LastVer);
    }

    @Test
    public void emptyFieldsAreRefusedWithoutACall() {
        cLogin_act login = TestApp.openLogin();
        // The final argument is the remember switch (see signInWelcomesLogsRemembersAndOpensMain).
        // An empty password must give a single error dialog and no loading dialog.
        TestApp.enter(login, TestApp.USER, "", false);
        // A call would have shown the loading dialog first.
        assertEquals(1, TestApp.sweetDialogs().size());
        assertEquals("خطا", TestApp.lastSweet().getTitleText());
        assertEquals("نام کاربر یا کلمه عبور صحیح نیست", TestApp.lastSweet().getContentText());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        cLogin_act login = TestApp.openLogin();
        TestApp.enter(login, TestApp.USER, "0000", false);
        assertEquals("نام کاربری یا کلمه عبور اشتباه است", TestApp.lastSweet().getContentText());
        // No started activity means main was not opened.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownUserIsRefusedAndStopsTheProgressBar() {
        cLogin_act login = TestApp.openLogin();
        TestApp.enter(login, "0000000000", TestApp.PASSWORD, false);
        assertEquals("کد کاربر یا کلمه عبور صحیح نیست", TestApp.lastSweet().getContentText());
        // A refusal must hide the progress bar again.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBarLogin).getVisibility());
    }

    @Test
    public void unreachableServerIsReportedAndStopsTheProgressBar() {
        cLogin_act login = TestApp.openLogin();
        // The server stops only after the login screen is open, so only the sign-in request meets
        // no server.
        server.stop();
        TestApp.enter(login, TestApp.USER, TestApp.PASSWORD, false);
        assertEquals("خطا در اتصال به سرویس دهنده", TestApp.lastSweet().getContentText());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBarLogin).getVisibility());
    }

    /** The call can't be started (its executor refuses it): an error the user can close. */
    @Test
    public void callThatCannotStartShowsAnErrorThatCloses() {
        cLogin_act login = TestApp.openLogin();
        // Every AsyncTask is refused at execute, so the error comes from a request that could not
        // start, not from a reply.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            throw new RejectedExecutionException();
        });
        TestApp.enter(login, TestApp.USER, TestApp.PASSWORD, false);
        SweetAlertDialog alert = TestApp.lastSweet();
        assertEquals(SweetAlertDialog.ERROR_TYPE, alert.getAlertType());
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Advancing the main looper by a second lets any delayed dismissal run before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(alert.isShowing());
    }

    /** The member is not found at login's second step: access is withdrawn once the first step has answered. */
    @Test
    public void memberNotFoundAtTheSecondStepStopsTheProgressBar() {
        cLogin_act login = TestApp.openLogin();
        // A one-element array lets the lambda count tasks. The second task (count 1) first clears
        // IsHamrahBank for member 11, so the first step has already passed and the second finds no
        // member. SQLException is wrapped because the executor lambda can't throw checked
        // exceptions. Each task then runs inline on the calling thread.
        int[] calls = {0};
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (calls[0]++ == 1) {
                try (Connection db = server.db()) {
                    db.createStatement().executeUpdate("UPDATE wwwtblAza SET IsHamrahBank = FALSE WHERE Id = 11");
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }
            task.run();
        });
        TestApp.enter(login, TestApp.USER, TestApp.PASSWORD, false);
        assertEquals("نام کاربر یا کلمه عبور صحیح نیست", TestApp.lastSweet().getContentText());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBarLogin).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInWelcomesLogsRemembersAndOpensMain() throws Exception {
        cLogin_act login = TestApp.openLogin();
        // Nothing saved yet: the switch starts off.
        assertFalse(((c_Switch) login.findViewById(R.id.schSavePass)).isChecked());
        // Passing true turns the remember switch on. The next login screen then starts with the
        // user name filled in.
        TestApp.enter(login, TestApp.USER, TestApp.PASSWORD, true);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Reads only the first LoginLog row, which must name member 11 and record success.
        try (Connection db = server.db();
             ResultSet rs = db.createStatement().executeQuery("SELECT wwwtblAzaId, IsSuccess FROM LoginLog")) {
            assertTrue(rs.next());
            assertEquals(11, rs.getInt(1));
            assertTrue(rs.getBoolean(2));
        }
        assertTrue(login.isFinishing());
        cMain_act main = TestApp.openNext(login, cMain_act.class);
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        // The header shows the name the login gave (b_sp_SelAzaHamrahBank's CustomerName).
        assertEquals("صندوق قرض الحسنه نمونه", ((c_TextView) main.findViewById(R.id.lbtcustomername)).getText().toString());

        // The saved user name is filled in next time, and only while the switch is on.
        cLogin_act again = TestApp.openLogin();
        assertEquals(TestApp.USER, ((c_EditText) again.findViewById(R.id.txtuser)).getText().toString());
        // Signing in again with the switch off clears the saved name, so a third login screen
        // starts blank.
        TestApp.enter(again, TestApp.USER, TestApp.PASSWORD, false);
        assertEquals("", ((c_EditText) TestApp.openLogin().findViewById(R.id.txtuser)).getText().toString());
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        // The handlers are called directly with a null view and must work without it.
        main.btnOzvInfo_Click(null);
        cOzvInfo_act info = TestApp.openNext(main, cOzvInfo_act.class);
        c_EditText pss1 = info.findViewById(R.id.txtPss1), pss2 = info.findViewById(R.id.txtPss2);

        pss1.setText("4321");
        pss2.setText("4322");
        info.a_btnChangePss_Click(null);
        TestApp.idle();
        assertEquals("رمز عبور و تکرار آن برابر نمی باشد", TestApp.lastToast());
        // A password of only spaces is refused as missing, not saved.
        pss1.setText(" ");
        pss2.setText(" ");
        info.a_btnChangePss_Click(null);
        TestApp.idle();
        assertEquals("لطفا رمز عبور جدید را وارد نمایید", TestApp.lastToast());

        // A comma is part of the password like any other character.
        pss1.setText("43,21");
        pss2.setText("43,21");
        info.a_btnChangePss_Click(null);
        TestApp.idle();
        assertEquals("رمز عبور با موفقیت ذخیره گردید", TestApp.lastToast());

        // After the change, the old password and the comma-free 4321 both fail, and only the exact
        // 43,21 is expected to sign in.
        cLogin_act login = TestApp.openLogin();
        TestApp.enter(login, TestApp.USER, TestApp.PASSWORD, false);
        assertNull(shadowOf(login).getNextStartedActivity());
        login = TestApp.openLogin();
        TestApp.enter(login, TestApp.USER, "4321", false);
        assertNull(shadowOf(login).getNextStartedActivity());
        TestApp.signIn(TestApp.USER, "43,21");
    }

    @Test
    public void exitTabAndDrawerExitSignOut() {
        cMain_act main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        TestApp.idle();
        TestApp.openNext(main, cLogin_act.class);
        assertTrue(main.isFinishing());
        assertEquals("", c_PublicVariables.a_Token);
        assertEquals("0", c_Variables.a_wwwtblAzaId);

        main = TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer route is driven by passing the exit menu item to onNavigationItemSelected. It
        // must clear the stored member info as well as the token.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.btnexit));
        TestApp.openNext(main, cLogin_act.class);
        assertTrue(main.isFinishing());
        assertEquals("", c_PublicVariables.a_Token);
        assertFalse(c_Variables.a_OzvInfo.containsKey("OzvName"));
    }
}
