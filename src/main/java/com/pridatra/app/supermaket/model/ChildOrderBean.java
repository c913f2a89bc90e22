/*
 * Plain holder for one ordered item: name, spec, unit price, quantity and image reference, all set
 * through setters. OrderBean keeps these in its supermarketGoods list. Since this class does not
 * extend BaseBean, it has no init.
 */
package com.pridatra.app.supermaket.model;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class ChildOrderBean implements Serializable {

    private String goodsName;
    private String goodsSpec;
    private double goodsPrice;
    private int goodsNum;
    private String goodsImg;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }
}
