/*
 * Pairs a status code with a skuId, both read in init. A missing status becomes 0 and a missing
 * skuId becomes an empty string.
 */
package com.pridatra.app.supermaket.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车商品的状态 (supermarket/goodsAPP/getGoodsStatus), status 为 1 表示 skuId 可购买
 */
public class CartResultStatus extends BaseBean {

    private int status;
    private String skuId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    @Override
    protected void init(JSONObject data) throws JSONException {
        setStatus(data.optInt("status"));
        setSkuId(data.optString("skuId"));
    }
}
