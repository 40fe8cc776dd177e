/*
 * Exercises the web page activity through a small subclass, reaching the platform WebView beneath
 * the bridge view and driving its shadow's chrome and view clients directly. It covers the
 * settings, progress bar, load-over listeners and error prompt, URL routing, back navigation with
 * press-again-to-exit, the ad image, cache and cookie clearing, and both directions of the bridge.
 * Each test builds its own activity, so listener lists and history start empty.
 */
package com.lorrovik.alib.ui.web.x5web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorrovik.alib.R;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageX5ActivityTest {

    /** Test-only page: MainActivity, the real one, can't run yet. */
    public static class PageActivity extends WebPageX5Activity {
        boolean prepared;
        final List<String> loadOvers = new ArrayList<>();

        @Override
        protected void onWebPagePrepared() {
            // Called during setup, so prepared and the first load are in place before any test
            // body runs.
            prepared = true;
            loadUrl("http://app.example/");
            // Two listeners in this order: each report adds an a entry and then a b entry, whose
            // positions the tests index.
            addOnLoadOverListener((first, url) -> loadOvers.add("a " + first + " " + url));
            addOnLoadOverListener((first, url) -> loadOvers.add("b " + first + " " + url));
        }
    }

    /** A bridge object as the app registers one: (Object, CompletionHandler) methods. */
    public static class Echo {
        /**
         * Each argument as the bridge decoded it from JSON, so tests can check its Java type.
         */
        final List<Object> args = new ArrayList<>();

        @JavascriptInterface
        public void echo(Object arg, CompletionHandler<String> handler) {
            args.add(arg);
            // Completes the call; the bridge sends this string back to the page's callback.
            handler.complete("got " + arg);
        }
    }

    private final PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
    /**
     * The bridge view wraps a platform WebView; the shadow of that inner view records loads,
     * scripts and clients.
     */
    private final WebView inner = (WebView) ((DWebView) activity.findViewById(R.id.t_web_view)).getView();
    private final ShadowWebView web = Shadows.shadowOf(inner);

    private void back() {
        // Calls onKeyDown directly, bypassing dispatch, so each call is one back press.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pageOpensLoadsReportsAndGoesBack() {
        assertTrue(inner.getSettings().getJavaScriptEnabled());
        assertTrue(inner.getSettings().getDomStorageEnabled());
        assertFalse(inner.getSettings().supportZoom());
        assertTrue(activity.prepared);
        assertEquals("http://app.example/", web.getLastLoadedUrl());

        ProgressBar progress = activity.findViewById(R.id.t_web_progress);
        web.getWebChromeClient().onProgressChanged(inner, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Below 100 the bar shows the progress; at 100 it hides.
        assertEquals(40, progress.getProgress());
        web.getWebChromeClient().onProgressChanged(inner, 100);
        assertEquals(View.GONE, progress.getVisibility());

        View prompt = activity.findViewById(R.id.t_web_prompt_tv);
        web.getWebViewClient().onPageStarted(inner, "http://app.example/", null);
        web.getWebViewClient().onPageFinished(inner, "http://app.example/");
        // One finished load calls both listeners with first true and the loaded URL.
        assertEquals("[a true http://app.example/, b true http://app.example/]", activity.loadOvers.toString());
        assertEquals(View.GONE, prompt.getVisibility());
        web.getWebViewClient().onReceivedError(inner, -2, "offline", "http://app.example/x");
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The error reports again with first false and the failed URL, so index 2 holds a's entry
        // and index 3 b's; it also shows the prompt view.
        assertEquals("b false http://app.example/x", activity.loadOvers.get(3));

        // http links stay in the page: the method returns true and loads them itself.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(inner, "http://app.example/next"));
        assertEquals("http://app.example/next", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(inner, "tel:10086");
        // Other schemes go out to the system as ACTION_VIEW.
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());

        web.pushEntryToHistory("http://app.example/");
        web.pushEntryToHistory("http://app.example/next");
        // With two history entries, back goes back in the page rather than leaving.
        back();
        assertEquals(1, web.getGoBackInvocations());
        back();
        // Once there is no page to go back to, the first back only shows a toast and the second
        // one finishes.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
        // Leaving this way stores this first_use value.
        assertEquals("true_first_uses", activity.getSharedPreferences(activity.getPackageName(), 0)
                .getString("first_use", null));
    }

    @Test
    public void adImageShowsAndFadesAndCacheAndCookiesClear() {
        View ad = activity.findViewById(R.id.adImage);
        // Hidden until an ad is shown.
        assertEquals(View.GONE, ad.getVisibility());
        activity.showAD("file:///android_asset/none.png");
        assertEquals(View.VISIBLE, ad.getVisibility());
        activity.ccancleAD();
        assertEquals(View.GONE, ad.getVisibility());

        CookieManager.getInstance().setCookie("http://app.example/", "token=1");
        // Clears both the web view cache and the cookie store, so the cookie set above is gone.
        activity.clearCacheAndCookie();
        assertTrue(web.wasClearCacheCalled());
        assertNull(CookieManager.getInstance().getCookie("http://app.example/"));
    }

    @Test
    public void bridgeCallsTheObjectAndThePage() {
        Echo echo = new Echo();
        // A null namespace registers echo's methods under their bare names, so the page calls them
        // as echo.
        activity.addDSBridge(echo, null);
        // The bridge is the JS interface named _dsbridge; calling it plays the page's part.
        DWebView.Bridge bridge = (DWebView.Bridge) web.getJavascriptInterface("_dsbridge");
        // Arguments are JSON text and the last value names the page callback; the reply is
        // evaluated as that callback applied to the JSON-quoted result, after which the callback
        // is deleted from window.
        bridge.call("echo", "{\"a\":1}", "cb1");
        assertEquals("cb1(\"got {\\\"a\\\":1}\");delete window.cb1", web.getLastEvaluatedJavascript());
        bridge.call("echo", "true", "cb2");
        bridge.call("echo", "2.5", "cb3");
        // JSON true and 2.5 arrive as a Boolean and a number, at indexes 1 and 2.
        assertEquals(Boolean.TRUE, echo.args.get(1));
        assertEquals(2.5, ((Number) echo.args.get(2)).doubleValue(), 0);

        List<Object> returned = new ArrayList<>();
        // Calling into the page evaluates a script that runs the page method and hands its JSON
        // result back through returnValue with a call id.
        activity.callDSMethod("receiveMsg", new Object[]{"hi", 1}, returned::add);
        Matcher js = Pattern.compile("_dsbridge\\.returnValue\\((\\d+),JSON\\.stringify\\((.*)\\)\\)")
                .matcher(web.getLastEvaluatedJavascript());
        assertTrue(js.matches());
        assertEquals("receiveMsg.apply(null,[\"hi\",1])", js.group(2));
        // Answers as the page would, with that id and a JSON string; the handler receives it
        // decoded, as ok.
        bridge.returnValue(Integer.parseInt(js.group(1)), "\"ok\"");
        assertEquals("[ok]", returned.toString());
    }
}
