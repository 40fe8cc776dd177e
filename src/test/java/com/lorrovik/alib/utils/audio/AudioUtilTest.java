package com.lorrovik.alib.utils.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lorrovik.alib.utils.audio.record.AudioRecordCode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioUtilTest {

    @Test
    public void aRecordingEndsAsAWaveWithItsHeader() throws Exception {
        // the microphone: a chunk of samples every 10 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                data[offset] = 7;
                return size;
            }
        });
        assertEquals(AudioRecordCode.RECORD_START_SUCCESS, AudioUtil.recordStart());
        Thread.sleep(200);
        AudioUtil.recordStop();

        File dir = new File(Environment.getExternalStorageDirectory(), "htjq_wt/audio");
        File[] waves = {};
        for (int i = 0; i < 100 && waves.length == 0; i++) {
            Thread.sleep(50);
            waves = dir.listFiles((d, name) -> name.endsWith(".wav"));
        }
        assertEquals(1, waves.length);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(waves[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int pcm = wav.capacity() - 44;
        assertTrue(pcm > 0);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
        assertEquals(2, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        assertEquals(88200, wav.getInt(28));
        assertEquals(8, wav.getShort(34));
        assertEquals(pcm, wav.getInt(40));
        assertEquals(7, wav.get(44));
    }
}
