/*
 * Answers two device queries: whether a package is installed, using the package manager, and
 * whether an active network is connected, using the connectivity service of the application
 * instance.
 */
package com.pridatra.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridatra.app.BuglyApplication;

/**
 * 已安装的应用和网络状态
 */
public class AppInstallUtils {

    private AppInstallUtils() {

    }

    /**
     * packageName对应的应用是否已安装，如微信 "com.tencent.mm"
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // next line means the package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BuglyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // The active network info is null when there is no default network, and that case counts
        // as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
