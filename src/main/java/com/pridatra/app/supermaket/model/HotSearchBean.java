/*
 * One search keyword, read from a single key in init. A missing key gives an empty string, not
 * null.
 */
package com.pridatra.app.supermaket.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索词
 */
public class HotSearchBean extends BaseBean {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void init(JSONObject data) throws JSONException {
        setKeyword(data.optString("keyword"));
    }
}
