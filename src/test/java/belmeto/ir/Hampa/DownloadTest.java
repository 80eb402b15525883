/*
 * Runs c_Download against a local HttpServer that serves one fixed 5000-byte payload under three
 * names. Each test checks the SweetAlertDialog that c_Download shows, the bytes written under
 * download/ in external storage, and what the confirm button opens. setUp starts the server on a
 * free port, runs AsyncTask work on the calling thread, marks storage mounted and builds a
 * cHesab_Trans_act to host the dialogs. Each test creates a c_Download, lets the looper idle with
 * TestApp.idle, and reads TestApp.lastSweet; tearDown stops the server.
 */
package belmeto.ir.Hampa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import belmeto.ir.Hampa.Layout.cHesab_Trans_act;

import com.lanvarel.aradlibrary.Public.c_Download;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

/** c_Download fetches a file into the download folder of the external storage. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Payload served for every name. Filling slot i with (byte) i gives a repeating 0..127,
     * -128..-1 pattern, so a truncated or shifted copy fails assertArrayEquals.
     */
    static final byte[] FILE = new byte[5000];
    static {
        for (int i = 0; i < FILE.length; i++) FILE[i] = (byte) i;
    }
    HttpServer http;
    String base;
    Activity screen;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back once the server has
        // started.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only these three paths are registered, so any other name, such as missing.pdf in the
        // failure test, gets the server's 404 response.
        for (String name : new String[] {"guide.pdf", "Hampa-4.1.5.apk", "statement"})
            http.createContext("/files/" + name, ex -> {
                // The length is declared as 5000 up front, so the client reads exactly the
                // payload; close then ends the exchange.
                ex.sendResponseHeaders(200, FILE.length);
                ex.getResponseBody().write(FILE);
                ex.close();
            });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/";
        // Tasks run inline instead of on a background pool, so a download has finished by the time
        // TestApp.idle has run the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Any code that checks the storage state finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() drives the activity to resumed, giving the dialogs a live window.
        screen = Robolectric.buildActivity(cHesab_Trans_act.class).setup().get();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    @Test
    public void downloadShowsProgressThenSuccessAndSavesTheFile() throws Exception {
        // The third argument is expected back as the confirm button's label once the download
        // succeeds.
        new c_Download(screen, base + "guide.pdf", "نمایش فایل");
        // Nothing queued has run yet, so the dialog is still in its progress state.
        SweetAlertDialog dialog = TestApp.lastSweet();
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, dialog.getAlertType());
        assertEquals("در حال دانلود ...", dialog.getContentText());
        TestApp.idle();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlertType());
        assertEquals("فایل با موفقیت دانلود گردید", dialog.getContentText());
        assertEquals("نمایش فایل", dialog.getConfirmText());
        // The saved name is the last segment of the URL, inside download/ under the external
        // storage root.
        File saved = new File(Environment.getExternalStorageDirectory(), "download/guide.pdf");
        assertArrayEquals(FILE, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void confirmOpensAnApkNamedWithItsVersionAsAPackage() {
        // The name holds several dots before .apk, yet the test expects the apk MIME type and a
        // file: Uri to the saved copy.
        new c_Download(screen, base + "Hampa-4.1.5.apk", "نصب");
        TestApp.idle();
        TestApp.lastSweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/vnd.android.package-archive", opened.getType());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/Hampa-4.1.5.apk")), opened.getData());
    }

    @Test
    public void confirmOnANameWithoutADotSaysNoAppOpensIt() {
        // With checkActivities on, startActivity throws when no activity resolves the intent,
        // which leads to the "no app" alert.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new c_Download(screen, base + "statement", "نمایش فایل");
        TestApp.idle();
        TestApp.lastSweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // lastSweet now returns the newer dialog raised by the click, not the success dialog.
        assertEquals("برنامه ای جهت باز نمودن فایل دانلود شده یافت نشد", TestApp.lastSweet().getTitleText());
    }

    @Test
    public void failedDownloadShowsTheFailure() {
        new c_Download(screen, base + "missing.pdf", "نمایش فایل");
        TestApp.idle();
        assertEquals(SweetAlertDialog.ERROR_TYPE, TestApp.lastSweet().getAlertType());
        assertEquals("امکان دانلود فایل مورد نظر وجود ندارد", TestApp.lastSweet().getTitleText());
    }
}
