package com.valdevio.htjq.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrovik.alib.utils.statusbar.StatusBarUtil;
import com.valdevio.htjq.R;
import com.valdevio.htjq.okhttp.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputIpActivityTest {

    /** Types the address, taps the button; returns what the main screen it opens loads. */
    private static String commit(String typed) {
        InputIpActivity screen = Robolectric.setupActivity(InputIpActivity.class);
        EditText input = screen.findViewById(R.id.input_ip_et);
        // The button tapped next is found as the field's sibling at index 1 in its parent.
        input.setText(typed);
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        return new Page(main).loaded();
    }

    @Test
    public void theTypedAddressOpensTheMainScreenOnItElseTheDefaultAddress() throws Exception {
        LocalServer server = new LocalServer();
        MainActivity.debugUrl = "http://127.0.0.1:9/debug/"; // a typed address comes first
        String query = "#/?status_height=" + StatusBarUtil.getStatusBarHeight(RuntimeEnvironment.getApplication())
                + "&platform=android";
        assertEquals("http://127.0.0.1:8080/" + query, commit(" 127.0.0.1:8080 "));
        assertEquals("http://app.example/server/app/index.html" + query, commit(""));
        server.server.shutdown();
    }
}
