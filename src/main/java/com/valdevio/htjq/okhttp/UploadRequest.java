/*
 * Upload call that posts one file as a multipart form under the part name "file".
 */
package com.valdevio.htjq.okhttp;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends one file as multipart/form-data (part "file") to the upload method.
 */
public class UploadRequest extends BaseRequest {

    public static final String METHOD_NAME = "modules/file/upload";

    private File file;

    public UploadRequest() {
        // The empty token means buildRequest never adds the x-access-token header to uploads.
        super(METHOD_NAME, "");
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected RequestBody buildBody() {
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
    }
}
