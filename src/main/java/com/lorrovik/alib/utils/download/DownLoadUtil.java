/*
 * Starts downloads in two ways. managerDownload hands a request to the system DownloadManager and
 * returns its id, which cancelManagerDownLoad later passes to remove. customDownload streams a URL
 * on a new background thread into a file whose suffix is guessed from the first bytes by FileType.
 * Its DownLoadListener is optional; when given, it is called on that background thread with
 * progress after each chunk, polled for cancel after each later read, and given the result through
 * onOver, which receives null on failure.
 */
package com.lorrovik.alib.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorrovik.alib.utils.StringFormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class DownLoadUtil {

    /**
     * 使用 android 自带的 DownLoadManager 进行下载
     *
     * @param context          上下文
     * @param title            通知栏标题
     * @param description      通知栏内容
     * @param url              下载链接
     * @param dir              下载文件存放位置目录（绝对路径）
     * @param fileName         下载文件名称
     * @return  下载id
     */
    public static long managerDownload(Context context, String title, String description, String url, String dir, String fileName) {
        // An empty or null URL queues nothing and returns 0 as the id.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        DownloadManager.Request request = new DownloadManager.Request( Uri.parse(url));
        // The notification stays visible while downloading and after the download completes.
        request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // 设置通知栏内容
        title = TextUtils.isEmpty(title) ? "下载" : title;
        // An empty title or description falls back to the same default text.
        description = TextUtils.isEmpty(description) ? "下载" : description;
        request.setTitle(title);
        request.setDescription(description);

        // 设置下载的路径
        if (TextUtils.isEmpty(dir)) {
            // Throwing null raises a NullPointerException, so an empty dir ends the call before
            // anything is queued.
            throw null;
        } else {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (TextUtils.isEmpty(fileName)) {
                // Without a file name, the current date and time formatted with this pattern
                // become the name, with no suffix.
                fileName = StringFormatUtil.dateFormat(new Date(), "yyyy-MM-dd_HH:mm:ss");
            }
            file = new File(dir, fileName);
            // Any existing file with the destination name is deleted before the request is queued.
            if (file.exists()) {
                file.delete();
            }
            request.setDestinationUri( Uri.fromFile( file ) );
        }

        //获取DownloadManager
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id，通过该id可以取消任务，重启任务等等
        return downloadManager.enqueue(request);

    }

    /**
     * 停止DownloadManager的下载任务
     * @param context
     * @param downLoadId
     */
    public static void cancelManagerDownLoad(Context context, long downLoadId){
        DownloadManager downloadManager = (DownloadManager) context.getSystemService( Context.DOWNLOAD_SERVICE );
        downloadManager.remove( downLoadId );
    }


    /**
     * Returns at once and does all its work on a new thread. The suffix comes from the content, so
     * the caller learns the final file name only when onOver receives the File.
     */
    public static void customDownload(final String url_string, final String file_path, final String file_name, final DownLoadListener downLoadListener){
        new Thread( new Runnable() {
            @Override
            public void run() {
                // Declared out here so that a failure part way can still close them
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    URL url = new URL( url_string );

                    URLConnection connection = url.openConnection();
                    inputStream = connection.getInputStream();
                    // getContentLength gives -1 when the length is unknown. Floats keep the
                    // progress division fractional.
                    float
                            contentLength = connection.getContentLength()
                            , readLength = 0f;
                    Log.e( getClass().getSimpleName(), "contentLength = " + contentLength );

                    File fileFolder = new File(file_path);
                    if (!fileFolder.exists())
                        fileFolder.mkdirs();

                    int len;

                    byte[] bytes = new byte[8192];
                    // The first chunk is read before the file exists because its bytes decide the
                    // suffix. On an empty body, read returns -1, the write below then throws, and
                    // the catch reports onOver(null).
                    len = inputStream.read(bytes);

                    // 根据文件开头的字节判断后缀
                    StringBuilder suffix = new StringBuilder( FileType.guessContentTypeFromStartBytes( bytes ) );
                    // Only the first 20 bytes of the 8192-byte buffer are examined, so zero bytes
                    // past len take part when the first read is short. An empty result means no
                    // match, so no dot is added.
                    if( suffix.length() > 0 )
                        suffix.insert( 0, "." );

                    File file = new File(file_path, file_name + suffix );
                    // A previous file with the same final name is replaced.
                    if( file.exists() ){
                        file.delete();
                    }
                    file.createNewFile();
                    outputStream = new FileOutputStream(file);

                    // The first chunk was already read, so each pass writes, reports progress,
                    // reads the next chunk, stops on -1, and then checks cancel.
                    do {
                        outputStream.write(bytes, 0, len);

                        readLength += len;
                        if( downLoadListener != null ){
                            // This is a rounded percentage: 333 of 1000 bytes gives 33.3 + 0.5,
                            // truncated to 33. With an unknown length of -1 the ratio is negative
                            // and clamps to 0. With a reported length of 0 it is Infinity, whose
                            // int cast clamps to 100.
                            int progress = (int) ( (readLength / ( contentLength ) ) * 100 + 0.5f );
                            if( progress < 0 ){
                                progress = 0;
                            }
                            if( progress > 100 ){
                                progress = 100;
                            }
                            downLoadListener.onProgress( progress );
                            // This overload gets the whole buffer, but only its first len bytes
                            // belong to the current chunk, and len is not passed.
                            downLoadListener.onProgress( bytes, progress );
                        }

                        len = inputStream.read(bytes);

                        if (len == -1)
                            break;

                        if( downLoadListener != null ){
                            // Cancel is checked after the next chunk is read but before it is
                            // written, so that chunk is dropped. The partial file is kept, and
                            // onOver still receives it.
                            if( downLoadListener.cancel() ){
                                break;
                            }
                        }

                    } while (true);
                    Log.e( getClass().getSimpleName(), "download-finish" );
                    outputStream.close();
                    inputStream.close();

                    if( downLoadListener != null ){
                        downLoadListener.onOver( file );
                    }

                }catch (Exception e){
                    // A failure in the URL, the connection, file creation or any read lands here.
                    // The streams opened so far are closed and onOver gets null; a partly written
                    // file stays on disk.
                    e.printStackTrace();
                    try {
                        if( outputStream != null )
                            outputStream.close();
                        if( inputStream != null )
                            inputStream.close();
                    }catch (Exception closeError){
                        closeError.printStackTrace();
                    }

                    if( downLoadListener != null ){
                        downLoadListener.onOver( null );
                    }
                }
            }
        } ).start();
    }

}
