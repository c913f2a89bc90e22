/*
 * Holds the single OSS SDK client used for uploads. initialize decrypts the access key pair with
 * CipherUtils, builds a client configuration and points the client at the app server's base URL
 * plus "/oss". uploadFile needs that client. If it is missing, uploadFile asks
 * FragmentBase.initOssCredentials to set it up. If it is still missing, it fails the request
 * through the completion callback instead of throwing. buildUrl only assembles a display URL from
 * bucket and key and does not contact the client.
 */
package com.pridatra.app.utils;

import android.content.ContentResolver;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.utils.crypto.CipherUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class OssClientManager {

    private static OssClientManager instance;

    /**
     * Static, so every caller of getInstance shares one client. initialize overwrites it on each
     * successful call.
     */
    private static OSS ossClient;

    /**
     * Set only after the client is built. A failed initialize leaves it unchanged.
     */
    private boolean initialized;

    private OssClientManager(){

    }
    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static OssClientManager getInstance(){
        if(instance==null){
            synchronized (OssClientManager.class){
                instance = new OssClientManager();
            }
        }
        return instance;
    }


    /**
     * Both arguments are encrypted strings that CipherUtils.decrypt turns into the plain key id
     * and secret. Any exception from decryption or client setup is sent to BuglyReporter as a
     * Throwable carrying only the message, and the method returns normally.
     */
    public void initialize(String accessKeyId, String accessKeySecret){

        try {
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(CipherUtils.decrypt(accessKeyId), CipherUtils.decrypt(accessKeySecret));
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // 连接超时
            clientConfiguration.setConnectionTimeout(15 * 1000);
            // socket超时
            clientConfiguration.setSocketTimeout(15 * 1000);
            // 最大并发请求数
            clientConfiguration.setMaxConcurrentRequest(50);
            // 失败后最大重试次数
            clientConfiguration.setMaxErrorRetry(2);
            // The endpoint's path (/<project>/oss) stays in front of bucket and key.
            clientConfiguration.setCustomPathPrefixEnable(true);
            OSSLog.enableLog();
            // Objects go to the app's server, under its /oss path.
            String endpoint = ServerAddress.getInstance().getBaseUrl() + "/oss";
            // Built with the application context, so the client does not hold on to an Activity.
            ossClient = new OSSClient(BuglyApplication.instance, endpoint, credentialProvider, clientConfiguration);
            initialized = true;
        }catch (Exception e){
           BuglyReporter.report(new Throwable(e.getMessage()));
        }
    }
    /**
     * The request is created before the client check, so it exists when the failure path passes it
     * to onFailure.
     */
    public void uploadFile(String bucketName, String objectKey, String uploadFilePath ,
                           OSSProgressCallback<PutObjectRequest> progressCallback,
                           OSSCompletedCallback<PutObjectRequest,PutObjectResult> completedCallback) throws FileNotFoundException {
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        putObjectRequest.setProgressCallback(progressCallback);
        // initOssCredentials is expected to end with a call to initialize. The recheck below sees
        // the result only if that happens before it returns.
        if(ossClient==null) {// 客户端尚未创建时先尝试初始化
            FragmentBase.initOssCredentials();
        }
        // If the client still does not exist, the request is reported as failed through
        // completedCallback.
        if(ossClient!=null) {
            ossClient.asyncPutObject(putObjectRequest, completedCallback);
        } else if (completedCallback != null) {
            // The service-exception argument is null here. A null completedCallback means the
            // failure is silent.
            completedCallback.onFailure(putObjectRequest, new ClientException("OSS client is not initialized"), null);
        }
    }

    /**
     * Returns null if either part is null or empty. Otherwise it prefixes a fixed host and joins
     * bucket and key with a fixed separator.
     */
    public String buildUrl(String bucketName, String objectKey){
        if(StringUtils.isEmpty(bucketName)
                || StringUtils.isEmpty(objectKey)){
            return null;
        }
        return "http://www.imagehost.example/"
                + bucketName
                + "_B_U_C_K_E_T_AND_K_E_Y_"
                + objectKey;
    }


    private String getMimeType(String filePath) {
        return getMimeType(new File(filePath));
    }

    /**
     * 获取文件的MIME类型，文件不存在或类型未知时返回空字符串
     */
    private String getMimeType(File myFile) {
        // Returns an empty string, never null, both for a missing file and for a type the
        // ContentResolver cannot tell.
        String extension = "";

        if (myFile.exists()) {
            Uri uri = Uri.fromFile(myFile);
            ContentResolver cr = BuglyApplication.instance.getApplicationContext().getContentResolver();

            String mimeString = cr.getType(uri);
            if (mimeString == null)
                extension = "";
            else
                extension = cr.getType(uri);
        } else
            extension = "";

        return extension;
    }


}
