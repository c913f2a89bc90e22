/*
 * Keeps a process-wide key/value store in a HashMap and mirrors each serializable value to its own
 * file under a "cache2" folder in the app's files directory. put updates memory first. It then
 * overwrites the key's file, or deletes it when the value is not Serializable or the write fails.
 * get prefers memory; on a miss it reads the file back and keeps the result in memory. All public
 * methods are synchronized on the one instance, so a key's memory entry and file change together.
 */
package com.pridatra.app.cache;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.utils.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 键值缓存。值保存在内存中；可序列化的值同时写入应用文件目录下的cache2目录，
 * 应用重启后仍能读到（如curr_server_ip）。不能序列化的值只保存在内存中。
 */
public class CacheManager2 {

    private static final String TAG = "CacheManager2";
    private static final String DIR_NAME = "cache2";

    private static CacheManager2 instance;

    /**
     * A key found here hides its file, and a value here may have no file at all.
     */
    private final Map<String, Object> memory = new HashMap<>();

    private CacheManager2() {

    }

    public static synchronized CacheManager2 getInstance() {
        if (instance == null) {
            instance = new CacheManager2();
        }
        return instance;
    }

    /**
     * value为null时等同于remove
     */
    public synchronized void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        memory.put(key, value);
        File file = getFile(key);
        // Deleting the file stops a later restart from reading an older value for this key.
        if (!(value instanceof Serializable)) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        boolean written = false;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
            written = true;
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            closeQuietly(out);
        }
        if (!written) {
            // 例如集合中有不能序列化的元素：只留在内存中
            file.delete();
        }
    }

    /**
     * 没有时返回null
     */
    public synchronized Object get(String key) {
        if (memory.containsKey(key)) {
            return memory.get(key);
        }
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object value = in.readObject();
            // Later gets return this same object, so in-place changes are seen by other callers,
            // but they reach the file only through another put.
            memory.put(key, value);
            return value;
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public synchronized void remove(String key) {
        memory.remove(key);
        getFile(key).delete();
    }

    /**
     * URL-encoding keeps any key inside one file name, e.g. "a/b" becomes "a%2Fb". The folder is
     * created on demand.
     */
    private File getFile(String key) {
        File dir = new File(BuglyApplication.instance.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A failed close is only logged, so put and get still finish normally.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
    }
}
