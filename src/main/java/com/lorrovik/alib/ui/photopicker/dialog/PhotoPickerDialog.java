/*
 * Dialog offering camera, album or cancel, whose content panel slides up from one panel-height
 * below and slides back down on close. The camera choice asks the PhotoPicker singleton for a
 * target file and starts a capture with TAKE_PHOTO. The album choice opens AlbumsActivity with
 * this dialog's arguments and CHOOSE_IMG. Both are started on the host activity, so their results
 * arrive in its onActivityResult, which must pass them to PhotoPicker.handleResult.
 */
package com.lorrovik.alib.ui.photopicker.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.ui.photopicker.activity.AlbumsActivity;
import com.lorrovik.alib.ui.photopicker.util.IntentConstants;
import com.lorrovik.alib.utils.permission.PermissionUtil;

import java.io.File;

public class PhotoPickerDialog extends BaseDialog implements View.OnClickListener{

    View shadow;
    Button takePhotoBt;
    Button checkPhotoBt;
    Button cancelBt;
    LinearLayout contentLl;

    @Override
    public View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields are looked up before initListener and initAnimation, which both
        // dereference them.
        View view =inflater.inflate(R.layout.photo_picker_dialog,container,false);

        shadow = view.findViewById(R.id.shadow);
        takePhotoBt = view.findViewById(R.id.take_photo_bt);
        checkPhotoBt = view.findViewById(R.id.check_photo_bt);
        cancelBt = view.findViewById(R.id.cancel_bt);
        contentLl = view.findViewById(R.id.content_ll);

        initListener();
        initAnimation();
        return view;
    }

    private void initListener() {
        takePhotoBt.setOnClickListener(this);
        checkPhotoBt.setOnClickListener(this);
        shadow.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
    }

    private void initAnimation() {
        // Y moves from 1f (one own height below) to 0 over 100 ms; the overshoot interpolator lets
        // it pass the end point briefly before settling.
        TranslateAnimation showAnimation=new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,1f,
                Animation.RELATIVE_TO_SELF,0);
        showAnimation.setDuration(100);
        showAnimation.setInterpolator(new OvershootInterpolator());

        // The reverse: Y moves from 0 down to 1f, speeding up toward the end.
        TranslateAnimation closeAnimation=new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,1f);
        closeAnimation.setDuration(100);
        closeAnimation.setInterpolator(new AccelerateInterpolator());
        // BaseDialog receives both animations for the content panel only; the shadow view is not
        // animated.
        addAnimation(contentLl,showAnimation,closeAnimation);
    }


    @Override
    public void onClick(View v) {
        // Both launches read getActivity(), so they are called before dismiss().
        if (v.getId() == R.id.take_photo_bt) {
            startCamera();
            dismiss();
        } else if (v.getId() == R.id.check_photo_bt) {
            startAlbum();
            dismiss();
        } else if (v.getId() == R.id.cancel_bt
                || v.getId() == R.id.shadow) {
            // Nothing was started, so the pick ends here and PhotoPicker lets go of its callback.
            PhotoPicker.handleResult(IntentConstants.CHOOSE_IMG, IntentConstants.CANCEL, null);
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result goes to the superclass and then to PermissionUtil.handleResult.
        PermissionUtil.handleResult(requestCode, permissions, grantResults);
    }

    private void startCamera() {
        // init file path
        File photo = PhotoPicker.get().createNewPhotoFile();

        final Uri outputFileUri;
        // Up to API 23 a plain file Uri is passed; above that the Uri comes from FileProvider,
        // whose authority (package name plus the suffix) must match a provider declared in the app
        // manifest.
        if(Build.VERSION.SDK_INT<= Build.VERSION_CODES.M)
            outputFileUri= Uri.fromFile(photo);
        else
            // 7.0+: file access goes through the app's FileProvider
            outputFileUri= FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".photopicker.util.PhotoFileProvider",photo);

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app write to and read the content Uri it receives.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        // Started on the activity rather than the fragment, so the result goes to the activity's
        // onActivityResult with TAKE_PHOTO.
        getActivity().startActivityForResult(intent, IntentConstants.TAKE_PHOTO);
    }

    private void startAlbum() {
        Intent intent = new Intent(getActivity(), AlbumsActivity.class);

        // Arguments exist only when PhotoPicker.show set a non-zero size; they carry the
        // AVAILABLE_SIZE extra on to AlbumsActivity.
        if(getArguments() != null) {
            intent.putExtras(getArguments());
        }
        getActivity().startActivityForResult(intent, IntentConstants.CHOOSE_IMG);
    }
}
