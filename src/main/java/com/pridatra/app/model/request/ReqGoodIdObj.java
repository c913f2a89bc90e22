/*
 * Holds goodId as a long, so it reads 0 when the value was never set.
 */
package com.pridatra.app.model.request;

/**
 * v1.0/good/queryFailure 返回的列表项: 仍在售的商品id
 */
public class ReqGoodIdObj extends ReqObj {

    private long goodId;

    public long getGoodId() {
        return goodId;
    }

    public void setGoodId(long goodId) {
        this.goodId = goodId;
    }
}
