// Stand-in for the app's back end: one answer in the app's envelope {code, msg, data, page}.
package com.pridatra.server;

import com.alibaba.fastjson.JSONObject;

public class Answer {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_BUSY = 2;
    public static final int CODE_BAD_PARAM = 3;
    public static final int CODE_BAD_MOBILE = 4;
    public static final int CODE_MOBILE_TAKEN = 5;
    public static final int CODE_WRONG_CODE = 7;
    public static final int CODE_BAD_PASSWORD = 9;
    public static final int CODE_TOKEN_EXPIRED = 11;
    public static final int CODE_WRONG_PASSWORD = 33;
    public static final int CODE_ACCOUNT_SET = 98;
    public static final int CODE_ACCOUNT_TAKEN = 100;
    public static final int CODE_NO_IMAGE = 108;
    public static final int CODE_NO_LOCATION = 109;
    public static final int CODE_NO_USER = 110;
    public static final int CODE_WRONG_OLD_PASSWORD = 128;
    public static final int CODE_NO_ROUTE = 404;

    int httpStatus = 200;
    int code;
    String msg = "";
    Object data;
    JSONObject page;
    /** a page to send as text/html instead of the envelope */
    String html;

    static Answer ok(Object data) {
        Answer answer = new Answer();
        answer.data = data;
        return answer;
    }

    static Answer page(Object data, int count, int pageSize) {
        Answer answer = ok(data);
        answer.page = new JSONObject(true);
        answer.page.put("count", count);
        answer.page.put("pageSize", pageSize);
        return answer;
    }

    /** a page with the body, sent as text/html */
    static Answer html(String body) {
        Answer answer = ok(null);
        answer.html = "<html><head><meta charset=\"utf-8\"></head><body>\n" + body + "</body></html>\n";
        return answer;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Answer error(int code, String msg) {
        Answer answer = new Answer();
        answer.code = code;
        answer.msg = msg;
        return answer;
    }

    static Answer tokenExpired() {
        return error(CODE_TOKEN_EXPIRED, "登录凭证过期请重新登录");
    }

    static Answer badParam() {
        return error(CODE_BAD_PARAM, "请求参数错误");
    }

    static Answer badMobile() {
        return error(CODE_BAD_MOBILE, "手机号码格式错误");
    }

    static Answer wrongCode() {
        return error(CODE_WRONG_CODE, "用户验证码不正确");
    }

    static Answer badPassword() {
        return error(CODE_BAD_PASSWORD, "用户密码格式错误");
    }

    JSONObject toJson() {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        if (page != null) {
            envelope.put("page", page);
        }
        return envelope;
    }
}
