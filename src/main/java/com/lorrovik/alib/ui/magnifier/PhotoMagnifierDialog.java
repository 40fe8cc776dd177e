/*
 * Full-screen dialog that pages through photos in a ViewPager and animates between the tapped
 * thumbnail and the enlarged image. Settings arrive through the setters, which also forward them
 * to the MagnifierAdapter, and they must be in place before createDialogView builds the pager. On
 * opening, a separate assist PhotoView grows from the thumbnail's recorded bounds and fades out as
 * the pager fades in. On dismiss the assist view shrinks back to the view matching the front page
 * (the source view on the target page, otherwise the one HideViewGetter finds); without such
 * bounds the pager fades and zooms away. BaseDialog listeners hide and restore those source views
 * around the animations.
 */
package com.lorrovik.alib.ui.magnifier;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.ui.magnifier.interfaces.HideViewGetter;
import com.lorrovik.alib.ui.magnifier.interfaces.PhotoLoader;
import com.lorrovik.alib.ui.magnifier.view.Info;
import com.lorrovik.alib.ui.magnifier.view.PhotoView;

public class PhotoMagnifierDialog extends BaseDialog {

    private ViewPager viewPager;
    private PhotoView assistPv;
    private RelativeLayout contentRl;
    private int photoCount;
    private int targetPosition;
    private boolean saveAble;
    /**
     * Cross-fades between the assist view and the pager take this fraction of the dialog's
     * animation duration; for example a 300 ms duration gives 150 ms fades.
     */
    private float mAssistDurationPercent = 0.5f;

    private Info showInfo;
    ImageView showImageView;

    private MagnifierAdapter magnifierAdapter ;

    private HideViewGetter hideViewGetter;
    private PhotoLoader photoLoader;


