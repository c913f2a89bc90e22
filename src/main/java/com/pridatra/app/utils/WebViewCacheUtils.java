/*
 * Applies a cache mode to a WebView's settings and turns on DOM storage and the database API along
 * with it.
 */
package com.pridatra.app.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView的缓存设置
 */
public class WebViewCacheUtils {

    private WebViewCacheUtils() {

    }

    /**
     * cacheMode为WebSettings.LOAD_*，-1即LOAD_DEFAULT；同时开启DOM存储和数据库存储
     */
    public static void setCacheMode(WebView webView, int cacheMode) {
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(cacheMode);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }
}
