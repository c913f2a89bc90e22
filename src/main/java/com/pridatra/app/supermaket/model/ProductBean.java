/*
 * Holds one product read from a JSON object: init, overriding BaseBean's hook, fills the four
 * fields through their setters, and the getters expose them to product lists.
 */
package com.pridatra.app.supermaket.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市商品 (搜索结果、猜你喜欢)
 */
public class ProductBean extends BaseBean {

    private String goodsName;
    private String goodsId;
    private double price;
    private String picURL;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }

    @Override
    protected void init(JSONObject data) throws JSONException {
        // The lenient opt getters mean a missing key gives an empty string instead of an
        // exception, and a missing or non-numeric price gives 0; the picture comes from the key
        // picUrl.
        setGoodsName(data.optString("goodsName"));
        setGoodsId(data.optString("goodsId"));
        setPrice(data.optDouble("price", 0));
        setPicURL(data.optString("picUrl"));
    }
}
