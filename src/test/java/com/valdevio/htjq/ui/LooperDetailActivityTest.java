package com.valdevio.htjq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valdevio.htjq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class LooperDetailActivityTest {

    private static LooperDetailActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LooperDetailActivity.class)
                .putExtra("looper_url", url);
        return Robolectric.buildActivity(LooperDetailActivity.class, intent).setup().get();
    }

    private static String loaded(LooperDetailActivity activity) {
        DWebView web = activity.findViewById(R.id.dWebView);
        // getView gives the inner WebView, whose shadow records the last loaded URL.
        return Shadows.shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void loadsTheLooperAddressAndBackFinishes() {
        LooperDetailActivity activity = open("news.example/a");
        assertEquals("http://news.example/a", loaded(activity));
        assertEquals("https://news.example/b", loaded(open("https://news.example/b")));

        activity.findViewById(R.id.back_LL).performClick();
        assertTrue(activity.isFinishing());
    }
}
