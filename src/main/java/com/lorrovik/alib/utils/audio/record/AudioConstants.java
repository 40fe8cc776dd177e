/*
 * Works out, once at class load, the buffer size the audio recorder uses.
 */
package com.lorrovik.alib.utils.audio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class AudioConstants {
    /**
     * The recorder's buffer: the smallest one AudioRecord takes for 44100 Hz, stereo, 8-bit PCM,
     * or a tenth of a second of that audio (4410 bytes) where the platform reports no size for
     * the format (getMinBufferSize returns an error code below 0).
     */
    public static final int AUDIO_BUFFER_SIZE = bufferSize();

    /**
     * Called once, from the static field's initializer.
     */
    private static int bufferSize() {
        int min = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_8BIT);
        // min > 0 also sends 0 to the fallback. The fallback is 44100 * 2 / 10 = 8820 bytes.
        return min > 0 ? min : 44100 * 2 / 10;
    }
}
