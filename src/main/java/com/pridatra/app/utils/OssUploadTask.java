/*
 * Wraps one upload of a local file to an OSS bucket and object key. upload passes the stored
 * values to OssClientManager.uploadFile with a progress callback and a completion callback. Each
 * callback hops to the UI thread through the given Activity and then calls the
 * AliyunUploadListener with the object key. Events that arrive when the Activity is null or
 * finishing are dropped, so the listener may hear nothing at all.
 */
package com.pridatra.app.utils;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pridatra.app.model.AliyunUploadListener;

import java.io.FileNotFoundException;

public class OssUploadTask {

    /**
     * Set once in the constructor and read by the callbacks when they fire, which can be after
     * upload returns.
     */
    private String filePath;
    private String objectKey;
    private String bucketName;
    private Activity activity;
    private AliyunUploadListener uploadListener;

    public OssUploadTask(String filePath
            , String objectKey
            , String bucketName
            , Activity activity
            , AliyunUploadListener listener){
        this.filePath = filePath;
        this.objectKey = objectKey;
        this.bucketName = bucketName;
        this.activity = activity;
        this.uploadListener = listener;
    }


    /**
     * Returns as soon as the request is handed to OssClientManager. Progress and the result arrive
     * later through the callbacks below.
     */
    public void upload() throws FileNotFoundException {
        OssClientManager.getInstance()
                .uploadFile(bucketName, objectKey, filePath, new OSSProgressCallback(){
                    @Override
                    public void onProgress(Object o, long bytesSent, long totalBytesSent) {
                        // Raw callback types force these casts. The request object comes from
                        // OssClientManager, which always passes a PutObjectRequest.
                        reportProgress((PutObjectRequest) o, bytesSent, totalBytesSent);
                    }
                    public void reportProgress(PutObjectRequest o, final long bytesSent, final long totalBytesSent){
                        // Checked when the event fires, not when upload was called, so closing the
                        // screen during an upload stops all later notifications.
                        if(activity!=null && !activity.isFinishing()){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(uploadListener != null) {
                                        // Byte counts are narrowed to int, so they stay exact only
                                        // up to Integer.MAX_VALUE bytes.
                                        uploadListener.onProgress(objectKey, (int) bytesSent, (int) totalBytesSent );
                                    }
                                }
                            });
                        }
                    }
                }, new OSSCompletedCallback(){
                    @Override
                    public void onSuccess(OSSRequest o, OSSResult result) {
                        reportSuccess((PutObjectRequest) o, (PutObjectResult) result);
                    }
                    @Override
                    public void onFailure(OSSRequest o, ClientException clientException, ServiceException serviceException) {
                        reportFailure((PutObjectRequest) o, clientException, serviceException);
                    }
                    public void reportSuccess(PutObjectRequest o, PutObjectResult result){
                        if(activity!=null && !activity.isFinishing()){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(uploadListener != null) {
                                        // Hands back the local file path with the key so the
                                        // caller can match the result to its source file.
                                        uploadListener.onSuccess(objectKey, filePath);
                                    }
                                }
                            });

                        }
                    }
                    public void reportFailure(PutObjectRequest o, ClientException clientException, final ServiceException serviceException){
                        if(activity!=null && !activity.isFinishing()){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(uploadListener != null) {
                                        // Only the service exception is forwarded. For client-side
                                        // failures, such as OssClientManager finding no client, it
                                        // is null and the listener gets no detail.
                                        uploadListener.onFailure(objectKey, serviceException);
                                    }
                                }
                            });

                        }
                    }
                });
    }
}
