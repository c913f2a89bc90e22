/*
 * Shows every goods line of an order, with no collapsing and no click action, reusing
 * OrderGoodsAdapter's holder, row layout and bindGoods. The list starts empty and is replaced
 * through setData, which turns null into an empty list and redraws.
 */
package com.pridatra.app.crosslineshopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.app.R;
import com.pridatra.app.crosslineshopping.bean.model.HtOrderGoodsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情中的商品, 全部显示.
 */
public class OrderGoodsAdapter2 extends RecyclerView.Adapter<OrderGoodsAdapter.GoodsViewHolder> {

    private Context context;
    private List<HtOrderGoodsView> goods = new ArrayList<>();

    public OrderGoodsAdapter2(Context context) {
        this.context = context;
    }

    public void setData(List<HtOrderGoodsView> goods) {
        // The list is kept by reference, so later changes to it show only after another notify.
        this.goods = goods != null ? goods : new ArrayList<HtOrderGoodsView>();
        notifyDataSetChanged();
    }

    @Override
    public OrderGoodsAdapter.GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.cs_good_item, parent, false);
        return new OrderGoodsAdapter.GoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderGoodsAdapter.GoodsViewHolder holder, int position) {
        OrderGoodsAdapter.bindGoods(holder, goods.get(position));
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }
}
