/*
 * Common envelope for a server reply: code carries the outcome, msg its text, data the payload as
 * a plain Object, and page the paging info. Compare code with the constants below before casting
 * data.
 */
package com.pridatra.app.model.response;

/**
 * 服务器返回的统一结构: {"code":0,"msg":"","data":...,"page":{"count":..,"pageSize":..}}
 * data 由 ResponseParser 按 RouteRegistry 登记的类型转换, 未登记的为 fastjson 的 JSONObject/JSONArray.
 */
public class ResObj {

    /** 请求成功 */
    public static final int CODE_SUCCESS = 0;
    /** 请求头当中没有token (Constants.errorMessages 8) */
    public static final int CODE_INVALID_TOKEN = 8;
    /** 登录凭证过期请重新登录 (Constants.errorMessages 11) */
    public static final int CODE_TOKEN_EXPIRED = 11;
    /** 请完善资料 (Constants.errorMessages 104) */
    public static final int CODE_COMPLETE_INFO = 104;

    private int code;
    private String msg;
    /**
     * data is untyped, so each reader casts it to the type it expects; a wrong cast fails at
     * runtime with ClassCastException.
     */
    private Object data;
    /**
     * page stays null unless setPage is called, so check it before reading count or pageSize.
     */
    private Page page;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * 分页信息: count 为总条数, pageSize 为每页条数
     */
    public static class Page {

        private int count;
        private int pageSize;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
