/*
 * Bottom dialog that shares one web link to WeChat moments, chat or favourites through the Umeng
 * ShareAction. Callers set the link, title, thumbnail and description with chained setters, plus
 * an optional listener, and then call show. Every share outcome goes through the internal
 * mShareCallback, which forwards it to the caller's listener if one is set. It dismisses the
 * dialog on result, error or cancel, but not on start. The cancel button reuses the same path.
 */
package com.valdevio.htjq.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrovik.alib.base.BaseDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valdevio.htjq.R;

public class ShareDialog extends BaseDialog {


    /**
     * Filled in by ButterKnife when createDialogView binds the view. The binding is released
     * through unbinder in onDestroyView.
     */
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    Unbinder unbinder;
    private String shareUrl;
    private String shareTitle;
    private String shareThumb;
    private String shareDescribe;
    private UMShareListener mShareCallback;
    private UMShareListener customShareCallback;

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_share, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        initAnimation();

        // The wrapper reads customShareCallback when each event happens, so callback(...) works
        // whether it is called before or after the view is created.
        mShareCallback = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (customShareCallback != null) {
                    customShareCallback.onStart(share_media);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (customShareCallback != null) {
                    customShareCallback.onResult(share_media);
                }
                dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (customShareCallback != null) {
                    customShareCallback.onError(share_media, throwable);
                }
                dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (customShareCallback != null) {
                    customShareCallback.onCancel(share_media);
                }
                dismiss();
            }
        };
        return inflate;
    }

    @OnClick(R.id.share_wxcircle_ll)
    public void shareWxcircle(View v) {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @OnClick(R.id.share_wechat_ll)
    public void shareWechat(View v) {
        share(SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.share_wxfav_ll)
    public void shareWxfav(View v) {
        share(SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    @OnClick(R.id.cancel_bt)
    public void cancelDialog(View v) {
        // Cancelling passes a null platform, so a caller's onCancel must accept null here. It also
        // dismisses the dialog.
        mShareCallback.onCancel(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void initAnimation() {
        // The content slides up from one of its own heights below its place (1.0 to 0.0 on Y) when
        // opening. The out animation reverses this, and each lasts 100 ms.
        TranslateAnimation inAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setDuration(100);

        TranslateAnimation outAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        outAnimation.setDuration(100);

        addAnimation(contentLl, inAnimation, outAnimation);
    }

    private UMWeb makeShareMedia() {
        // A new media object is built from the current fields on every share, so setter changes
        // made after show still apply. The thumbnail string is wrapped as a UMImage.
        UMWeb media = new UMWeb(shareUrl);
        media.setTitle(shareTitle);
        media.setThumb(new UMImage(getActivity(), shareThumb));
        media.setDescription(shareDescribe);
        return media;
    }

    private void share(SHARE_MEDIA platform) {
        new ShareAction(getActivity())
                .setPlatform(platform)
                .withMedia(makeShareMedia())
                .setCallback(mShareCallback)
                .share();
    }

    public ShareDialog url(String url) {
        this.shareUrl = url;
        return this;
    }

    public ShareDialog title(String title) {
        this.shareTitle = title;
        return this;
    }

    public ShareDialog thumb(String thumb) {
        this.shareThumb = thumb;
        return this;
    }

    public ShareDialog describe(String describe) {
        // A null or empty description is replaced with the placeholder text "无" before it is
        // stored.
        shareDescribe = TextUtils.isEmpty(describe) ? "无" : describe;
        return this;
    }

    public ShareDialog callback(UMShareListener customShareCallback) {
        this.customShareCallback = customShareCallback;
        return this;

    }


    public void show(Activity activity) {
        // Uses the activity's platform FragmentManager, not a support-library one.
        super.show(activity.getFragmentManager());
    }

    /**
     * Typical use:
     * ShareDialog.get().url(u).title(t).thumb(i).describe(d).callback(l).show(activity).
     */
    public static ShareDialog get() {
        return new ShareDialog();
    }


}
