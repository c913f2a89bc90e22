/*
 * Reads the app's own versionName and resolves color resources, both through the application
 * instance, so callers do not need to pass a Context.
 */
package com.pridatra.app.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.pridatra.app.BuglyApplication;

/**
 * 应用版本，以及与系统版本有关的取值
 */
public class AppVersionUtils {

    private AppVersionUtils() {

    }

    /**
     * 当前应用的versionName，取不到时返回""
     */
    public static String getVersionName() {
        try {
            PackageInfo info = BuglyApplication.instance.getPackageManager()
                    .getPackageInfo(BuglyApplication.instance.getPackageName(), 0);
            // versionName can be null when the manifest sets none; that case maps to "" just like
            // the lookup failure below, so callers never receive null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 按系统版本取颜色值（新系统的getColor需要主题参数）
     */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BuglyApplication.instance, colorRes);
    }

    /**
     * 检查新版本。服务器没有提供版本接口，所以这里不做任何事。
     */
    public static void checkVersion() {
    }
}
