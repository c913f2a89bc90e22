/*
 * Models one cart line. copy seeds it from a product detail with a count of 1, and isSame decides
 * whether two lines are the same goods and spec. The remaining fields carry checkout and UI state:
 * selection, an unusable flag with its message, and whether the count editor is shown. Being
 * Serializable lets it travel inside a Bundle, as in the single-item CartBean that the detail page
 * builds for direct purchase.
 */
package com.pridatra.app.supermaket.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 购物车中的一件商品, 存在本地数据库 (FinalDb) 中, 下单时随 OrderCreateObj 提交.
 * userId 为 0 表示未登录时加入的商品.
 */
public class SubCartBean implements Serializable {

    /**
     * Local row id; copy leaves it and userId untouched, so a freshly copied line keeps their
     * defaults of 0.
     */
    private int id;
    private long userId;
    private long goodsId;
    private String skuId;
    private String supplierId;
    private String name;
    private String pic;
    private double price;
    private String goodsSpec;
    /**
     * Starts at 1 so a new line stands for one unit even before copy runs.
     */
    private int buyCount = 1;
    private boolean isChecked;
    private boolean isUnUsed;
    private String unUsedMg;
    private boolean isShowEditCount;

    /**
     * 从商品详情复制, 数量为 1
     */
    public void copy(ProductDetailBean detail) {
        // Takes every product field from detail and forces buyCount back to 1 whatever it was; the
        // checked and unused flags keep their current values.
        setGoodsId(detail.getGoodsId());
        setSkuId(detail.getSkuId());
        setSupplierId(detail.getSupplierId());
        setName(detail.getName());
        setPic(detail.getPic());
        setPrice(detail.getPrice());
        setGoodsSpec(detail.getGoodsSpec());
        setBuyCount(1);
    }

    /**
     * 同一商品的同一规格
     */
    public boolean isSame(SubCartBean other) {
        // Compares only goodsId and skuId, ignoring price, count and user. TextUtils.equals treats
        // two null skuIds as equal. So goods 7 with sku "a" matches goods 7 with sku "a", but not
        // goods 7 with sku "b" or goods 8 with sku "a".
        return other != null && goodsId == other.goodsId && TextUtils.equals(skuId, other.skuId);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isUnUsed() {
        return isUnUsed;
    }

    public void setIsUnUsed(boolean isUnUsed) {
        this.isUnUsed = isUnUsed;
    }

    public String getUnUsedMg() {
        return unUsedMg;
    }

    public void setUnUsedMg(String unUsedMg) {
        this.unUsedMg = unUsedMg;
    }

    public boolean isShowEditCount() {
        return isShowEditCount;
    }

    public void setIsShowEditCount(boolean isShowEditCount) {
        this.isShowEditCount = isShowEditCount;
    }
}
