/*
 * One recommended goods item. ResLikeGoodsListObj collects these in its goodS list. Plain
 * accessors only, with no logic.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

/**
 * 跨境推荐商品. goodsNumber 为想买人数
 */
public class ResHTGoodsObj implements Serializable {

    private long dmId;
    private String goodName;
    /**
     * price and costPrice are separate doubles. Nothing here orders them or computes a discount,
     * so a display of savings must subtract them itself.
     */
    private double price;
    private double costPrice;
    private int goodsNumber;
    /**
     * mainPicture is a single image address held as a String.
     */
    private String mainPicture;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }
}
