package belmeto.ir.Hampa;

import android.webkit.WebView;

import belmeto.ir.Hampa.Layout.cHesab_Trans_act;

import com.lanvarel.aradlibrary.Layout.cWebView_act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web viewer that c_AppCompatActivity.a_OpenWebViewer starts. */
@RunWith(RobolectricTestRunner.class)
public class WebViewerTest {

    @Test
    public void viewerLoadsRefreshesAndGoesBackThroughThePageHistory() {
        cWebView_act viewer = open("pay.example/ipg?id=5");
        WebView web = viewer.findViewById(R.id.wbvMain);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://pay.example/ipg?id=5", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        web.loadUrl("about:blank");                 // the page went elsewhere
        viewer.findViewById(R.id.btnRefresh).performClick();
        // Refresh loads the address the viewer was opened with, not the page it shows now.
        assertEquals("http://pay.example/ipg?id=5", shadow.getLastLoadedUrl());

        // A link in the page is loaded by the viewer itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://bank.example/pay"));
        assertEquals("https://bank.example/pay", shadow.getLastLoadedUrl());

        // With two history entries, the first back calls goBack. The second back finds no history
        // left and finishes the viewer, so the goBack count stays at 1.
        shadow.pushEntryToHistory("http://pay.example/ipg?id=5");
        shadow.pushEntryToHistory("https://bank.example/pay");
        TestApp.click(viewer, "بازگشت");
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(viewer.isFinishing());
        TestApp.click(viewer, "بازگشت");
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void mainAspxClosesTheViewer() {
        // main.aspx in the starting address makes the viewer finish as soon as it opens.
        assertTrue(open("pay.example/main.aspx").isFinishing());

        cWebView_act viewer = open("https://pay.example/ipg?id=5");
        WebView web = viewer.findViewById(R.id.wbvMain);
        assertEquals("https://pay.example/ipg?id=5", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.example/main.aspx?ok=1");
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerStartedWithoutAnAddressStaysOpenWithAnEmptyPage() {
        // Built with no intent extras at all, the viewer never loads a page, even on refresh, and
        // stays open.
        cWebView_act viewer = Robolectric.buildActivity(cWebView_act.class).setup().get();
        viewer.findViewById(R.id.btnRefresh).performClick();
        assertNull(shadowOf((WebView) viewer.findViewById(R.id.wbvMain)).getLastLoadedUrl());
        assertFalse(viewer.isFinishing());
    }

    /** Any screen of the app opens the viewer through its base class. */
    private static cWebView_act open(String url) {
        cHesab_Trans_act from = Robolectric.buildActivity(cHesab_Trans_act.class).setup().get();
        from.a_OpenWebViewer(url);
        return TestApp.openNext(from, cWebView_act.class);
    }
}
