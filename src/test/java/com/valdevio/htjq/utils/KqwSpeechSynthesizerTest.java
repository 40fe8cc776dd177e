/*
 * Tests KqwSpeechSynthesizer over Robolectric's TextToSpeech shadow. Text started before the
 * engine is ready is spoken once onInit reports success, and the completion listener runs through
 * the main looper. pause stops the engine and resume speaks the paused text again, while cancle
 * leaves nothing to resume.
 */
package com.valdevio.htjq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class KqwSpeechSynthesizerTest {

    @Test
    public void speaksPausesResumesCancelsAndReportsDone() {
        KqwSpeechSynthesizer speech = new KqwSpeechSynthesizer(RuntimeEnvironment.getApplication());
        int[] done = {0};
        speech.setxFlistener(() -> done[0]++);
        // The synthesizer's engine is the last TextToSpeech created, which its constructor made.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        speech.start("第一段");
        assertNull(tts.getLastSpokenText()); // the engine is not ready yet
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("第一段", tts.getLastSpokenText());
        // The completion listener's count rises only once the main looper has run its tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done[0]);

        speech.start("第二段");
        speech.pause();
        assertTrue(tts.isStopped());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done[0]); // a stopped utterance is not a completed one
        speech.resume();
        // The second text appears twice: once when started and again on resume.
        assertEquals(Arrays.asList("第一段", "第二段", "第二段"), tts.getSpokenTextList());

        speech.cancle();
        speech.resume(); // nothing is paused after cancle
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tts.getSpokenTextList().size());
        assertEquals(1, done[0]);
    }
}
