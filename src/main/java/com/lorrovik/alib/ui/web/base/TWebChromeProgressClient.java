/*
 * Maps page load progress onto the activity's progress bar: at 100 the bar is hidden; any other
 * value shows the bar at that value, so 45 shows it at 45.
 */
package com.lorrovik.alib.ui.web.base;

import android.view.View;

public class TWebChromeProgressClient {

    private WebBaseActivity webBaseActivity;

    static TWebChromeProgressClient with(WebBaseActivity webBaseActivity) {
        return new TWebChromeProgressClient(webBaseActivity);
    }

    private TWebChromeProgressClient(WebBaseActivity webBaseActivity) {
        this.webBaseActivity = webBaseActivity;
    }

    public void onProgressChanged(int newProgress) {
        if (newProgress == 100) {
            webBaseActivity.tWebProgress.setVisibility(View.GONE);
        } else {
            webBaseActivity.tWebProgress.setVisibility(View.VISIBLE);
            webBaseActivity.tWebProgress.setProgress(newProgress);
        }
    }

}
