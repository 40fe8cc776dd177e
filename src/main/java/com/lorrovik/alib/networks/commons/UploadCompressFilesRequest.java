/*
 * Prepares a compressed multipart upload ahead of sending: compressBuild compresses each file in
 * filesMap to WebP on a background thread and stores the finished body. buildFormBody returns that
 * body once it is ready. The expected order is compressBuild, then the BuildCallback's onOver,
 * then NetWork.request with the same object. If the request is sent before compression finishes,
 * buildFormBody raises isStartUpload, making the worker return at its next check without building
 * a body or calling back, and the upload falls back to UploadFilesRequest's uncompressed body. The
 * three volatile fields are the state shared between the worker and the sending thread.
 */
package com.lorrovik.alib.networks.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lorrovik.alib.base.BaseApplication;
import com.lorrovik.alib.base.C;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 压缩后提交文件
 */
public class UploadCompressFilesRequest extends UploadFilesRequest {

    /**
     * Written by the worker before isPrepared is set true; because both are volatile, a thread
     * that sees isPrepared true also sees this body.
     */
    private volatile MultipartBody multipartBody;

    private volatile boolean isPrepared = false;

    /**
     * Set by buildFormBody and polled by the worker before and after the slow compression step;
     * once it is true the worker stops.
     */
    private volatile boolean isStartUpload = false;

    /**
     * 压缩以备提交
     *
     * @param callback 准备完成回调
     */
    public void compressBuild(final BuildCallback callback) {
        // The "正在压缩" dialog is hidden only when the worker reaches the end and posts onOver.
        NetWork.netLoading.show(BaseApplication.getBaseActivity(), "正在压缩");
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                Object value;
                String filePath = "";
                String fileType = "";
                File file = null;
                MediaType mediaType = null;
                for (Map.Entry<String, Object> entry : filesMap.entrySet()) {
                    if (isStartUpload) {
                        return;
                    }
                    fileType = "";
                    value = entry.getValue();
                    try {
                        if (value instanceof String) {
                            filePath = (String) value;
                            if (!TextUtils.isEmpty(filePath)) {
                                int dispoint = filePath.lastIndexOf(".");
                                if (dispoint != -1 && dispoint < filePath.length() - 1) {
                                    fileType = filePath.substring(dispoint + 1);
                                }
                            }
                            file = new File(filePath);
                        } else if (value instanceof File) {
                            file = (File) value;
                            filePath = file.getPath();
                            if (!TextUtils.isEmpty(filePath)) {
                                int dispoint = filePath.lastIndexOf(".");
                                if (dispoint != -1 && dispoint < filePath.length() - 1) {
                                    fileType = filePath.substring(dispoint + 1);
                                }
                            }
                        } else {
                            continue;
                        }
                        // This type is used only if compression throws and the original file is
                        // sent instead.
                        mediaType = null;
                        if (TextUtils.isEmpty(fileType)) {
                            //选择未知文件类型
                            mediaType = MediaType.parse("application/octet-stream");
                        } else {
                            String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
                            mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
                        }
                        if (isStartUpload) {
                            return;
                        }

                        // inJustDecodeBounds reads only the image size, without decoding pixels,
                        // to size the compression target.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);

                        Compressor compressor;

                        compressor = new Compressor(BaseApplication.getApplication());

                        // Limits each side to 75% of the original, so 4000x3000 becomes at most
                        // 3000x2250, at quality 75, writing WebP files into the compress directory
                        // under external storage.
                        compressor.setMaxWidth((int) (options.outWidth * 0.75))
                                .setMaxHeight((int) (options.outHeight * 0.75))
                                .setQuality(75)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .setDestinationDirectoryPath(
                                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                                + C.app.file_path_img_compress);

                        File compressedFile = compressor.compressToFile(file);
                        if (isStartUpload) {
                            return;
                        }
                        // Compressed parts always carry image/webp and the compressed file's name,
                        // whatever the original type was.
                        multipartBuilder.addFormDataPart(entry.getKey(),
                                compressedFile.getName(),
                                RequestBody.create(MediaType.parse("image/webp"), compressedFile));
                    } catch (Throwable e) {
                        // A file that fails to compress, a non-image included, is added uncompressed.
                        e.printStackTrace();
                        multipartBuilder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
                    }

                }
                // isPrepared is set after multipartBody so the sender never sees true with an
                // unset body.
                multipartBody = multipartBuilder.build();
                isPrepared = true;
                BaseApplication.getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWork.netLoading.hide();
                        if (callback != null) {
                            callback.onOver(UploadCompressFilesRequest.this);
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    protected RequestBody buildFormBody() {
        // Raised before the check, so that even on the fallback path any compression still running
        // stops.
        isStartUpload = true;
        if (isPrepared) {
            return multipartBody;
        } else {
            Log.e(NetWork.TAG, "您在压缩未完成时已调用上传，自动改为非压缩上传流程");
        }
        return super.buildFormBody();
    }

    /**
     * onOver runs on the UI thread and receives this request, ready to pass to NetWork.request.
     */
    public interface BuildCallback<T extends UploadCompressFilesRequest> {
        /**
         * 构建完成
         *
         * @param request
         */
        public void onOver(T request);
    }

}
