// Stand-in for the UMeng share SDK's share request (com.umeng.socialize, not served by any registry
// here): every SHARE_MEDIA target is WeChat, so share() hands the link to the WeChat app as a share
// intent and reports onResult, or onError when WeChat is not installed. No UMeng server is contacted.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            activity.startActivity(media.toShareIntent(WECHAT_PACKAGE));
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            listener.onError(platform, new IllegalStateException("WeChat is not installed", e));
            return;
        }
        // This is reported once WeChat is opened, while the UMeng SDK reports the outcome after
        // the share ends; onCancel is never called here.
        listener.onResult(platform);
    }
}
