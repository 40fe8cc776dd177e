/*
 * Captures what TestIframe.main prints by swapping System.out for a buffer, restoring it in
 * finally even if main throws. It then checks the printed page: the placeholder is replaced by an
 * iframe element, its height is 700 rather than 60%, and the surrounding content is kept.
 */
package com.valdevio.htjq.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class TestIframeTest {
    @Test
    public void mainPrintsThePageWithItsIframeRewritten() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            TestIframe.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String page = printed.toString(StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<iframe src=\"http://open.iqiyi.com/"));
        assertTrue(page, page.contains("height=\"700\""));
        assertFalse(page, page.contains("height=\"60%\""));
        assertFalse(page, page.contains(TestIframe.IFRAME_PLACEHOLDER));
        assertTrue(page, page.contains("这里还是内容"));
    }
}
