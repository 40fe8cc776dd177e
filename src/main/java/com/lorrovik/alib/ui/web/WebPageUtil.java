/*
 * Applies one fixed set of WebSettings to an X5 WebView, all in one static call. Call it before
 * the first load, so pages load with these settings.
 */
package com.lorrovik.alib.ui.web;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebPageUtil {

    /**
     * 混合页面所需的配置：JS、DOM存储、缓存、图片，关闭缩放，允许混合内容
     */
    public static void initWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Lays the page out by its viewport meta width, and with overview mode zooms it out to fit
        // the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 0: MIXED_CONTENT_ALWAYS_ALLOW
        settings.setMixedContentMode(0);
        // The cache is used as the HTTP headers allow.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        // Network images are fetched along with the page.
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
