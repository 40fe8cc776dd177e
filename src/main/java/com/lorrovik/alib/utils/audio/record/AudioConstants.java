package com.lorrovik.alib.utils.audio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class AudioConstants {
    /**
     * The recorder's buffer: the smallest one AudioRecord takes for 44100 Hz, stereo, 8-bit PCM.
     */
    public static final int AUDIO_BUFFER_SIZE = AudioRecord.getMinBufferSize(44100,
            AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_8BIT);
}
