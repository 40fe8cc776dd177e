/*
 * Connects the X5 WebView's callbacks to the base activity's handler objects. initControl runs the
 * base set-up first, then installs a WebViewClient and a WebChromeClient. These forward page
 * start, page finish, load errors, URL overrides and progress to tBaseWebViewClient and
 * tWebChromeProgressClient. clearCacheAndCookie wipes the X5 cache, disk files included, and every
 * cookie.
 */
package com.lorrovik.alib.ui.web.x5web;

import android.graphics.Bitmap;

import com.lorrovik.alib.ui.web.base.WebBaseActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5内核的网页页面：把 X5 的页面回调交给 tBaseWebViewClient 和 tWebChromeProgressClient
 */
public abstract class WebPageX5Activity extends WebBaseActivity {

    @Override
    protected void initControl() {
        // Runs first, so the base class's set-up is done before the clients are installed.
        super.initControl();
        tWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                tBaseWebViewClient.onPageStarted(url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                tBaseWebViewClient.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only the failing URL and the description are passed on; the error code is
                // dropped.
                tBaseWebViewClient.onReceivedError(failingUrl, description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The handler decides: true means the host handles the URL and the WebView does
                // not load it.
                return tBaseWebViewClient.shouldOverrideUrlLoading(url);
            }
        });
        tWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                tWebChromeProgressClient.onProgressChanged(newProgress);
            }
        });
    }

    @Override
    public void clearCacheAndCookie() {
        // true also deletes the cached files on disk.
        tWebView.clearCache(true);
        CookieManager.getInstance().removeAllCookie();
    }
}
