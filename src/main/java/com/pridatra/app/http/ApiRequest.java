/*
 * Builds PandaJsonRequest objects for three kinds of call: GET with path params, POST from a
 * ReqObj, and POST from a map. Each passes through add(), which attaches the saved token header,
 * tags the request with this ApiRequest and puts it on a shared Volley queue. The overloads
 * without a base read ServerAddress's base URL on each call, so a changed server applies to later
 * requests. The tag is what lets cancel() drop only this object's pending requests.
 */
package com.pridatra.app.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新的网络请求: 通过 PandaJsonRequest 发到全应用共用的 Volley 队列, 结果交给构造时传入的 callback
 * (可以为 null). 不带 base 的请求发往 ServerAddress 的服务器地址. 登录后保存的 token 放在请求头 "token" 里.
 * cancel() 取消本对象发出且尚未完成的请求.
 */
public class ApiRequest extends ApiClient {

    private static final String TOKEN_HEADER = "token";

    /**
     * Shared by all instances and created on first use with the application context.
     */
    private static RequestQueue requestQueue;

    private ResponseCallback callback;

    public ApiRequest(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Synchronized so two threads calling at once still create only one queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(BuglyApplication.instance);
        }
        return requestQueue;
    }

    /**
     * GET: base/url/param1/param2..., 参数逐个 URL 编码
     */
    @Override
    public void sendWithParams(String url, boolean cacheResult, String... params) {
        sendToServer(ServerAddress.getInstance().getBaseUrl(), url, cacheResult, params);
    }

    public void sendToServer(String base, String path, boolean cacheResult, String... params) {
        PandaJsonRequest request = new PandaJsonRequest(Request.Method.GET, base, path, callback);
        request.setUrlParams(params);
        // cacheResult is passed straight to Volley's response cache flag.
        request.setShouldCache(cacheResult);
        add(request);
    }

    /**
     * POST: ReqObj 的字段作为表单参数; contentType 为 JSON 时以 JSON 文本作为请求体
     */
    @Override
    public void send(String url, ReqObj reqObj) {
        sendToServer(ServerAddress.getInstance().getBaseUrl(), url, reqObj);
    }

    public void sendToServer(String base, String path, ReqObj reqObj) {
        PandaJsonRequest request = new PandaJsonRequest(Request.Method.POST, base, path, callback);
        // With a content type, the whole ReqObj, including fields it inherits, is sent as fastjson
        // text.
        if (reqObj.getContentType() != null) {
            request.setContentType(reqObj.getContentType());
            request.setBody(JSON.toJSONString(reqObj));
        } else {
            HashMap<String, String> form = new HashMap<String, String>();
            // The form is built by turning the object into JSON text and parsing it back into a
            // map. String.valueOf then makes each value text, e.g. 3 becomes "3". Fields holding
            // null are left out, since fastjson skips nulls by default. A nested map or list
            // becomes its JSON text.
            Map<String, Object> fields = JSONObject.parseObject(JSON.toJSONString(reqObj));
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            request.setParams(form);
        }
        // POSTs built from a ReqObj are never cached, whatever the caller wants.
        request.setShouldCache(false);
        add(request);
    }

    /**
     * POST: params 作为表单参数
     */
    public void send(String url, boolean cacheResult, Map<String, String> params) {
        sendToServer(ServerAddress.getInstance().getBaseUrl(), url, cacheResult, params);
    }

    public void sendToServer(String base, String path, boolean cacheResult, Map<String, String> params) {
        PandaJsonRequest request = new PandaJsonRequest(Request.Method.POST, base, path, callback);
        // The map is copied, so changes the caller makes afterwards do not reach the queued
        // request.
        request.setParams(new HashMap<String, String>(params));
        request.setShouldCache(cacheResult);
        add(request);
    }

    /**
     * 取消本对象发出的请求, 被取消的请求不再回调
     */
    public void cancel() {
        // Only requests tagged with this object are cancelled, and later sends through it still go
        // out.
        getRequestQueue().cancelAll(this);
    }

    private void add(PandaJsonRequest request) {
        // The token is read on every send, so a login or logout applies to the next request. A
        // null or empty token sends no header.
        String token = FileUtils.getString("tokenID");
        if (token != null && token.length() > 0) {
            request.addHeader(TOKEN_HEADER, token);
        }
        // The tag must be set before queuing so that cancel() can match this request.
        request.setTag(this);
        getRequestQueue().add(request);
    }
}
