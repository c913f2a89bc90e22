/*
 * Event holding one Goods reference, stored as given and null until setGoods is called.
 */
package com.pridatra.app.model.eventbus;

import com.pridatra.app.model.Goods;

/**
 * 点击商品图片, 预览该商品
 */
public class PreviewEvent {

    private Goods goods;

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
