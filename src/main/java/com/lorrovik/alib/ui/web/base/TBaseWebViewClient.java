/*
 * Keeps page-load state for a WebBaseActivity: the current URL, whether a load is running, and
 * whether any load has ended yet. Its methods take the arguments of the web view's start, finish,
 * error and URL-override callbacks. They act on the activity's prompt view, its JSBridge module
 * and its loadUrl. Finish and error both count as the end of a load and notify every
 * OnLoadOverListener in the order added, passing isFirst true only for whichever call comes first.
 */
package com.lorrovik.alib.ui.web.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lorrovik.alib.ui.web.interfaces.OnLoadOverListener;
import com.lorrovik.alib.ui.web.tbridge.JSBridgeUtil;

import java.util.LinkedList;
import java.util.List;

public class TBaseWebViewClient {

    private WebBaseActivity webBaseActivity;

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    private List<OnLoadOverListener> onLoadOverListenerList;

    private boolean loading;

    private String currentUrl;

    /**
     * 记录页面加载次数
     */
    private int loadedNum = 0;

    /**
     * This is cleared by the first finish or error. For example, if an error ends the first load,
     * that call passes isFirst true and the next finish passes false.
     */
    private boolean isFirstLoadOver = true;

    static TBaseWebViewClient with(WebBaseActivity webBaseActivity) {
        return new TBaseWebViewClient(webBaseActivity);
    }

    private TBaseWebViewClient(WebBaseActivity webBaseActivity) {
        this.webBaseActivity = webBaseActivity;
        onLoadOverListenerList = new LinkedList<>();
    }

    public void onPageStarted(String url, Bitmap bitmap) {
        Log.e("######", url);
        currentUrl = url;
        webBaseActivity.tWebPromptTv.setVisibility(View.GONE);
        //开始加载网络
        loading = true;
    }

    public void onPageFinished(String url) {
        //记录当前url
        currentUrl = url;
        //每次加载结束完（失败、成功），+1
        loadedNum ++;
        //如果使用了JSBridge功能，注入对应的方法到H5中
        if (webBaseActivity.tJsBridgeModule != null){
            // Injection runs after every finished page, but only while setTJSBridge holds a
            // non-null module.
            JSBridgeUtil.injectionJSBridge(webBaseActivity);
        }
        //加载结束
        loading = false;
        //隐藏错误提示页面
        webBaseActivity.tWebPromptTv.setVisibility(View.GONE);
        boolean isFirst;
        if (isFirstLoadOver){
            isFirstLoadOver = false;
            isFirst = true;
        }else{
            isFirst = false;
        }
        //通知页面加载结束
        for (OnLoadOverListener listener : onLoadOverListenerList) {
            listener.onLoadOver(isFirst, url);
        }
    }

    public void onReceivedError(String url, String desc) {
        loadedNum ++;
        //加载结束
        loading = false;
        boolean isFirst;
        if (isFirstLoadOver){
            isFirstLoadOver = false;
            isFirst = true;
        }else{
            isFirst = false;
        }
        //通知页面加载结束
        for (OnLoadOverListener listener : onLoadOverListenerList) {
            listener.onLoadOver(isFirst, url);
        }
        //显示错误提示页面
        webBaseActivity.tWebPromptTv.setVisibility(View.VISIBLE);
    }

    public boolean shouldOverrideUrlLoading(String url) {
        // Any URL starting with http stays inside the web view through the activity's loadUrl,
        // which also sets hasLoad. Other schemes go to the system as an ACTION_VIEW intent; if no
        // app handles them, the exception is caught and only printed.
        if (url.startsWith("http") || url.startsWith("https")) {
            Log.e("######", url);
            webBaseActivity.loadUrl(url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webBaseActivity.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The result is always true, so every navigation goes through one of the two branches
        // above.
        return true;
    }

    void addOnLoadOverListener(OnLoadOverListener onLoadOverListener) {
        onLoadOverListenerList.add(onLoadOverListener);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }
}
