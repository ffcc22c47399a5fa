/*
 * Starts a local stub HTTP server, points the app's server address at it, sets French as the
 * website target language and opens the website screen through the more tab. The test then plays
 * the page's part by hand: it delivers the title, calls the JavaScript interface with element ids
 * and texts, and waits for the translated texts to be evaluated back into the page. It also checks
 * that a page starting while the address field is focused keeps the typed text, and that copy-link
 * copies the loaded address.
 */
package com.obralix.translate.ui.website;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.obralix.stub.StubServer;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static com.obralix.translate.ui.recent.RecentFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebsiteFragmentTest {

    private HttpServer server;
    private MainActivity activity;
    private WebsiteFragment fragment;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back from the server's
        // address.
        server = StubServer.start(0);
        LanguagePreferences preferences = DataManager.getInstance().getLanguagePreferences();
        preferences.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        preferences.setFirstOpen(false);
        preferences.setWebsiteTargetLanguage("fr");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.ll_tab_more).performClick();
        idle();
        activity.findViewById(R.id.ll_website).performClick();
        idle();
        fragment = (WebsiteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_sub_main);
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void pageLoadsAndItsTextsComeBackTranslated() throws Exception {
        WebView webView = fragment.mWebview;
        ShadowWebView page = shadowOf(webView);
        fragment.mSearch.setText("example.com/news");
        fragment.mSearch.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com/news", page.getLastLoadedUrl());

        // The page's part: its title arrives, then the detector script hands over its texts.
        page.getWebChromeClient().onReceivedTitle(webView, "News");
        idle();
        // Receiving the title is what injects the detector script, which reports back through the
        // _translator interface.
        assertTrue(page.getLastEvaluatedJavascript().contains("_translator.onElementsDetected"));
        ElementDetectorJavascriptInterface translator = (ElementDetectorJavascriptInterface) page.getJavascriptInterface("_translator");
        // The first argument is a JSON array of element ids and the second holds their texts in
        // the same order.
        translator.onElementsDetected("[4,5]", "[\"Good morning\",\"My cat\"]");
        // Translation goes over HTTP to the stub server, so the test polls until the last script
        // passes the same ids with the French texts in matching order.
        waitFor(() -> page.getLastEvaluatedJavascript().endsWith("([4,5],[\"Bon matin\",\"Mon chat\"])"));
        assertEquals(View.GONE, fragment.mTranslateProgressBar.getVisibility());

        // A page that starts while the address is being typed leaves the typing alone.
        fragment.mSearch.requestFocus();
        fragment.mSearch.setText("cats");
        // Fires a page start for a different address while the field is focused and holds typed
        // text.
        page.getWebViewClient().onPageStarted(webView, "http://example.com/next", null);
        assertEquals("cats", fragment.mSearch.getText().toString());
        fragment.mSearch.clearFocus();

        activity.findViewById(R.id.toolbar_more).performClick();
        idle();
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_action_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the loaded address, not the one whose start was fired later.
        assertEquals("http://example.com/news", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