    /**
     * The adapter exists from construction, so the setters can forward values into it before any
     * view is created.
     */
    public PhotoMagnifierDialog(){
        this.magnifierAdapter= new MagnifierAdapter(this);
    }


    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns off BaseDialog's own back and outside-tap dismissal; closing is routed through
        // this class's dismiss() by the key listener and content click below.
        autoUnifyAnimationDuration = false;
        autoSetFillAfterToTrue = false;
        clickBackToDismiss = false;
        clickOutToDismiss = false;
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed on both down and up so nothing else handles it, but dismiss
                // runs only on the up event, once per press.
                if (KeyEvent.KEYCODE_BACK == keyCode) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                       dismiss();
                    }
                    return true;
                }
                return false;

            }
        });

        View view = inflater.inflate(R.layout.photo_magnifier_dialog, container, false);


        setShadowRes(R.color.black);

        initView(view);
        initListener();
        setAssistPv();
        return view;
    }

    private void initView(View view){
        contentRl = view.findViewById(R.id.content_rl);
        assistPv= view.findViewById(R.id.assist_pv);
        viewPager=view.findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(magnifierAdapter);
        // Opens on the target page; the pager clamps the item to its count, so photoCount must
        // exceed targetPosition to land there.
        viewPager.setCurrentItem(targetPosition);

    }

    private void initListener(){
        contentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setOnShowWithAnimStartListener(new OnShowWithAnimStartListener() {
            @Override public void OnShowWithAnimStart() {
                // Hides the source thumbnail while the enlarged copy grows out of it, so the image
                // is not shown twice.
                if(showImageView!=null)  showImageView.setVisibility(View.INVISIBLE);
            }
        });

        setOnDismissWithAnimStartListener(new OnDismissWithAnimStartListener() {
            @Override public void DismissWithAnimStart() {
                // If the user swiped to another page, the original thumbnail is shown again at
                // once and the list's view for the current page is hidden instead, since the image
                // will shrink into that spot.
                if (targetPosition != viewPager.getCurrentItem()) {
                    if(showImageView!=null)  showImageView.setVisibility(View.VISIBLE);
                    ImageView hideView = hideViewGetter != null ? hideViewGetter.getHideView(viewPager.getCurrentItem()) : null;
                    if (hideView != null)  hideView.setVisibility(View.INVISIBLE);
                }
            }
        });

        setOnDismissWithAnimEndListener(new OnDismissWithAnimEndListener() {
            @Override
            public void onDismissWithAnimEnd() {
                try {
                    // At the end of the exit, whichever view was hidden is made visible again; any
                    // exception in this step is only logged.
                    if (targetPosition == viewPager.getCurrentItem()) {
                        if(showImageView!=null)  showImageView.setVisibility(View.VISIBLE);
                    } else {
                        ImageView hideView = (hideViewGetter.getHideView(viewPager.getCurrentItem()));
                        if (hideView != null)  hideView.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAssistPv(){
        addAnimation(contentRl, null, null);
        assistPv.setAnimaDuring((int) getTAnimationDuration());
        assistPv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The assist animation is set up only when showWith recorded source bounds; otherwise the
        // pager appears without it.
        if(showInfo!=null){
            AlphaAnimation assistFadeOut=new AlphaAnimation(1,0);
            assistFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                    // The assist view is hidden as soon as its fade-out begins, leaving the pager,
                    // which fades in over the same duration.
                    assistPv.setVisibility(View.GONE);
                }
                @Override public void onAnimationEnd(Animation animation) {

                }
                @Override public void onAnimationRepeat(Animation animation) {

                }
            });
            assistFadeOut.setDuration((long) (getTAnimationDuration()* mAssistDurationPercent));

            AlphaAnimation pagerFadeIn=new AlphaAnimation(0,1);
            pagerFadeIn.setDuration((long) (getTAnimationDuration()* mAssistDurationPercent));

            addAnimation(assistPv,assistFadeOut,null);
            addAnimation(viewPager,pagerFadeIn,null);

            // Copies the thumbnail's drawable so the growing image matches what was tapped;
            // showWith has already given it a transparent drawable if it had none.
            assistPv.setImageDrawable(showImageView.getDrawable());
            assistPv.setVisibility(View.VISIBLE);
            assistPv.animaFrom(showInfo,null);
        }
    }

    private int getStatueBarHeight() {
        int statueHeigth = 0;
        try {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                statueHeigth = getResources().getDimensionPixelSize(id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return statueHeigth;
    }

    @Override public void dismiss() {

        //数据部分执行的操作
        ImageView toView=null;
        Info info =null;
        // Picks where the image should return: the original source while still on the target page,
        // otherwise the view the getter finds for the current page.
        if(targetPosition== viewPager.getCurrentItem()){
            toView=showImageView;
            info = showInfo;
        }else{
            if(hideViewGetter!=null){
                toView=hideViewGetter.getHideView(viewPager.getCurrentItem());
                if(toView!=null){
                    // A PhotoView reports its own info; any other ImageView is measured through
                    // getImageViewInfo.
                    if(toView instanceof PhotoView){
                        info=((PhotoView) toView).getInfo();
                    }else{
                        info= PhotoView.getImageViewInfo(toView);
                    }
                }
            }
        }

        //动画部分执行的操作
        if(info!=null){
            //退出动画
            AlphaAnimation assistFadeIn=new AlphaAnimation(0,1);
            assistFadeIn.setDuration((long) (getTAnimationDuration()* mAssistDurationPercent));

            AlphaAnimation pagerFadeOut=new AlphaAnimation(1,0);
            pagerFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                    viewPager.setVisibility(View.GONE);
                }
                @Override public void onAnimationEnd(Animation animation) { }
                @Override public void onAnimationRepeat(Animation animation) { }
            });
            pagerFadeOut.setDuration((long) (getTAnimationDuration()* mAssistDurationPercent));

            addAnimation(assistPv,null,assistFadeIn);
            addAnimation(viewPager,null,pagerFadeOut);
            // The assist view takes the destination's drawable and shrinks to its bounds while the
            // pager fades out, the pager being hidden as soon as that fade starts.
            assistPv.setImageDrawable(toView.getDrawable());
            assistPv.setVisibility(View.VISIBLE);
            assistPv.animaTo(info,null);

            // The front page shrinks toward the same bounds, so both layers end where the
            // destination view sits.
            magnifierAdapter.getCurrentItemView().animaTo(info,null);

        }else{
            // With no bounds to return to, the pager fades from opaque to clear while growing to
            // 1.5 times its size about its centre, and holds the last frame.
            AnimationSet ani = new AnimationSet(true);
            ani.setDuration(getTAnimationDuration());
            ani.setFillAfter(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
            ani.addAnimation(alphaAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f,1.0f,1.5f
                ,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

            ani.addAnimation(scaleAnimation);

            addAnimation(viewPager, null, ani);

        }

        // The base dismissal runs only after the exit animations above have been registered.
        super.dismiss();
    }

    public long getTAnimationDuration() {
        return tAnimationDuration;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
        magnifierAdapter.setPhotoCount(photoCount);
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
        magnifierAdapter.setTargetPosition(targetPosition);
    }

    public void showWith(ImageView showImageView) {
        // A null source leaves showInfo unset, so opening and closing use the animations that need
        // no bounds.
        if(showImageView==null) return;
        this.showImageView = showImageView;
        // A view with no drawable gets a transparent one, so the assist view always has a drawable
        // to copy.
        if(this.showImageView.getDrawable()==null){
            this.showImageView.setImageResource(android.R.color.transparent);
        }

        if(this.showImageView instanceof PhotoView){
            showInfo=((PhotoView) this.showImageView).getInfo();
        }else{
            showInfo=PhotoView.getImageViewInfo(this.showImageView);
        }
        // The adapter needs the same bounds to animate the target page on its first build.
        magnifierAdapter.setShowInfo(showInfo);
    }

    public void setHideViewGetter(HideViewGetter hideViewGetter) {
        this.hideViewGetter = hideViewGetter;
    }

    public void setPhotoLoader(PhotoLoader photoLoader) {
        this.photoLoader = photoLoader;
        magnifierAdapter.setPhotoLoader(photoLoader);
    }

    public void setSaveAble(boolean saveAble) {
        this.saveAble = saveAble;
        magnifierAdapter.setSaveAble(saveAble);
    }
}
