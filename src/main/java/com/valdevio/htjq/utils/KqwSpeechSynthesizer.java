/*
 * Wraps the platform TextToSpeech. start may be called before the engine has initialised, because
 * the text is kept in speakingText and onInit speaks it once the engine is ready. Each speak gets
 * a fresh utterance id, and onDone is posted to the main thread and reports complete only while
 * that id is still current. A stop or a newer start therefore silences an earlier utterance's
 * completion. pause keeps the text in pausedText, so resume starts it again from the beginning.
 */
package com.valdevio.htjq.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.valdevio.htjq.listener.XFlistener;

import java.util.Locale;

/**
 * 语音合成：用系统的 TextToSpeech 朗读文字。
 * start 朗读，pause 停下并记住文字，resume 重读被暂停的文字，cancle 停下并忘掉。
 */
public class KqwSpeechSynthesizer {

    private final TextToSpeech tts;
    /**
     * onDone is posted through this handler, so it reads and clears the fields on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private XFlistener xFlistener;
    private boolean ready;
    private String speakingText;   // 正在读（或等引擎就绪后要读）的文字
    private String pausedText;     // pause 停下的文字
    private String utteranceId;    // 当前这一段的 id，读完的回调只认它
    private int utteranceCount;

    public KqwSpeechSynthesizer(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If initialisation fails, ready stays false and start only stores text; nothing
                // is spoken.
                if (status != TextToSpeech.SUCCESS) return;
                ready = true;
                tts.setLanguage(Locale.CHINA);
                // Speaks text that start was given before the engine was ready.
                if (speakingText != null) speak();
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
            }

            @Override
            public void onDone(final String id) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ids come from an increasing counter and are never reused, so an onDone
                        // for a flushed or stopped utterance is dropped here.
                        if (!id.equals(utteranceId)) return;
                        utteranceId = null;
                        speakingText = null;
                        if (xFlistener != null) xFlistener.complete();
                    }
                });
            }

            @Override
            public void onError(String id) {
            }
        });
    }

    public void setxFlistener(XFlistener xFlistener) {
        this.xFlistener = xFlistener;
    }

    public void start(String text) {
        // A new start discards paused text, so a later resume cannot bring older text back.
        pausedText = null;
        speakingText = text;
        if (ready) speak();
    }

    public void pause() {
        // With nothing playing or waiting, nothing is stored and pausedText keeps its earlier
        // value.
        if (speakingText == null) return;
        pausedText = speakingText;
        stop();
    }

    public void resume() {
        // start clears pausedText, so a second resume with no pause in between does nothing.
        if (pausedText != null) start(pausedText);
    }

    public void cancle() {
        pausedText = null;
        stop();
    }

    private void speak() {
        // Ids run "kqw1", "kqw2" and so on, one per speak.
        utteranceId = "kqw" + (++utteranceCount);
        // QUEUE_FLUSH drops whatever the engine was still saying.
        tts.speak(speakingText, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    private void stop() {
        speakingText = null;
        // The id is cleared before tts.stop, so an onDone for the stopped utterance fails the
        // match and complete is not called after pause or cancle.
        utteranceId = null;
        tts.stop();
    }
}
