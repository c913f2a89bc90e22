/*
 * Store record with a name and two numeric ids, all read in init from keys with the same names.
 */
package com.pridatra.app.phonecharge.ui.bean;

import com.pridatra.app.supermaket.model.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直营店. 由 fastjson 解析, 也可经 BaseBean 解析
 */
public class MobileStoreBean extends BaseBean {

    private String storeName;
    private long userId;
    private long sellerId;

    @Override
    protected void init(JSONObject data) throws JSONException {
        // A missing name becomes an empty string.
        storeName = data.optString("storeName");
        // optLong gives 0 for a missing or non-numeric value instead of throwing, so neither id
        // fails the parse.
        userId = data.optLong("userId");
        sellerId = data.optLong("sellerId");
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSellerId() {
        return sellerId;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }
}
