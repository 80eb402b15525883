package belmeto.ir.Hampa;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import belmeto.ir.Hampa.Layout.cLogin_act;
import belmeto.ir.Hampa.Layout.cMain_act;

import belmeto.ir.Hampa.Private.c_Variables;

import com.lanvarel.aradlibrary.Public.c_Text;
import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_EditText;
import com.lanvarel.aradlibrary.Views.c_Switch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import fundserver.FundServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start run share: the server stand-in, waiting for the app, screenshots. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Starts a freshly seeded fund server stand-in and points the app at it through the setting
     * that names the main service (c_Text.input holds its address in base64), with the session of
     * an earlier test cleared, as after a restart of the app.
     */
    public static FundServer startServer() throws Exception {
        FundServer server = FundServer.start();
        c_Text.input = Base64.getEncoder().encodeToString(server.mainUrl().getBytes(StandardCharsets.UTF_8));
        // Static session data would otherwise carry over from an earlier test.
        c_PublicVariables.a_EmptyVariable();
        c_Variables.a_EmptyData();
        // Web service calls run their background work at once, so a test only idles the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work on the app's own timer threads. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked at least once even with millis at 0. With 15000 ms and 20 ms
        // sleeps that is about 750 checks at most.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            // The sleep gives the app's own threads time to run between checks.
            Thread.sleep(20);
        }
    }

    /** The member with every menu flag on (stubs/README.md). */
    public static final String USER = "0012345678", PASSWORD = "1234";

    /** Opens the login screen with the phone-state permission granted, so its version check runs. */
    public static cLogin_act openLogin() {
        // Storage is granted too, so login's start-up does not stop on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cLogin_act login = Robolectric.buildActivity(cLogin_act.class).setup().get();
        idle();
        return login;
    }

    /** Types the user and password on the login screen, sets the save switch and taps enter. */
    public static void enter(cLogin_act login, String user, String password, boolean saveUser) {
        ((c_EditText) login.findViewById(R.id.txtuser)).setText(user);
        ((c_EditText) login.findViewById(R.id.txtpass)).setText(password);
        ((c_Switch) login.findViewById(R.id.schSavePass)).setChecked(saveUser);
        click(login, "ورود");
    }

    /** Taps the view of the screen that shows the given text (a button without an id). */
    public static void click(Activity activity, String text) {
        // This finds the first exact match in depth-first order, so the same text higher up the
        // tree hides a later one.
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("a view shows " + text, view);
        view.performClick();
        idle();
    }

    static View withText(View view, String text) {
        // Buttons are TextViews, so this matches them as well. The match must be the whole text,
        // not part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs in with the given member and opens the main screen that login starts. */
    public static cMain_act signIn(String user, String password) {
        return signInController(user, password).get();
    }

    /** Signs in as signIn does, keeping the main screen's controller so it can be paused and resumed. */
    public static ActivityController<cMain_act> signInController(String user, String password) {
        cLogin_act login = openLogin();
        // The save switch is off so no credentials stay saved for later tests.
        enter(login, user, password, false);
        // This takes the intent off the queue, so a second read for the same start returns null.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("login opens the main screen", next);
        assertEquals(cMain_act.class.getName(), next.getComponent().getClassName());
        ActivityController<cMain_act> main = Robolectric.buildActivity(cMain_act.class, next).setup();
        idle();
        return main;
    }

    /** Opens the screen the activity started last, as the system would. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        // Each call takes one started intent, so it must match the screen started last. Calling
        // twice for one start fails the assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** The SweetAlert dialogs shown so far, oldest first. */
    public static List<SweetAlertDialog> sweetDialogs() {
        List<SweetAlertDialog> list = new ArrayList<>();
        // Other dialog types on the shown list are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog) list.add((SweetAlertDialog) d);
        }
        return list;
    }

    /** The last SweetAlert dialog shown, or null. */
    public static SweetAlertDialog lastSweet() {
        List<SweetAlertDialog> list = sweetDialogs();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The text of the TextView with the given id inside a row or other view. */
    public static String text(View parent, int id) {
        // A missing id ends in a NullPointerException rather than a null result.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the given id on the screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the last toast (the app's toasts carry their own view with lbltext). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown.
        if (toast == null) return null;
        return ((TextView) toast.getView().findViewById(R.id.lbltext)).getText().toString();
    }

    /** Lays the activity's window out on a 720x1280 screen. */
    public static View layOut(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return view;
    }

    /** Scrolls the screen's list by dy pixels, so rows leaving it lend their views to rows coming in, and lays it out again. */
    public static void scroll(Activity activity, int dy) {
        ((AbsListView) activity.findViewById(R.id.grd)).scrollListBy(dy);
        // Laying out again lets the list place and rebind the rows it reused.
        layOut(activity);
    }

    /** Saves a PNG of the activity's window (in native graphics mode) to the screens folder. */
    public static File saveScreen(Activity activity, String name) throws Exception {
        View view = layOut(activity);
        // The bitmap has the same 720x1280 size as the layout, so nothing is cropped.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The screens.dir system property overrides the default folder.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
