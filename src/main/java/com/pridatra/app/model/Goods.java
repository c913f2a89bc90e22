/*
 * Holds the store fields of one goods item plus a cart count. clone makes a field-by-field copy,
 * so a cart entry can change its own selectCount without touching the listed item. The String
 * fields are shared between the copies, but Strings cannot be changed.
 */
package com.pridatra.app.model;

import java.io.Serializable;

/**
 * A goods item of a store. selectCount is the quantity in the local shopping cart.
 */
public class Goods implements Serializable, Cloneable {

    private long dmId;
    private long goodsCategoryId;
    private String goodsName;
    private String imgs;
    /**
     * A double, so a cart total such as 3 × 0.1 comes out as 0.30000000000000004 unless it is
     * rounded for display.
     */
    private double price;
    private int sales;
    private int status;
    /**
     * Reads 0 for an item freshly parsed from JSON, until the cart sets it.
     */
    private int selectCount;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public long getGoodsCategoryId() {
        return goodsCategoryId;
    }

    public void setGoodsCategoryId(long goodsCategoryId) {
        this.goodsCategoryId = goodsCategoryId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * A shallow copy, so the cart can keep its own count.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies each field, and it succeeds only because the class implements
            // Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class is Cloneable; the AssertionError is thrown instead of
            // returning null.
            throw new AssertionError(e);
        }
    }
}
