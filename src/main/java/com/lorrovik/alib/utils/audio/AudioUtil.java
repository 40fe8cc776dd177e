/*
 * Static shortcuts to the shared AudioRecorder singleton. recordStart sets the audio directory, a
 * millisecond-timestamp file name and auto-save, then starts; recordStop stops the same instance.
 */
package com.lorrovik.alib.utils.audio;

import android.os.Environment;

import com.lorrovik.alib.base.C;
import com.lorrovik.alib.utils.audio.record.AudioRecorder;

public class AudioUtil {

    public static AudioRecorder recorder(){
        return AudioRecorder.get();
    }

    public static int recordStart(){
        // Returns an AudioRecordCode value. If a recording is already running, the settings are
        // still stored but start returns RECORD_STATE_RECODING, and the stored name is kept for
        // the next start.
        return AudioRecorder.get()
                .parent( Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path_audio )
                .name( "" + System.currentTimeMillis() )
                .autoSave( true )
                .start();
    }

    public static void recordStop() {
        AudioRecorder.get()
                .stop();
    }

}
