/*
 * Holds one order line as plain serializable data: goods name, quantity, unit price and line
 * total, all set independently.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class OrderGoods implements Serializable {

    private String goodsName;
    private int goodsNum;
    private float goodsPrice;
    /**
     * Stored rather than derived: setting goodsNum to 3 with goodsPrice 2.5f leaves this at
     * whatever was last set, not 7.5f.
     */
    private float goodsTotalPrice;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public float getGoodsTotalPrice() {
        return goodsTotalPrice;
    }

    public void setGoodsTotalPrice(float goodsTotalPrice) {
        this.goodsTotalPrice = goodsTotalPrice;
    }
}
