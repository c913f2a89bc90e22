/*
 * Builds a Volley request's URL from a base URL and a path, sends either form parameters or a raw
 * text body, and reports results to an ApiClient.ResponseCallback keyed by that path. The super
 * constructor gets a null URL and a null error listener, and getUrl and deliverError stand in for
 * both. The setters only store values; Volley reads them later through getUrl, getHeaders and
 * getBody. So reqObj or urlParams shape non-POST URLs, and setContentType switches getBody from
 * form encoding to bodyText. Responses are decoded to text and turned into a ResObj by
 * ResponseParser. Errors reach onError with a negative code, or with the HTTP status for server
 * errors.
 */
package com.pridatra.app.http;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RedirectError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.orhanobut.logger.Logger;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.JsonUtil;
import com.pridatra.app.utils.RsaEncryptUtil;
import com.pridatra.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PandaJsonRequest extends Request {
    private static final String TAG = PandaJsonRequest.class.getSimpleName();
    private String baseUrl;
    private String path;
    private boolean encodeBody;
    private String bodyText;
    private HashMap<String, String> params;
    private ReqObj reqObj;
    private String[] urlParams;
    private Map<String, String> headers;
    private ApiClient.ResponseCallback listener;
    protected static final String DEFAULT_ENCODING = "utf-8";
    private static final String UTF8_ENCODING = "UTF-8";
    /**
     * This runs after the super constructor, so it captures Volley's default type, and getBody
     * compares against that same default to decide whether a custom body was requested.
     */
    private String contentType = super.getBodyContentType();
    public static final String JSON_CONTENT_TYPE =
            String.format("application/json; charset=%s", DEFAULT_ENCODING);


    public PandaJsonRequest(int method, String url, String path, ApiClient.ResponseCallback listener) {
        // The URL is null here because getUrl builds the real one on demand from baseUrl and path.
        super(method, null, null);
        this.listener = listener;
        this.path = path;
        this.baseUrl = url;
    }

    public PandaJsonRequest(int method, String path,ApiClient.ResponseCallback listener) {
        // The base URL is resolved once, at construction, so a later host switch in ServerAddress
        // doesn't affect this request.
        this(method, ServerAddress.getInstance().getBaseUrl(), path, listener);
    }

    @Override
    protected Response<ResObj> parseNetworkResponse(NetworkResponse response) {
        String parse;

        try {
            // The charset named in the response headers is used; if Java can't decode with it, the
            // platform default charset is used instead.
            parse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parse = new String(response.data);
        }
        // The parser receives the request path as well as the text, and the cache entry comes from
        // the response's cache headers.
        ResObj obj = ResponseParser.parseResponse(path, parse);
        return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverResult((ResObj) response);
    }

    protected void deliverResult(ResObj jsonObj) {
        if (this.listener != null) {
            this.listener.onResponse(path, jsonObj,false);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (this.listener != null) {
            // The code stays -7 for any non-server error that none of the checks below matches,
            // such as a parse error.
            int code = -7;
            if (error instanceof ServerError) {
                // Server errors report the HTTP status instead of a negative code, with the
                // message taken from the body parsed as ResObj.
                int statusCode = error.networkResponse.statusCode;
                String message = new String(error.networkResponse.data);
                try {
                    ResObj resObj = JSONObject.parseObject(message, ResObj.class);
                    this.listener.onError(path, statusCode, resObj.getMsg());
                } catch (Exception e) {
                    // Any parse failure, including a body that yields no ResObj and so fails on
                    // getMsg, is reported and still delivered with a null message, so the callback
                    // fires either way.
                    e.printStackTrace();
                    BuglyReporter.report(e);
                    this.listener.onError(path, statusCode, null);
                }
            } else {
                // Each later match overrides the earlier code
                if (error instanceof NoConnectionError) {
                    code = -1;
                }
                // NoConnectionError is a NetworkError subclass in Volley, hence the exclusion: a
                // plain NetworkError ends as -4 and a NoConnectionError stays -1.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    code = -4;
                }
                if (error instanceof AuthFailureError) {
                    code = -5;
                }
                if (error instanceof TimeoutError) {
                    code = -2;
                }
                if (error instanceof RedirectError) {
                    code = -6;
                }
                this.listener.onError(path, code, error.getMessage());
            }
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();

    }

    @Override
    public String getCacheKey() {
        // Cache entries are scoped per signed-in user. With a stored user whose dmId is 42, the
        // key is "42/" plus getUrl(). With no stored text, a null parse result, no user or an id
        // of 0 or less, Volley's default key is used.
        long id = 0;
        String user = FileUtils.getString("loginUser");
        if (!StringUtils.isEmpty(user)) {
            LoginUser loginUser = JsonUtil.parseJson(user, LoginUser.class);
            if (loginUser != null && loginUser.getUser() != null) {
                id = loginUser.getUser().getDmId();
            }
        }

        if (id > 0) {
            return id + "/" + getUrl();
        } else {
            return super.getCacheKey();
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // This is null until setParams is called, and Volley's default getBody then produces no
        // form body.
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setUrlParams(String... params) {
        this.urlParams = params;
    }

    public void setReqObj(ReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        return headers;
    }

    @Override
    public String getUrl() {
        String url;
        // POST uses only baseUrl and path, and reqObj and urlParams are ignored.
        if (super.getMethod() == Method.POST) {
            url = baseUrl + "/" + this.path;
        } else {
            String args = this.path;
            if (reqObj != null) {
                // reqObj is round-tripped through JSON into a HashMap to get its fields as key and
                // value pairs, and HashMap order leaves the query order unfixed. For example, path
                // "shop/list" with fields id 5 and page 1 gives "shop/list?id=5&page=1", or the
                // same pairs swapped.
                HashMap map = JSONObject.parseObject(JSONObject.toJSONString(reqObj), HashMap.class);
                Set<String> set = map.keySet();
                for (Iterator<String> iterator = set.iterator(); iterator.hasNext(); ) {
                    if (!args.contains("?")) {
                        args += "?";
                    }
                    String key = iterator.next();
                    args += (key + "=") + String.valueOf(map.get(key)) + "&";
                }
                // This drops the trailing '&' left by the loop; an object with no fields adds
                // neither '?' nor pairs.
                if (args.contains("&")) {
                    args = args.substring(0, args.length() - 1);
                }
            } else {
                try {
                    // This branch runs only when reqObj is null. Each value is URL-encoded and
                    // appended as its own path segment, so path "a" with "x y" and "1" becomes
                    // "a/x+y/1".
                    if (urlParams != null && urlParams.length > 0) {
                        for (String str : urlParams) {
                            args += "/" + URLEncoder.encode(str, "UTF-8");
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger.e(e.toString());
                }
            }
            url = baseUrl + "/" + args;
        }
        return url;
    }

    @Override
    public String getOriginUrl() {
        return baseUrl + "/" + path;
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEncodeBody(boolean encodeBody) {
        this.encodeBody = encodeBody;
    }

    public void setBody(String b) {
        // Encryption happens here rather than in getBody, so setEncodeBody must be called first;
        // if RsaEncryptUtil throws, bodyText keeps its previous value, which is null on a fresh
        // request.
        if (encodeBody) {
            try {
                this.bodyText = RsaEncryptUtil.encrypt(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.bodyText = b;
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = null;
        try {
            // Any content type other than the captured default sends bodyText as UTF-8, or no body
            // when it is null; the default type sends Volley's form encoding of getParams().
            if (!contentType.equals(super.getBodyContentType())) {
                body = bodyText == null ? null : bodyText.getBytes(UTF8_ENCODING);
            } else {
                body = super.getBody();
            }
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    bodyText, UTF8_ENCODING);
        }
        return body;
    }
}
