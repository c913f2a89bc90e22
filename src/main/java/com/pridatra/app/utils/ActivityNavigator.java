/*
 * Starts activities by class from any Context. Each method sets the target class, copies any
 * Bundle extras, and adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because
 * Android needs a task to start an activity from outside one. The Class and Bundle overloads of
 * startActivity both funnel into the Intent overload, while the result variant builds its own
 * Intent.
 */
package com.pridatra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开Activity。context不是Activity时加上FLAG_ACTIVITY_NEW_TASK。
 */
public class ActivityNavigator {

    private ActivityNavigator() {

    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, new Intent());
    }

    /**
     * bundle为null时不带参数
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(context, cls, intent);
    }

    /**
     * 使用调用者准备好的intent（带着它的extras），目标换成cls
     */
    public static void startActivity(Context context, Class<?> cls, Intent intent) {
        // The caller's Intent is changed in place: setClass replaces any component it had, and the
        // flag below is added to that same object.
        intent.setClass(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Context context, Class<?> cls, int requestCode) {
        startActivityForResult(context, cls, null, requestCode);
    }

    /**
     * context不是Activity时无法接收结果，只打开页面
     */
    public static void startActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
