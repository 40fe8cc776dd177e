/*
 * Callback base for DownLoadUtil.customDownload. Each hook has an empty default, so a subclass
 * overrides only the ones it needs.
 */
package com.lorrovik.alib.utils.download;

import java.io.File;

/****************************************
 * 功能说明:
 *      下载监视
 *****************************************/
abstract public class DownLoadListener {

    /**
     * 下载进度回调
     * @param progress
     */
    public void onProgress(byte[] buffer, int progress){

    }

    public void onProgress(int progress){

    }

    /**
     * 下载完成时的回调
     */
    public void onOver(File file){

    }

    /**
     * 是否主动取消下载
     * @return
     */
    public boolean cancel(){
        // Polled after each later chunk is read; returning true stops the download loop.
        return false;
    }

}
