/*
 * Thin static wrappers over the app's SharedPreferences. Each call opens the named preference file
 * in private mode through the application instance, so no caller context is needed, but that
 * instance must already be set. Writes use apply, which updates memory at once and saves to disk
 * in the background, so a read right after a write sees the new value. The "panda" helpers fix the
 * file name to one shared store.
 */
package com.pridatra.app.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.pridatra.app.BuglyApplication;

/**
 * 操作SharedPreferences
 */
public class PreferenceUtils {

    public static void putBoolean(String fileName, String key, boolean b) {
        SharedPreferences sharedPreferences = BuglyApplication.instance.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, b);
        edit.apply();
    }

    /**
     * The third argument is the default returned when the key is absent.
     */
    public static boolean getBoolean(String fileName, String key, boolean b) {
        SharedPreferences sharedPreferences = BuglyApplication.instance.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, b);
    }

    public static void putString(String fileName, String key, String val) {
        SharedPreferences sharedPreferences = BuglyApplication.instance.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, val);
        edit.apply();
    }

    public static String getString(String fileName, String key) {
        SharedPreferences sharedPreferences = BuglyApplication.instance.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        // An absent key yields null, so callers must null-check the result.
        return sharedPreferences.getString(key, null);
    }

    public static void putLong(String fileName, String key, long l) {
        SharedPreferences sharedPreferences = BuglyApplication.instance.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key, l);
        edit.apply();
    }

    public static long getLong(String fileName, String key) {
        SharedPreferences sharedPreferences = BuglyApplication.instance.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        // An absent key yields 0, which cannot be told apart from a stored 0.
        return sharedPreferences.getLong(key, 0);
    }

    public static void putPandaString(String key, String val) {
        putString("panda", key, val);
    }

    public static String getPandaString(String key) {
        return getString("panda", key);
    }

    public static void putPandaLong(String key, long val){
        putLong("panda", key, val);
    }

    public static long getPandaLong(String key){
        return getLong("panda", key);
    }

}
