/*
 * Event carrying one Goods reference, null until setGoods; the reference is stored, not copied.
 */
package com.pridatra.app.model.eventbus;

import com.pridatra.app.model.Goods;

/**
 * 商品选购数量变化, 带上该商品以更新购物车
 */
public class BuyCarDataEvent {

    private Goods goods;

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
