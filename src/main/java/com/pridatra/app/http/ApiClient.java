/*
 * Abstract base for sending API requests, either as a list of string parameters with a flag for
 * caching the result or as a ReqObj; subclasses supply the transport.
 */
package com.pridatra.app.http;

import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.response.ResObj;

public abstract class ApiClient {

    public interface ResponseCallback {

        int ERROR_CODE_MINUS_1 = -1;
        int ERROR_CODE_MINUS_2 = -2;
        int ERROR_CODE_MINUS_3 = -3;
        int ERROR_CODE_MINUS_4 = -4;
        int ERROR_CODE_MINUS_5 = -5;
        int ERROR_CODE_MINUS_6 = -6;
        int ERROR_CODE_MINUS_7 = -7;


        /**
         * fromCache tells the receiver whether obj came from a cached copy rather than a live
         * reply.
         */
        void onResponse(String url, ResObj obj, boolean fromCache);
        void onError(String url, int code, String message);
    }

    /**
     * 发送字符串参数模式的请求
     * @param url         URL
     * @param params      参数
     */
    public abstract void sendWithParams(String url, boolean cacheResult, String... params);


    /**
     * 发送参数模式的请求
     * @param url        URL
     * @param reqObj     请求参数对象
     */
    public abstract void send(String url, ReqObj reqObj);
}
