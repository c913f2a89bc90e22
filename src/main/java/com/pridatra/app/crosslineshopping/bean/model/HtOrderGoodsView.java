/*
 * Serializable holder for one goods line of an order, read by OrderGoodsAdapter.bindGoods. The
 * name and price are shown as text, mainPicture is handed to ImageLoader, and goodsNum is shown as
 * "x n".
 */
package com.pridatra.app.crosslineshopping.bean.model;

import java.io.Serializable;

/**
 * 海淘订单里的一种商品: 名称, 单价, 主图和购买数量.
 */
public class HtOrderGoodsView implements Serializable {

    private String goodName;
    private double goodPrice;
    private String mainPicture;
    private int goodsNum;

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public double getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(double goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
