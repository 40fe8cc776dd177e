/*
 * Tests that VideoPlayActivity, started with a ShareMapper under the "mapper" extra, shows
 * share_title as its title, plays share_url in its VideoView and finishes when its back view is
 * tapped.
 */
package com.valdevio.htjq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.valdevio.htjq.R;
import com.valdevio.htjq.mapper.ShareMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsTheStudyVideoUnderItsTitle() {
        // as toHandleStudy hands it on
        ShareMapper mapper = JSON.parseObject(
                "{\"share_url\":\"https://app.example/study/7.mp4\",\"share_title\":\"第七课\"}", ShareMapper.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("mapper", mapper);
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

        assertEquals("第七课", ((TextView) screen.findViewById(R.id.video_title)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video_view));
        assertEquals("https://app.example/study/7.mp4", video.getVideoURIString());
        // START means the activity called start on the view, not only set its URI.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        screen.findViewById(R.id.video_back).performClick();
        // Tapping the back view finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
