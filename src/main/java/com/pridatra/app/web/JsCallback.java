package com.pridatra.app.web;

import android.webkit.JavascriptInterface;

/**
 * hybrid模式，h5与native交互的JS接口
 */
public interface JsCallback {

    /**
     * 反馈给Native
     *
     */
    @JavascriptInterface
    void sendActivityId(String activityId, String callback);

}
