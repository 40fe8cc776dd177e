package com.lorrovik.alib.utils.audio.record;

import android.os.Environment;
import android.util.Log;

import com.lorrovik.alib.base.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

public class AudioFileUtil {

    /**
     * 将 pcm 文件转换为 wav 文件
     * @param pcmFile 被转换的 pcm文件 会被声明为wav文件
     * @return wav文件路径
     */
    public static String saveToWave(File pcmFile){
        // A name ending in "wav" (with or without a dot) is returned unchanged and gets no header.
        String fileName = pcmFile.getName();
        if( fileName.endsWith( "wav" ) ){
            return pcmFile.getPath();
        }
        // The .wav suffix is appended to the full name, so "123" becomes "123.wav".
        File wavFile = new File(pcmFile.getParent(), fileName + ".wav");
        pcmFile.renameTo( wavFile );
        // The rename comes first, so the header is put in front of the renamed file's data.
        writeWaveFileHeader( wavFile );
        return wavFile.getPath();
    }

    /**
     * Reads the first 44 bytes of a fixed file, the size of the header written below. Any failure
     * returns null.
     */
    public static byte[] readTest(){
        try{
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path_audio, "writetest_3.wav");
            FileInputStream fileInputStream = new FileInputStream( file );
            byte[] buffer = new byte[44];
            fileInputStream.read( buffer );
            fileInputStream.close();

            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path_audio, "writetest_3.wav").length();
            Log.e( "###", "###");
            return buffer;
        }catch (Throwable e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 任何一种文件在头部添加相应的头文件才能够确定的表示这种文件的格式。
     * wave是RIFF文件结构，每一部分为一个chunk，其中有RIFF WAVE chunk，
     * FMT Chunk，Fact chunk,Data chunk,其中Fact chunk是可以选择的
     * 这里写入的头固定为 44100Hz、双声道、8 bits
     */
    public static void writeWaveFileHeader(File file){
        try{
            // The length is taken from the bare pcm file, before the header is put in front of it.
            long totalAudioLen = file.length();                             // pcm文件的真实长度
            // For example, a 88200-byte file gives a ChunkSize of 88236.
            long totalDataLen = totalAudioLen + 36;                         // 该 totalDataLen 定义为 文件总长度 - 8 = pcm文件单独长度 + 44 - 8
            long longSampleRate = 44100;
            int channels = 2;
            int bits = 8;
            // 44100 * 2 * 8 / 8 = 88200 bytes per second. These three values must match what
            // AudioRecorder records with.
            long byteRate = longSampleRate * channels * bits / 8;
            byte[] header = new byte[44];
            header[0]  = 'R';                                               // ChunkID    RIFF 头文件用于描述这个文件为 RIFF 资源文件
            header[1]  = 'I';
            header[2]  = 'F';
            header[3]  = 'F';
            // Multi-byte fields are little-endian, low byte first. For example, 44100 = 0xAC44 is
            // written as 0x44, 0xAC, 0x00, 0x00. Lengths above 4 GiB keep only their low 32 bits.
            header[4]  = (byte) (totalDataLen & 0xff);                      // ChunkSize   记录了文件的实际内容的长度   单位byte
            header[5]  = (byte) ((totalDataLen >>> 8) & 0xff);
            header[6]  = (byte) ((totalDataLen >>> 16) & 0xff);
            header[7]  = (byte) ((totalDataLen >>> 24) & 0xff);
            header[8]  = 'W';                                               // WAVE  (0x57 0x41 0x56 0x45)文件类型的 FOURCC（它表示数据为 wave 格式）
            header[9]  = 'A';
            header[10] = 'V';
            header[11] = 'E';
            header[12] = 'f';                                               // Subchunk1ID  WAVE头文件包含以下描述格式的 subchunk
            header[13] = 'm';
            header[14] = 't';
            header[15] = ' ';
            header[16] = 16;                                                // Subchunk1Size  16 for PCM  这个值说明特定格式的大小，PCM 格式为 16
            header[17] = 0;
            header[18] = 0;
            header[19] = 0;
            header[20] = 1;                                                 // AudioFormat   PCM = 1（即 Linear Quantization）
            header[21] = 0;
            header[22] = (byte) channels;                                   // NumChannels   单声道 mono = 1, 立体声 stereo = 2, 以此类推
            header[23] = 0;
            header[24] = (byte) (longSampleRate & 0xff);                    // SampleRate  每秒存储的采样点数量， 8000, 44100 等
            header[25] = (byte) ((longSampleRate >>> 8) & 0xff);
            header[26] = (byte) ((longSampleRate >>> 16) & 0xff);
            header[27] = (byte) ((longSampleRate >>> 24) & 0xff);
            header[28] = (byte) (byteRate & 0xff);                          // ByteRate  SampleRate * NumChannels * BitsPerSample/8
            header[29] = (byte) ((byteRate >>> 8) & 0xff);
            header[30] = (byte) ((byteRate >>> 16) & 0xff);
            header[31] = (byte) ((byteRate >>> 24) & 0xff);
            // 2 channels * 8 bits / 8 = 2 bytes per sample frame.
            header[32] = (byte) (channels * bits / 8);                      // BlockAlign = NumChannels * BitsPerSample/8
            header[33] = 0;
            header[34] = (byte) bits;                                       // BitsPerSample  8 bits or 16 bits
            header[35] = 0;
            header[36] = 'd';                                               // Subchunk2ID
            header[37] = 'a';
            header[38] = 't';
            header[39] = 'a';
            header[40] = (byte) (totalAudioLen & 0xff);                     // Subchunk2 Size 即后面音频数据的大小  音频数据 = NumSamples * NumChannels * BitsPerSample/8  这个区块里面实际放置声音数据，它占了文件的绝大部分空间。
            header[41] = (byte) ((totalAudioLen >>> 8) & 0xff);
            header[42] = (byte) ((totalAudioLen >>> 16) & 0xff);
            header[43] = (byte) ((totalAudioLen >>> 24) & 0xff);

            RandomAccessFile randomAccessFile = new RandomAccessFile( file, "rw" );
                // The header goes in front of the pcm data, so the file grows by 44 bytes.
                byte[] pcm = new byte[(int) totalAudioLen];
                randomAccessFile.readFully( pcm );
                randomAccessFile.seek( 0L );
                randomAccessFile.write( header, 0, 44 );
                randomAccessFile.write( pcm );
            randomAccessFile.close();
        }catch (Throwable e){
            // Failures are only printed, and the caller still receives the .wav path.
            e.printStackTrace();
        }
    }

}
