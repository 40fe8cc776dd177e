/*
 * Shows the photos of the album that ImageFetcher currently marks as showing, in a grid built by
 * PhotoAdapter. The adapter changes the selection through ImageFetcher and then calls
 * refreshButton, so the finish text tracks the count as it changes. Closing returns CANCEL,
 * CHOOSE_PHOTO_DONE or RESULT_CANCELED to AlbumsActivity, which decides whether the whole picker
 * ends.
 */
package com.lorrovik.alib.ui.photopicker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrovik.alib.R;
import com.lorrovik.alib.ui.photopicker.adapter.PhotoAdapter;
import com.lorrovik.alib.ui.photopicker.util.ImageFetcher;
import com.lorrovik.alib.ui.photopicker.util.IntentConstants;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;

/**
 * 图片选择器，相册内图片列表页面
 */

public class PhotosActivity extends AppCompatActivity {
    TextView titleName;
    GridView mGridView;
    TextView emptyTv;
    TextView mFinishTv;

    private PhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in AlbumsActivity, the theme has to be set before super.onCreate.
        if (StatusBarUtil.setStatusBarIsLight(this)) {
            setTheme(R.style.ThomasPhotoPickerTheme);
        } else {
            setTheme(R.style.ThomasAppThemeDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker_activity_photos);

        initView();
        initData();
        initControl();
    }

    private void initView() {
        titleName = findViewById(R.id.title_name_tv);
        mGridView = findViewById(R.id.gridview);
        emptyTv = findViewById(R.id.empty_tv);
        mFinishTv = findViewById(R.id.finish_tv);
    }

    protected void initData() {
        // The button is refreshed on create so that a selection made in another album already
        // shows; the title and the grid both read ImageFetcher.get().getShowingAlbum().
        refreshButton();
        titleName.setText(ImageFetcher.get().getShowingAlbum().getBucketName());
    }

    protected void initControl() {
        // PhotoAdapter also keeps this activity so it can call refreshButton after each check.
        mAdapter = new PhotoAdapter(this, ImageFetcher.get().getShowingAlbum().getImageList());
        mGridView.setAdapter(mAdapter);
        mGridView.setEmptyView(emptyTv);
    }

    /**
     * 刷新按钮
     * 与相簿页面的刷新不一样
     */
    public void refreshButton() {
        // Worked cases: with none chosen the button shows 取消, 1 of a limit of 1 shows 完成, and 5 of
        // a limit of 200 shows 完成(5); a limit of 0 or less matches no branch and keeps the earlier
        // text.
        int availableSize = ImageFetcher.get().getAvailableSize();
        if (ImageFetcher.get().getSelectedNum() == 0) {
            mFinishTv.setText("取消");
        } else if (availableSize == 1) {
            mFinishTv.setText("完成");
        } else if (1 < availableSize && availableSize < 100) {
            mFinishTv.setText("完成(" + ImageFetcher.get().getSelectedNum() + "/" + availableSize + ")");
        } else if (100 <= availableSize) {
            mFinishTv.setText("完成(" + ImageFetcher.get().getSelectedNum() + ")");
        }
    }

    /**
     * AlbumsActivity.onActivityResult maps CANCEL to cancel and CHOOSE_PHOTO_DONE to done. No
     * photos go in the result; the caller reads them from ImageFetcher.
     */
    public void choosePhotoDone(View view) {
        if (ImageFetcher.get().getSelectedNum() == 0) {
            setResult(IntentConstants.CANCEL);
            finish();
        } else {
            setResult(IntentConstants.CHOOSE_PHOTO_DONE);
            finish();
        }
    }

    public void backToAlbum(View view) {
        // RESULT_CANCELED matches neither handled code, so the album list stays open.
        setResult(RESULT_CANCELED);
        finish();
    }
}
