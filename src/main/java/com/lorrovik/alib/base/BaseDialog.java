/*
 * A full-screen DialogFragment whose view onCreateView builds as a FrameLayout. The layout holds a
 * shadow view that fills it, with the content from createDialogView laid on top. The animation map
 * is emptied just before createDialogView runs, so that is where a subclass registers animations,
 * and the show set plays as soon as the content is added. The back key, a tap on the shadow and an
 * outside call all go through dismiss(). It plays the dismiss set, waits on the main-thread
 * handler for the longest one to finish, then calls superDismiss and the end listener.
 */
package com.lorrovik.alib.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lorrovik.alib.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the library's dialogs: a full-screen dialog with no frame. Its content is what
 * createDialogView returns, laid over a shadow view. Animations registered with addAnimation play
 * when the dialog shows and before it is dismissed.
 */
public abstract class BaseDialog extends DialogFragment {

    /** The view under the content; a tap on it dismisses while clickOutToDismiss is true. */
    protected View tDialogShadow;
    /** The duration every registered animation gets while autoUnifyAnimationDuration is true. */
    protected long tAnimationDuration = 100;
    /**
     * When true, play sets each animation's duration to tAnimationDuration, which overwrites the
     * caller's own Animation objects.
     */
    protected boolean autoUnifyAnimationDuration = true;
    /**
     * When true, animations keep their end state, so a view faded or slid out stays that way until
     * the dialog is gone instead of jumping back.
     */
    protected boolean autoSetFillAfterToTrue = true;
    protected boolean clickOutToDismiss = true;
    /**
     * Read on each back press; when false the back key is still consumed, so it cannot close the
     * dialog at all.
     */
    protected boolean clickBackToDismiss = true;

    /**
     * Kept for onCreateView, which builds the shadow after setShadowRes may already have been
     * called.
     */
    private int shadowRes = R.color.shadow_bg;
    /** Each view with its show and dismiss animation; a later call for the same view replaces both. */
    private final Map<View, Animation[]> animations = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnShowWithAnimStartListener onShowWithAnimStartListener;
    private OnDismissWithAnimStartListener onDismissWithAnimStartListener;
    private OnDismissWithAnimEndListener onDismissWithAnimEndListener;

    /**
     * Called once for each view creation, with the root as container. It must return a view with
     * no parent, because root.addView throws for a view that already has one, or null for a dialog
     * that is shadow only.
     */
    protected abstract View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a translucent theme with no title bar, so the window shows only the shadow
        // and content over the screen below.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Created before createDialogView, so a subclass may set a key listener of its own there.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Keys other than back fall through to the dialog's usual handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                // Dismisses on key up only, so one press dismisses once. Returning true for both
                // down and up keeps the dialog's own back handling, which would close it without
                // the animations, from running.
                if (clickBackToDismiss && event.getAction() == KeyEvent.ACTION_UP) dismiss();
                return true;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shadow is added first, so the content added later draws above it.
        FrameLayout root = new FrameLayout(inflater.getContext());
        tDialogShadow = new View(inflater.getContext());
        tDialogShadow.setBackgroundResource(shadowRes);
        tDialogShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickOutToDismiss) dismiss();
            }
        });
        root.addView(tDialogShadow, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Emptied on every view creation, so a rebuilt view does not keep animations that belong
        // to views of the old hierarchy.
        animations.clear();
        View content = createDialogView(inflater, root, savedInstanceState);
        if (content != null) root.addView(content);
        // Told before the show animations start, even when none are registered.
        if (onShowWithAnimStartListener != null) onShowWithAnimStartListener.OnShowWithAnimStart();
        play(0);
        return root;
    }

    /**
     * Registers the animations a view plays on show and before dismiss; either may be null.
     */
    public void addAnimation(View view, Animation inAnimation, Animation outAnimation) {
        // Index 0 holds the show animation and index 1 the dismiss animation, the indexes that
        // play takes.
        animations.put(view, new Animation[]{inAnimation, outAnimation});
    }

    /** Starts the show (0) or dismiss (1) animations and gives the time the longest one takes. */
    private long play(int which) {
        long longest = 0;
        for (Map.Entry<View, Animation[]> entry : animations.entrySet()) {
            Animation animation = entry.getValue()[which];
            if (animation == null) continue;
            if (autoUnifyAnimationDuration) animation.setDuration(tAnimationDuration);
            if (autoSetFillAfterToTrue) animation.setFillAfter(true);
            entry.getKey().startAnimation(animation);
            // computeDurationHint counts start offset and repeats. A 100 ms animation with a 50 ms
            // offset counts as 150 ms, so dismiss then waits 150 ms.
            longest = Math.max(longest, animation.computeDurationHint());
        }
        return longest;
    }

    /**
     * Plays the dismiss animations, then dismisses.
     */
    @Override
    public void dismiss() {
        // Told even when there is no dismiss animation, just before the immediate dismiss.
        if (onDismissWithAnimStartListener != null) onDismissWithAnimStartListener.DismissWithAnimStart();
        long longest = play(1);
        // Nothing with a length to wait for, so the dialog is dismissed at once and synchronously.
        if (longest == 0) {
            dismissed();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the fragment is no longer added by the time the delay ends, so a
                // late run does not dismiss a fragment that is gone.
                if (isAdded()) dismissed();
            }
        }, longest);
    }

    private void dismissed() {
        // Dismisses first, so the end listener runs with the dialog already closing.
        superDismiss();
        if (onDismissWithAnimEndListener != null) onDismissWithAnimEndListener.onDismissWithAnimEnd();
    }

    /** Dismisses at once, with no animation. */
    public void superDismiss() {
        // Skips the dismiss animations and both dismiss listeners.
        super.dismiss();
    }

    /** Shows the dialog under its own class name as tag. */
    public void show(FragmentManager manager) {
        // Every dialog of one class shares this tag.
        show(manager, getClass().getSimpleName());
    }

    public void setShadowRes(int shadowRes) {
        this.shadowRes = shadowRes;
        // Null until onCreateView; once the view exists, the new background shows at once.
        if (tDialogShadow != null) tDialogShadow.setBackgroundResource(shadowRes);
    }

    public void setClickOutToDismiss(boolean clickOutToDismiss) {
        this.clickOutToDismiss = clickOutToDismiss;
    }

    public void setClickBackToDismiss(boolean clickBackToDismiss) {
        this.clickBackToDismiss = clickBackToDismiss;
    }

    public void setOnShowWithAnimStartListener(OnShowWithAnimStartListener listener) {
        this.onShowWithAnimStartListener = listener;
    }

    public void setOnDismissWithAnimStartListener(OnDismissWithAnimStartListener listener) {
        this.onDismissWithAnimStartListener = listener;
    }

    public void setOnDismissWithAnimEndListener(OnDismissWithAnimEndListener listener) {
        this.onDismissWithAnimEndListener = listener;
    }

    public interface OnShowWithAnimStartListener {
        void OnShowWithAnimStart();
    }

    public interface OnDismissWithAnimStartListener {
        void DismissWithAnimStart();
    }

    public interface OnDismissWithAnimEndListener {
        void onDismissWithAnimEnd();
    }
}
