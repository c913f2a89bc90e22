/*
 * Fetches the splash-image URL from the server and downloads the image to splash.jpg in the
 * storage directory, skipping the download when the saved URL matches and the file is present.
 * start launches the IntentService, and onHandleIntent issues the config request on its worker
 * thread. onHttpResult reads the keyValue field, and handleSplashPath decides whether to download.
 * downloadSplash saves the URL in preferences once the file is on disk, so the preference entry
 * and the file together act as the cache check.
 */
package com.pridatra.app.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.PreferenceUtils;
import com.pridatra.app.utils.FileUtils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 启屏服务
 * 服务的主要作用是下载启屏图片。
 */
public class SplashService extends IntentService implements HttpRequestManager.HttpCallback {

    private static final String TAG = "SplashService";
    private static final String WELCOME_PREF_NAME = "showWelcome";

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashService.class);
        context.startService(intent);
    }

    public SplashService() {
        super("SplashService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent triggers no request.
        if (intent != null) {
            requestSplash();
        }
    }

    private void requestSplash() {
        HttpRequestManager.getInstance().requestSplashConfig(1, 1, this);
    }

    @Override
    public void onHttpResult(int requestCmd, NetworkResult result) {
        // Results with a non-zero code are dropped without logging.
        if (result.getCode() == 0) {
            if (!TextUtils.isEmpty(result.getData())) {
                String remotePath = result.getObjectString("keyValue");
                handleSplashPath(remotePath);
            } else {
                LogUtils.error(TAG, "Splash RemotePath data is null.");
            }
        }
    }

    /**
     * 处理启屏图片路径
     *
     * @param remotePath 启屏图片远程路径
     */
    private void handleSplashPath(String remotePath) {
        String localPath = PreferenceUtils.getString(WELCOME_PREF_NAME, "splashImgPath");
        // The download is skipped only when the saved URL equals the new one and the file still
        // exists, so a deleted file is fetched again even if the URL is unchanged.
        if (!TextUtils.isEmpty(localPath) && localPath.equals(remotePath)) {
            File file = new File(FileUtils.getStorageDir() + "/splash.jpg");
            if (file != null && file.exists()) {
                return;
            }
        }
        if (!TextUtils.isEmpty(remotePath)) {
            downloadSplash(remotePath);
        } else {
            LogUtils.error(TAG, "Splash RemotePath keyValue is null.");
        }
    }

    private void downloadSplash(final String url) {
        String target = FileUtils.getStorageDir() + "/splash.jpg";
        File tempfile = new File(target);
        // Any old image is removed before the download starts, so no splash file exists until the
        // new one arrives.
        if (tempfile.exists()) {
            tempfile.delete();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.download(url, target, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleDownloadedFile((File) o);
            }

            public void handleDownloadedFile(File response) {
                // The URL is saved only when the file exists, so a failed write leaves the cache
                // check unmet and a later run downloads again. The log line runs either way.
                if (response != null && response.exists()) {
                    PreferenceUtils.putString(WELCOME_PREF_NAME, "splashImgPath", url);
                }
                LogUtils.debug(TAG, "down splash img success");
            }
        });
    }
}
