/*
 * Base screen for pages hosted in a DWebView, with a native title bar, a progress bar, an error
 * prompt and an ad image. initView sets up the layout and views, initControl creates the helper
 * clients, and initListener wires the listeners. onCreate calls the subclass's onWebPagePrepared
 * only if tWebView exists once super.onCreate has returned. The two helper clients share this
 * activity's protected views and its JSBridge module. A back press goes first to onBackDown, then
 * to web history, then to a press-twice-to-exit check that also writes a flag to shared
 * preferences.
 */
package com.lorrovik.alib.ui.web.base;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseActivity;
import com.lorrovik.alib.ui.web.WebPageUtil;
import com.lorrovik.alib.ui.web.interfaces.OnLoadOverListener;
import com.lorrovik.alib.ui.web.tbridge.JSBridgeModule;
import com.lorrovik.alib.utils.ToastUtils;
import com.lorrovik.alib.views.TitleView;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public abstract class WebBaseActivity extends BaseActivity {
    /**
     * This key and value are written to the preferences named after the package when the user
     * leaves through ExitWebPage.
     */
    String GUIDE_TAG_KEY = "first_use";
    String GUIDE_TAG_VALUE = "true_first_uses";
    //标题栏
    protected TitleView tWebTitle;
    //加载滚动条
    protected ProgressBar tWebProgress;
    //加载网页
    protected DWebView tWebView;
    /**
     * CustomLayout 中错误提示页面
     */
    protected TextView tWebPromptTv;
    protected ImageView imageView;

    //是否已发起加载
    protected boolean hasLoad = false;
    /**
     * 自定义布局
     */
    protected boolean isCustomLayout = false;

    /**
     * 是否显示本地标题栏，如果是false，布局中的标题栏隐藏
     */
    protected boolean showNativeTitle = true;

    //client
    protected TBaseWebViewClient tBaseWebViewClient;

    protected TWebChromeProgressClient tWebChromeProgressClient;
    //自定义外层布局及其容器
    protected int customLayoutRes;

    protected int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tWebView != null) {
            onWebPagePrepared();
        }
    }

    @Override
    protected void initView() {
        // This hook runs first so that a subclass can call setCustomLayout or setShowNativeTitle
        // before the flags below are read.
        beforeWebPagePrepare();
        if (!isCustomLayout) {
            // With a custom layout, setCustomLayout has already set the content view and placed
            // activity_web_page inside it, so the lookups below find the same ids either way.
            setContentView(R.layout.activity_web_page);
        }
        tWebTitle = findViewById(R.id.t_web_title);
        if (!showNativeTitle) {
            tWebTitle.setVisibility(View.GONE);
        }
        tWebProgress = findViewById(R.id.t_web_progress);
        tWebView = findViewById(R.id.t_web_view);
        imageView = findViewById(R.id.adImage);

        tWebPromptTv = findViewById(R.id.t_web_prompt_tv);

        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        Bundle bundle = new Bundle();
        bundle.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏

        bundle.putBoolean("supportLiteWnd", false);// false：关闭小窗

        bundle.putInt("DefaultVideoScreen", 2);// 2：以全屏开始播放

        // The video options reach the X5 extension only when one is present; otherwise the bundle
        // is dropped.
        if (tWebView.getX5WebViewExtension() != null) {
            tWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", bundle);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initControl() {
        //开启硬件加速
        tWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //初始化web相关配置
        WebPageUtil.initWebSettings(tWebView);
        //初始化页面的一些其他事件
        tBaseWebViewClient = TBaseWebViewClient.with(this);
        // Until this line runs, tBaseWebViewClient is null, and addOnLoadOverListener silently
        // drops any listener given before then.
        tWebChromeProgressClient = TWebChromeProgressClient.with(this);
    }

    @Override
    protected void initListener() {
        // The title's back button is wired only when the title is shown, and it shares webBack
        // with the hardware back key.
        if (showNativeTitle) {
            tWebTitle.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webBack();
                }
            });
        }
        tWebView.setJavascriptCloseWindowListener(new DWebView.JavascriptCloseWindowListener() {
            @Override
            public boolean onClose() {
                Log.d("jsbridge", "window.close is called in Javascript");
                return false;
            }
        });
    }

    protected DWebView getWebView() {
        return tWebView;
    }

    /**
     * 自定义外部布局，在其中添加布局
     */
    protected final void setCustomLayout(int customLayoutRes, int containerId) {
        // Call this before initView reaches its own setContentView, i.e. from
        // beforeWebPagePrepare. containerId must exist in customLayoutRes, otherwise addView
        // throws a NullPointerException.
        isCustomLayout = true;
        this.customLayoutRes = customLayoutRes;
        this.containerId = containerId;
        LayoutInflater inflater = LayoutInflater.from(this);
        //添加自定义外层布局
        View customView = inflater.inflate(this.customLayoutRes, null);
        ViewGroup containerLayout = customView.findViewById(this.containerId);
        //添加Web布局
        View webView = inflater.inflate(R.layout.activity_web_page, null);
        containerLayout.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(customView);
    }

    /**
     * 是否显示本地标题栏
     *
     * @param showNativeTitle 是否显示本地标题栏，默认true
     */
    protected void setShowNativeTitle(boolean showNativeTitle) {
        this.showNativeTitle = showNativeTitle;
        // Before initView only the flag changes, and initView applies it. After initView the title
        // is hidden at once, but passing true does not show a hidden title again.
        if (tWebTitle != null && !showNativeTitle) {
            tWebTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 加载网页
     *
     * @param url 地址url
     */
    public final void loadUrl(String url) {
        // hasLoad is set even when the URL is empty or the web view does not exist yet; in those
        // cases nothing loads.
        hasLoad = true;
        if (tWebView != null && !TextUtils.isEmpty(url)) {
            tWebView.loadUrl(url);
        }
    }

    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        hasLoad = true;
        if (tWebView != null) {
            tWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }


    /**
     * H5页面初始化完毕回调
     * 可调用loadUrl,addJavascriptInterface,evaluateJavascript
     */
    protected abstract void onWebPagePrepared();

    protected void beforeWebPagePrepare() {
    }

    /**
     * 执行js脚本
     *
     * @param js script
     */
    public void evaluateJavascript(String js) {
        if (tWebView != null) {
            // The null callback discards the script's result.
            tWebView.evaluateJavascript(js, null);
        }
    }

    /**
     * JSBridge模块
     */
    JSBridgeModule tJsBridgeModule;

    @SuppressLint("AddJavascriptInterface")
    public final void setTJSBridge(JSBridgeModule jsBridgeModule) {
        // TBaseWebViewClient reads this field after each finished page to decide whether to inject
        // the bridge.
        tJsBridgeModule = jsBridgeModule;
        if (tJsBridgeModule == null) {
            return;
        }
        // The module is initialised with this activity before the web view can call it under the
        // name JSBridgeModule. tWebView must already exist, so call this after initView.
        tJsBridgeModule.init(this);
        tWebView.addJavascriptInterface(tJsBridgeModule, "JSBridgeModule");
    }

    /**
     * 使用DSBridge
     *
     * @param object 回调对象
     * @param name   回调函数名字，一般是JavascriptInterface
     */

    public final void addDSBridge(Object object, String name) {
        // Unlike loadUrl, this method and the DSBridge wrappers below do not check tWebView for
        // null.
        tWebView.addJavascriptObject(object, name);
    }

    public final void callDSMethod(String name, Object[] args) {
        tWebView.callHandler(name, args);
    }

    public final <T> void callDSMethod(String name, OnReturnValue<T> handler) {
        tWebView.callHandler(name, handler);
    }

    public final <T> void callDSMethod(String method, Object[] args, OnReturnValue<T> handler) {
        tWebView.callHandler(method, args, handler);
    }

    public final void hasDSMethod(String name, OnReturnValue<Boolean> handler) {
        tWebView.hasJavascriptMethod(name, handler);
    }

    /**
     * H5页面加载结束后执行任务
     *
     * @param onLoadOverListener 执行任务
     */
    public final void addOnLoadOverListener(OnLoadOverListener onLoadOverListener) {
        if (tBaseWebViewClient != null) {
            tBaseWebViewClient.addOnLoadOverListener(onLoadOverListener);
        }
    }

    public abstract void clearCacheAndCookie();

    /**
     * 监听物理按键
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so it never reaches the default handling that closes the
        // activity; other keys go to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                webBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理后退事件
     */
    private void webBack() {
        //是否从js中捕获了返回事件，
        //如果捕获了，那么证明把控制权交给了js来处理重定向等
        if (!onBackDown()) {
            // When onBackDown returns false, history comes before exiting: a page reached by a
            // link goes back first, and only the first page leads to ExitWebPage.
            if (tWebView.canGoBack()) {
                tWebView.goBack();
            } else {
                ExitWebPage();
            }
        }//else说明被js拦截了
    }

    /**
     * js中捕获了返回事件后的操作
     *
     * @return true js处理后退事件，false不处理
     */
    protected boolean onBackDown() {
        return false;
    }

    /**
     * 退出当前网页
     */
    public void ExitWebPage() {

        // exitTime starts at 0, so the first press always shows the toast. A second press within
        // 2000 ms finishes the activity: presses 1500 ms apart exit, while presses 2500 ms apart
        // show the toast again and restart the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.show("再按一次退出", true);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            SharedPreferences.Editor editor = getSharedPreferences(
                    getPackageName(), MODE_PRIVATE)
                    .edit();
            editor.putString(GUIDE_TAG_KEY, GUIDE_TAG_VALUE);
            // commit writes synchronously on the calling UI thread.
            editor.commit();
        }
    }

    //退出时间
    private long exitTime = 0;

    //显示广告图
    public void showAD(String info) {
        imageView.setVisibility(View.VISIBLE);
        // info is handed to Glide as the image model, and with DiskCacheStrategy.ALL both the
        // source and the transformed image are cached on disk.
        Glide.with(getApplicationContext())
                .load(info).diskCacheStrategy(DiskCacheStrategy.ALL)//图片整体加载到硬盘中
                .into(imageView);
    }

    //点击带走背景图
    public void ccancleAD() {
        fadeOut(imageView);
    }

    //实现布局的隐藏
    public static void fadeOut(final View view) {
        // A view that is not visible is left alone, so repeated calls do nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // In the same call the view is disabled, given a 1000 ms fade from opaque to transparent
        // and set to GONE.
        view.setEnabled(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);// 1.0,完全显示；0.0，完全透明
        alphaAnimation.setDuration(1000);// 动画执行的时间
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.GONE);
    }

}
