/*
 * Sends files as a multipart/form-data POST body in place of BaseRequest's JSON. Files are stored
 * in filesMap by form field key, as a path or a File. buildRequestBody turns each file into a part
 * whose content type comes from its extension through MimeTypeMap, falling back to
 * application/octet-stream. A repeated key replaces the earlier file.
 */
package com.lorrovik.alib.networks.commons;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadFilesRequest extends BaseRequest {

    /**
     * Values are either a path String or a File; buildFormBody skips anything else, and the
     * compressing subclass reads the same map.
     */
    protected HashMap<String, Object> filesMap = new HashMap<>();

    public UploadFilesRequest() {
        // Default text for the loading dialog that NetWork shows.
        setLoadingContent("正在上传");
    }

    /**
     * 添加文件
     *
     * @param key
     * @param path
     */
    public void addFile(String key, String path) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(path)) {
            filesMap.put(key, path);
        }
    }

    /**
     * 添加文件
     *
     * @param key
     * @param file
     */
    public void addFile(String key, File file) {
        if (!TextUtils.isEmpty(key) && file != null) {
            filesMap.put(key, file);
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        return buildFormBody();
    }

    protected RequestBody buildFormBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Object value;
        String filePath = "";
        String fileType = "";
        File file = null;
        // HashMap order, so parts follow key hash order rather than insertion order.
        for (Map.Entry<String, Object> entry : filesMap.entrySet()) {
            fileType = "";
            value = entry.getValue();
            try {
                if (value instanceof String) {
                    filePath = (String) value;
                    if (!TextUtils.isEmpty(filePath)) {
                        // The extension is the text after the last dot: "/a/b.png" gives "png" and
                        // image/png, while "/a/b." or "/a/b" gives none and
                        // application/octet-stream.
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
                MediaType mediaType = null;
                if (TextUtils.isEmpty(fileType)) {
                    //选择未知文件类型
                    mediaType = MediaType.parse("application/octet-stream");
                } else {
                    String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
                    mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
                }

                // The file is only referenced here; its contents are read when OkHttp writes the
                // body, so a missing file fails the call then and not here.
                builder.addFormDataPart(entry.getKey(),
                        file.getName(),
                        RequestBody.create(mediaType, file));
            } catch (Throwable e) {
                // A failing entry is left out and the other files are still sent.
                e.printStackTrace();
            }

        }
        // With no parts added, OkHttp's MultipartBody.Builder.build throws, and that reaches
        // NetWork.request's catch as "请求错误".
        return builder.build();
    }
}
