/*
 * Resolves the app's storage directories, creating them on demand, and builds file paths and files
 * inside them. It also wraps PreferenceUtils for string storage and turns file and content Uris
 * into paths. getStorageDir and getCacheDir prefer external storage when it is mounted and fall
 * back to internal storage. getImageDir and createFilePath are built on getStorageDir, so asking
 * for a path also creates its directories.
 */
package com.pridatra.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.constant.Constants;

import java.io.File;
import java.io.IOException;

/**
 * 应用的存储目录、文件，以及登录数据（loginUser、tokenID）的保存和读取。
 * 登录数据存在PreferenceUtils的"panda"文件中，读写都经过这里，所以读到的就是写入的值。
 */
public class FileUtils {

    private FileUtils() {

    }

    /**
     * 保存一个值，应用重启后仍然存在
     */
    public static void putString(String key, String value) {
        PreferenceUtils.putPandaString(key, value);
    }

    /**
     * 读取putString保存的值，没有时返回""
     */
    public static String getString(String key) {
        String value = PreferenceUtils.getPandaString(key);
        // A missing key is reported as "" rather than null, so callers can compare the result
        // without a null check.
        return value == null ? "" : value;
    }

    /**
     * 应用的存储根目录：外部存储可用时为应用的外部文件目录，否则为内部文件目录
     */
    public static String getStorageDir() {
        Context context = BuglyApplication.instance;
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir can still return null even when storage reports as mounted; the
            // null check below catches that case too.
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return mkdirs(dir).getAbsolutePath();
    }

    /**
     * 图片目录（拍照、裁剪、压缩后的图片）
     */
    public static String getImageDir() {
        return mkdirs(new File(getStorageDir(), "images")).getAbsolutePath();
    }

    /**
     * 缓存目录，存放临时文件
     */
    public static String getCacheDir() {
        Context context = BuglyApplication.instance;
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return mkdirs(dir).getAbsolutePath();
    }

    /**
     * 创建文件（连同上级目录），已存在时直接返回
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // Parents are created first, because createNewFile throws IOException when the
            // directory does not exist.
            mkdirs(parent);
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 按类型生成一个新文件的路径（文件本身不创建），图片放在图片目录
     */
    public static String createFilePath(Constants.FileType type) {
        // Only the name is built here; the directory calls below create folders but not the file
        // itself. Any type other than IMAGE, VIDEO and AUDIO goes to the storage root with a .txt
        // extension.
        String name = StringUtils.createFileName();
        switch (type) {
            case IMAGE:
                return getImageDir() + File.separator + name + ".jpeg";
            case VIDEO:
                return getStorageDir() + File.separator + name + ".mp4";
            case AUDIO:
                return getStorageDir() + File.separator + name + ".mp3";
            default:
                return getStorageDir() + File.separator + name + ".txt";
        }
    }

    /**
     * file://地址返回其路径；content://地址从媒体库查出文件路径，查不到时返回null
     */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path, so no lookup is needed.
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Asks the resolver for the DATA column only; a provider without that column makes
                // getColumnIndexOrThrow throw, and the finally block still closes the cursor.
                cursor = BuglyApplication.instance.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Any other scheme, or a content query that finds no row, ends here with null.
        return null;
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
