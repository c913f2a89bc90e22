package com.pridatra.app.model;

import com.alibaba.sdk.android.oss.ServiceException;

/**
 * Callbacks of one OSS upload, delivered on the UI thread.
 */
public interface AliyunUploadListener {

    void onSuccess(String objectKey, String filePath);

    void onProgress(String objectKey, int currentSize, int totalSize);

    void onFailure(String objectKey, ServiceException exception);
}
