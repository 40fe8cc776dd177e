/*
 * Shows the album list of a photo picker and returns the chosen photos to the screen that started
 * it. On first create it sets up the shared ImageFetcher and binds an AlbumAdapter to that
 * fetcher's album list. It then opens PhotosActivity on album 0 with request code 1, and tapping a
 * row passes the position to ImageFetcher.albumClick. PhotosActivity reports back through
 * onActivityResult, which either cancels or finishes with the selected photos from ImageFetcher.
 * onResume redraws the rows and the finish button from the fetcher's selection, and ImageFetcher
 * is torn down only when this screen is finishing.
 */
package com.lorrovik.alib.ui.photopicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrovik.alib.R;
import com.lorrovik.alib.ui.photopicker.adapter.AlbumAdapter;
import com.lorrovik.alib.ui.photopicker.model.Album;
import com.lorrovik.alib.ui.photopicker.util.ImageFetcher;
import com.lorrovik.alib.ui.photopicker.util.IntentConstants;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器，相册列表
 */

public class AlbumsActivity extends AppCompatActivity {
    ListView mListView;
    TextView emptyTv;
    TextView mFinishTv;

    private List<Album> mAlbumList = new ArrayList<>();
    private AlbumAdapter mAdapter;
    // True when the screen is rebuilt from saved state, as after a rotation: the pick goes on.
    private boolean mRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the inflated layout takes it, chosen from the
        // boolean that StatusBarUtil.setStatusBarIsLight returns.
        if (StatusBarUtil.setStatusBarIsLight(this)) {
            setTheme(R.style.ThomasPhotoPickerTheme);
        } else {
            setTheme(R.style.ThomasAppThemeDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker_activity_albums);

        // This is the limit handed to ImageFetcher and shown in the finish button; a missing
        // intent or extra falls back to 1.
        int availableSize = getIntent()!=null ? getIntent().getIntExtra(IntentConstants.AVAILABLE_SIZE, 1) : 1;
        // ImageFetcher is initialised on the first create and released in onDestroy once the
        // screen finishes. Every ImageFetcher.get() in the picker runs between these two points.
        // A process the system has killed meanwhile restores with no albums and loads them again.
        mRestored = savedInstanceState != null;
        if (!mRestored || ImageFetcher.get().getAlbumList().isEmpty()) ImageFetcher.init(this, availableSize);
        initView();
        initData();
        initControl();
        initListener();
    }

    private void initView() {
        mFinishTv = findViewById(R.id.finish_tv);
        mListView = findViewById(R.id.listview);
        emptyTv = findViewById(R.id.empty_tv);
    }

    protected void initData() {
        // Must run before initControl, which hands mAlbumList to the adapter.
        mAlbumList = ImageFetcher.get().getAlbumList();
    }

    protected void initControl() {
        mAdapter = new AlbumAdapter(this, mAlbumList);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(emptyTv);
    }

    protected void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageFetcher.get().albumClick(AlbumsActivity.this, position);
            }
        });

        // A restored screen skips the automatic open, so a rotation does not stack a second
        // PhotosActivity.
        if (mRestored) return;
        // 默认选择第一个相册
        Intent intent = new Intent(this, PhotosActivity.class);
        intent.putExtra(IntentConstants.ALBUM_POSITION, 0);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the two picker codes end this screen, and requestCode is not compared.
        if (resultCode == IntentConstants.CANCEL) cancelFinish(null);
        if (resultCode == IntentConstants.CHOOSE_PHOTO_DONE) chooseFinish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshButton();
        // Selection counts may have changed while PhotosActivity was on top, so the rows and the
        // button are redrawn on every return.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新按钮
     * 与图片列表页面的刷新不一样
     */
    private void refreshButton() {
        int availableSize = ImageFetcher.get().getAvailableSize();

        if (ImageFetcher.get().getSelectedNum() == 0) {
            mFinishTv.setVisibility(View.GONE);
        } else {
            mFinishTv.setVisibility(View.VISIBLE);
            // When availableSize is 1, neither branch sets the text, so it keeps the layout's
            // "完成". For example, 3 chosen of 9 shows "完成(3/9)".
            if (1 < availableSize && availableSize < 100) {
                mFinishTv.setText("完成(" + ImageFetcher.get().getSelectedNum() + "/" + availableSize + ")");
            } else if (100 <= availableSize) {
                mFinishTv.setText("完成(" + ImageFetcher.get().getSelectedNum() + ")");
            }
        }
    }

    private void chooseFinish() {
        Intent intent = new Intent();
        // The result carries whatever ImageFetcher.getSelectedPhotos returns under
        // ALBUM_PHOTO_PATHS; because finish makes isFinishing true, onDestroy then releases
        // ImageFetcher.
        intent.putParcelableArrayListExtra(IntentConstants.ALBUM_PHOTO_PATHS, ImageFetcher.get().getSelectedPhotos());
        setResult(IntentConstants.CHOOSE_PHOTO_DONE, intent);
        finish();
    }

    /**
     * Finishing with nothing chosen is treated as a cancel, so the caller never gets an empty
     * result list.
     */
    public void choosePhotoDone(View view) {
        if (ImageFetcher.get().getSelectedNum() == 0) {
            cancelFinish(null);
        } else {
            chooseFinish();
        }
    }

    public void cancelFinish(View view) {
        setResult(IntentConstants.CANCEL);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false for a configuration change, so the shared selection survives
        // rotation and is dropped only when the screen really closes.
        if (isFinishing()) ImageFetcher.destroy();
    }
}
