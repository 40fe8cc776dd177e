/*
 * Plays a study video in full screen with standard playback controls, under its title. It reads a
 * ShareMapper from the "mapper" intent extra, using its shareUrl as the video address and its
 * shareTitle as the title. initControl uses the mapper that initData sets, so it must run after
 * it.
 */
package com.valdevio.htjq.ui;

import android.net.Uri;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrovik.alib.base.BaseActivity;
import com.valdevio.htjq.R;
import com.valdevio.htjq.mapper.ShareMapper;

// 学习视频播放页面：播放 mapper 的 shareUrl，标题为 shareTitle
public class VideoPlayActivity extends BaseActivity {
    private ImageButton backImg;
    private TextView titleTv;
    private VideoView videoView;
    private ShareMapper mapper;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_play);
        backImg = findViewById(R.id.video_back);
        titleTv = findViewById(R.id.video_title);
        videoView = findViewById(R.id.video_view);
    }

    @Override
    protected void initData() {
        // The launching intent must carry a ShareMapper under "mapper". Without it, mapper is null
        // and initControl fails.
        mapper = (ShareMapper) getIntent().getSerializableExtra("mapper");
    }

    @Override
    protected void initControl() {
        // The title and URL come straight from the mapper. A null URL makes Uri.parse throw.
        titleTv.setText(mapper.getShareTitle());
        videoView.setMediaController(new MediaController(this));
        // VideoView prepares the stream asynchronously. start, called before preparation ends,
        // makes playback begin once it is ready.
        videoView.setVideoURI(Uri.parse(mapper.getShareUrl()));
        videoView.start();
    }

    @Override
    protected void initListener() {
        // The back button finishes the activity, which stops the video.
        backImg.setOnClickListener(view -> finish());
    }
}
