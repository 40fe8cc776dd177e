package com.lorrovik.alib.utils.audio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import com.lorrovik.alib.base.C;

import java.io.File;
import java.io.FileOutputStream;

/****************************************
 * 功能说明:
 *      录音
 *        start          开始录音
 *****************************************/
public class AudioRecorder {

    // 单例
    private static AudioRecorder instance;

    // 一些属性
    private String audioFileParent;   // 文件目录
    /**
     * audioFileName is cleared after every use, so each start without name() gets a fresh
     * timestamp name.
     */
    private String audioFileName;     // 文件名称
    private boolean audioAutoSave;    // 自动保存成 wav 类型
    private boolean recording;        // 是否录音中
    private File    audioFile;        // 文件对象

    private AudioRecord audioRecord;  // 安卓的录音对象
    private Thread      writer;       // 最近一次录音的写文件线程

    /**
     * One shared recorder. The setters below change state that every caller sees.
     */
    public static synchronized AudioRecorder get(){
        if( instance == null )
            instance = new AudioRecorder();
        return instance;
    }

    /**
     * autoSave defaults to true, so save() does nothing unless autoSave(false) is set.
     */
    private AudioRecorder(){
        audioFileParent = Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path_audio;
        audioAutoSave = true;
    }

    /**
     * The setters return this for chaining. Values stay in effect until changed again.
     */
    public AudioRecorder parent(String audioParent){
        this.audioFileParent = audioParent;
        return this;
    }

    public AudioRecorder name(String audioFileName){
        this.audioFileName = audioFileName;
        return this;
    }

    public AudioRecorder autoSave(boolean audioAutoSave){
        this.audioAutoSave = audioAutoSave;
        return this;
    }

    /**
     * 开始一次录音
     * @return 参考 AudioRecordCode 录音相关的状态码的具体信息
     */
    public  int start(){
        try{
            // A second start while recording returns this code and leaves the running recording
            // alone.
            if(recording){
                return AudioRecordCode.RECORD_STATE_RECODING;
            }

            // The flag is set before setup so that the writer thread's loop can run. Every failure
            // path resets it.
            recording = true;
            buildAudioFile();
            initAudioRecord();
            audioRecord.startRecording();
            writeAudioFileData();
            return AudioRecordCode.RECORD_START_SUCCESS;
        }catch ( IllegalStateException e){
            e.printStackTrace();
            recording = false;
            // Only startRecording throws this, so the recorder is the one this start made.
            audioRecord.release();
            return AudioRecordCode.RECORD_INIT_FILED;
        }catch ( Throwable e){
            e.printStackTrace();
            recording = false;
            return AudioRecordCode.RECORD_UNKNOWN;
        }
    }

    public  void stop(){
        stop( onRecordOverCallback );
    }

    /**
     * If nothing was started, audioRecord is null. The exception is only printed, and the callback
     * is not stored.
     */
    public  void stop(onRecordOverCallback onRecordOverCallback){
        try{
            audioRecord.stop();
            // The callback is stored before recording is cleared, so the writer thread finds it
            // once its loop ends.
            this.onRecordOverCallback = onRecordOverCallback;
            recording = false;
        }catch ( Throwable e){
            e.printStackTrace();
        }
    }

    /**
     *  保存录音
     */
    public void save() {
        save( onRecordOverCallback );
    }

    /**
     *  保存录音
     */
    public void save(onRecordOverCallback onRecordOverCallback) {
        // Conversion only happens here when auto-save is off and no recording is running.
        // Otherwise this call does nothing.
        if( audioAutoSave ){
            // 如果是自动保存，则不做任何处理
            return;
        }
        if( recording ){
            // 正在录音，则不做任何处理
            return;
        }
        this.onRecordOverCallback = onRecordOverCallback;
        final Thread writer = this.writer;
        // The conversion runs on a new thread, so the callback arrives off the calling thread.
        new Thread( new Runnable() {
            @Override
            public void run() {
                // stop() returns before the writer thread has finished the file, so wait for it.
                try{
                    if( writer != null ){
                        writer.join();
                    }
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                String wavPath = AudioFileUtil.saveToWave( audioFile );
                if( instance.onRecordOverCallback != null ){
                    instance.onRecordOverCallback.onOver( wavPath );
                }
            }
        } ).start();
    }

    /**
     * 创建一个音频文件
     */
    private void buildAudioFile(){
        // Errors are printed and passed on, so start() fails if the file could not be created.
        try{
            File pfile = new File( audioFileParent );
            if( ! pfile.exists() ){
                pfile.mkdirs();
            }
            // Empty or null names fall back to the current time in milliseconds.
            if( TextUtils.isEmpty( audioFileName ) ){
                audioFileName = System.currentTimeMillis() + "";
            }
            audioFile = new File( audioFileParent, audioFileName );
            audioFileName = null;
            // An existing file with the same name is replaced.
            if( audioFile.exists() ){
                audioFile.delete();
            }
            audioFile.createNewFile();
        }catch (Throwable e){
            e.printStackTrace();
            throw new RuntimeException( e );
        }
    }

    /**
     * 初始化一个录音机
     *      麦克风、44100Hz、双声道、8 bits PCM
     */
    private void initAudioRecord(){
        // The WAV header written afterwards hardcodes 44100 Hz, 2 channels and 8 bits, so these
        // arguments must stay in step with AudioFileUtil.writeWaveFileHeader.
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_8BIT,
                AudioConstants.AUDIO_BUFFER_SIZE );
    }

    /**
     * 释放录音机资源
     */
    private void releaseAudioRecord(AudioRecord record){
        // Runs on the writer thread after stop(). It nulls the field while that still holds this
        // recorder, so a later stop() without a new start only prints an exception.
        if( record != null ){
            record.stop();
            record.release();
            if( audioRecord == record ){
                audioRecord = null;
            }
        }
    }

    /**
     * 将 audioRecord 中的内容写入到指定文件中 audioFile
     */
    private void writeAudioFileData(){
        // This recording's own recorder and file: a start() after stop() replaces the fields while
        // this thread may still be finishing.
        final AudioRecord record = audioRecord;
        final File file = audioFile;
        writer = new Thread( new Runnable() {
            @Override
            public void run() {
                try{
                    byte[] buffer = new byte[ AudioConstants.AUDIO_BUFFER_SIZE ];
                    int len;
                    try( FileOutputStream fileOutputStream = new FileOutputStream( file ) ){
                        // read() runs before the recording check, so one more chunk is read after
                        // stop() and then discarded. A newer recording's file also ends the loop.
                        while( ( len = record.read( buffer, 0, AudioConstants.AUDIO_BUFFER_SIZE ) ) > 0 && recording && audioFile == file ){
                            fileOutputStream.write( buffer, 0, len );
                        }
                    }finally{
                        releaseAudioRecord( record );
                    }
                    // The callback receives an empty path when auto-save is off. save() produces
                    // the .wav in that case.
                    String wavPath = "";
                    if( audioAutoSave ){
                        wavPath = AudioFileUtil.saveToWave( file );
                    }
                    if( onRecordOverCallback != null ){
                        onRecordOverCallback.onOver( wavPath );
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
                // Reset here too, so a failed write still lets the next start() proceed. A newer
                // recording keeps its flag.
                if( audioFile == file ){
                    recording = false;
                }
            }
        } );
        writer.start();
    }

    /**
     * 外部事件回调
     *      录音结束事件
     */
    private onRecordOverCallback onRecordOverCallback;
    /**
     * Called on a background thread with the .wav path, or with an empty string when auto-save is
     * off.
     */
    public interface onRecordOverCallback{
        void onOver(String recordFilePath);
    }

}
