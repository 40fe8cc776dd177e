/*
 * Displays a web page whose address arrives in the "looper_url" intent extra, inside a DWebView
 * under a title bar sized to clear the status bar. Every link is loaded in the same view, and
 * images are enabled once each page finishes. The back area closes the screen.
 */
package com.valdevio.htjq.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrovik.alib.base.BaseActivity;
import com.lorrovik.alib.ui.web.WebPageUtil;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;
import com.valdevio.htjq.R;
import com.valdevio.htjq.utils.DPUtils;

import wendu.dsbridge.DWebView;

// 轮播跳转页面
public class LooperDetailActivity extends BaseActivity {
    private LinearLayout backLL;
    private DWebView dWebView;
    private RelativeLayout titleRV;// 标题
    private int stateBarHeight;
    private String url;
    /**
     * Prefix added to addresses that arrive without a scheme.
     */
    private String httpHead = "http://";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_looper_detail);

        titleRV = findViewById(R.id.title_RV);
        backLL = findViewById(R.id.back_LL);
        dWebView = findViewById(R.id.dWebView);

    }

    @Override
    protected void initControl() {

    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("looper_url");
        stateBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = titleRV.getLayoutParams();
        // Height is the status bar height plus 45 dp in pixels. For example, a 72 px status bar at
        // density 3 gives 72 + 135 = 207 px.
        layoutParams.height = stateBarHeight + DPUtils.dip2px(this, 45);
        titleRV.setLayoutParams(layoutParams);

        WebPageUtil.initWebSettings(dWebView);
        // Returning true after loading the address in the same view keeps link navigation inside
        // this screen instead of handing it to another app.
        dWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
                // After each page finishes, network images are unblocked and automatic image
                // loading is switched on. Images held back by earlier settings therefore appear
                // once the page is done.
                webView.getSettings().setBlockNetworkImage(false);
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });

        if (url.startsWith("http")) {
            dWebView.loadUrl(url);

        } else {
            dWebView.loadUrl(httpHead + url);
        }
    }

    @Override
    protected void initListener() {
        // The lambda routes through onViewClick, which acts only when the id is back_LL.
        backLL.setOnClickListener(view -> onViewClick(view));
    }

    private void onViewClick(View view) {
        if (view.getId() == R.id.back_LL) {
            finish();
        }
    }
}
