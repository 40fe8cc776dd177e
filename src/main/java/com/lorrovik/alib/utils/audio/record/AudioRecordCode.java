/*
 * Status codes returned by AudioRecorder.start, with getCodeInfo turning each code into a message
 * for display.
 */
package com.lorrovik.alib.utils.audio.record;

/****************************************
 * 功能说明:
 *      录音相关的状态码
 *****************************************/
public class AudioRecordCode {

    public static final int RECORD_START_SUCCESS    = 1;        // 开始录音成功
    /**
     * AudioRecorder.start returns this when startRecording throws IllegalStateException, after
     * releasing the recorder that start created.
     */
    public static final int RECORD_INIT_FILED       = 2;        // 录音机失败情况
    public static final int RECORD_STATE_RECODING   = 3;        // 正在录音中
    public static final int RECORD_UNKNOWN          = 4;        // 未知异常导致的错误

    /**
     * 描述录音启动过程中的状态码的具体信息
     */
    public static String getCodeInfo(int code){
        // RECORD_UNKNOWN has no case of its own, so it gets the same generic text as any unlisted
        // value.
        switch ( code ){
            case RECORD_START_SUCCESS:
                return "录音开始成功";
            case RECORD_INIT_FILED:
                return "初始化失败，请检查录音权限或参数配置";
            case RECORD_STATE_RECODING:
                return "正在录音中";
        }
        return "无法识别的错误";
    }

}
