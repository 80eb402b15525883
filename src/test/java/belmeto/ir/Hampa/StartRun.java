package belmeto.ir.Hampa;

import android.app.Activity;
import android.content.Intent;

import belmeto.ir.Hampa.Layout.cLogin_act;
import belmeto.ir.Hampa.Layout.cMain_act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fundserver.FundServer;

/**
 * The start run (README: mvn -B test -Dtest=StartRun): the app on Robolectric from its launcher,
 * pointed at the fund server stand-in, with a PNG of each screen it reaches in target/screens:
 * the start page, login, and the main screen after signing in with a seeded member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        // The server is started by hand because this class does not extend WithServer. The finally
        // block stops it even when a step fails.
        FundServer server = TestApp.startServer();
        try {
            // A one-slot array lets launch hand back the start page as well as the intent it
            // returns.
            Activity[] started = new Activity[1];
            Intent toLogin = StartTest.launch(started);
            TestApp.saveScreen(started[0], "1-start-page");
            // Login is built from the intent the start page sent, so it gets whatever extras that
            // intent carried.
            cLogin_act login = Robolectric.buildActivity(cLogin_act.class, toLogin).setup().get();
            TestApp.idle();
            TestApp.saveScreen(login, "2-login");
            // The save switch is on here; signIn turns it off.
            TestApp.enter(login, TestApp.USER, TestApp.PASSWORD, true);
            TestApp.saveScreen(TestApp.openNext(login, cMain_act.class), "3-main");
        } finally {
            server.stop();
        }
    }
}
