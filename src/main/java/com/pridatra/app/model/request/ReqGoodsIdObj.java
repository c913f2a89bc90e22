/*
 * The id list stays one string; this class neither splits nor validates it.
 */
package com.pridatra.app.model.request;

/**
 * goodsId 为以逗号分隔的商品id, 如 "12,7"
 */
public class ReqGoodsIdObj extends ReqObj {

    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
