/*
 * Drives the static recorder against a fake microphone and checks what it leaves on disk.
 * microphone installs a Robolectric audio source that returns a full chunk after a sleep, so the
 * recording time sets how many chunks arrive. Each test starts and stops a recording and reads the
 * resulting .wav files back. assertWave then parses the canonical 44-byte RIFF header and checks
 * its size and format fields against the file's length.
 */
package com.lorrovik.alib.utils.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lorrovik.alib.utils.audio.record.AudioRecordCode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioUtilTest {

    private static void microphone(int chunkMillis) {
        // the microphone: a chunk of samples every chunkMillis
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(chunkMillis);
                } catch (InterruptedException e) {
                    return 0;
                }
                data[offset] = 7;
                return size;
            }
        });
    }

    @Test
    public void aRecordingEndsAsAWaveWithItsHeader() throws Exception {
        microphone(10);
        assertEquals(AudioRecordCode.RECORD_START_SUCCESS, AudioUtil.recordStart());
        Thread.sleep(200);
        AudioUtil.recordStop();

        // The file is written asynchronously after stop, so the directory is polled every 50ms for
        // up to 100 tries (about 5 seconds) until a .wav appears. The single-file assertion needs
        // this directory to hold no earlier recordings.
        File dir = new File(Environment.getExternalStorageDirectory(), "htjq_wt/audio");
        File[] waves = {};
        for (int i = 0; i < 100 && waves.length == 0; i++) {
            Thread.sleep(50);
            waves = dir.listFiles((d, name) -> name.endsWith(".wav"));
        }
        assertEquals(1, waves.length);
        assertWave(waves[0]);
    }

    @Test
    public void aStartRightAfterStopKeepsBothRecordings() throws Exception {
        microphone(100);
        // The latch counts the two stop callbacks. Both files must then exist separately, so the
        // two recordings can neither share a name nor overwrite each other.
        CountDownLatch over = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            assertEquals(AudioRecordCode.RECORD_START_SUCCESS, AudioUtil.recordStart());
            Thread.sleep(250);
            // the next start comes while this recording's writer still waits for its last chunk
            AudioUtil.recorder().stop(path -> over.countDown());
        }
        assertTrue(over.await(10, TimeUnit.SECONDS));
        File[] waves = new File(Environment.getExternalStorageDirectory(), "htjq_wt/audio")
                .listFiles((d, name) -> name.endsWith(".wav"));
        assertEquals(2, waves.length);
        assertWave(waves[0]);
        assertWave(waves[1]);
    }

    @Test
    public void startFailsWhenTheFileCannotBeMade() throws Exception {
        File plain = new File(Environment.getExternalStorageDirectory(), "plain");
        assertTrue(plain.createNewFile());
        // A plain file stands where the parent directory should be, so no recording file can be
        // created under it. start must report RECORD_UNKNOWN rather than success.
        assertEquals(AudioRecordCode.RECORD_UNKNOWN, AudioUtil.recorder().parent(plain.getPath()).start());
    }

    private static void assertWave(File file) throws Exception {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The PCM length is the file length less the 44-byte header, and it must be positive so
        // that at least one chunk was written.
        int pcm = wav.capacity() - 44;
        assertTrue(pcm > 0);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        // The RIFF chunk size counts everything after the first 8 bytes of the file.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
        assertEquals(2, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        // The byte rate follows from the other fields: 44100 samples/s × 2 channels × 8 bits / 8 =
        // 88200 bytes/s.
        assertEquals(88200, wav.getInt(28));
        assertEquals(8, wav.getShort(34));
        assertEquals(pcm, wav.getInt(40));
        // Offset 44 is the first data byte, which must be the 7 the fake microphone wrote into its
        // first chunk.
        assertEquals(7, wav.get(44));
    }
}
