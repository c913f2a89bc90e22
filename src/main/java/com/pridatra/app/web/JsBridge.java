/*
 * Lets page JavaScript call sendActivityId, which answers by running the named JavaScript function
 * in the same WebView with the message as its argument.
 */
package com.pridatra.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pridatra.app.utils.LogUtils;

/**
 * 实现Hybrid功能的JS关联类
 */
public class JsBridge implements JsCallback {

    private static final String LOG_TAG = "JavascriptInterface";

    private final Context context;
    private WebView webView = null;

    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    @JavascriptInterface
    public void sendActivityId(String message, String callback) {
        callJs(callback, message);
    }

    /**
     * 回调JavaScript函数的方法
     *
     * @param callback 被回调的方法名
     * @param data     回调的数据
     */
    private void callJs(final String callback, final String data) {
        // The script is "javascript:" + callback + "(" + data + ")", posted to the view's thread
        // because interface calls arrive on a WebView background thread. For example, callback
        // "onId" with data "42" runs onId(42). The data is inserted as it is, so string values
        // need their own quotes, and an empty or null callback sends nothing.
        LogUtils.debug(LOG_TAG, "callback = " + callback + ", data = " + data);
        if (!TextUtils.isEmpty(callback)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "(" + data + ")");
                }
            });
        }

        if (!TextUtils.isEmpty(data)) {
        }

    }

}
