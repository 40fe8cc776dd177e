/*
 * Presents a dialog with a save button and a cancel button over a shadow view, and saves the
 * bitmap currently drawn by an ImageView the caller supplies. The static show method stores that
 * ImageView on a new instance before showing it. createDialogView then inflates the layout, wires
 * the buttons and the shadow to onClick, and registers the slide animations. onClick hands the
 * save to SaveImageUtil, which writes on its own thread, and dismisses at once, so the success or
 * failure toast appears after the dialog is gone.
 */
package com.lorrovik.alib.ui.simple.saveimg;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.utils.permission.PermissionUtil;

public class SaveImageDialog extends BaseDialog implements View.OnClickListener {


    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.save_image_dialog, container, false);
        shadow = view.findViewById(R.id.shadow);
        saveBt = view.findViewById(R.id.save_bt);
        cancelBt = view.findViewById(R.id.cancel_bt);
        contentLl = view.findViewById(R.id.content_ll);
        // Both calls use the fields just looked up, so they must stay after the findViewById
        // lines.
        initListener();
        initAnimation();
        return view;
    }

    private void initListener() {
        saveBt.setOnClickListener(this);
        shadow.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
    }

    private void initAnimation() {
        // Offsets are relative to the panel's own height. Showing moves it from one full height
        // below its place (Y 1) up to 0. Dismissing moves it from 0 down by one height. Each takes
        // 100 ms.
        TranslateAnimation translateAnimationShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimationShow.setDuration(100L);
        TranslateAnimation translateAnimationDismiss = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translateAnimationDismiss.setDuration(100L);
        addAnimation(contentLl, translateAnimationShow, translateAnimationDismiss);
    }

    LinearLayout contentLl;
    View shadow;

    Button cancelBt;
    Button saveBt;
    ImageView savingImageView;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the base handling, the raw request code, permissions and grant results are passed
        // on unchanged to PermissionUtil.
        PermissionUtil.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_bt) {
            SaveImageUtil.saveImageViewFile(getActivity(), savingImageView);
            dismiss();
        } else if (v.getId() == R.id.cancel_bt || v.getId() == R.id.shadow) {
            dismiss();
        }
    }

    public static void show(Activity activity, ImageView saveImageView) {
        SaveImageDialog dialog = new SaveImageDialog();
        // This must be set before showing, because onClick reads it when save is pressed; if it is
        // null, the save returns without writing and without a toast.
        dialog.savingImageView = saveImageView;
        dialog.show(activity.getFragmentManager(), "SaveImageDialog");
    }
}
