/*
 * Shows the goods held in a Long-keyed map as cart rows with name, price and selected count, plus
 * buttons that raise or lower a row's count. setGoods takes the map and builds a fresh list from
 * its values, and refresh rebuilds the list from the same map after it changes. A tap edits the
 * Goods object in place, writes the new count straight into the row's text and then tells the
 * count listener, passing the whole list and the position. Row order follows the map's key
 * iteration order.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.Goods;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class CartAdapter extends BaseListAdapter {
    /**
     * Held by reference; refresh re-reads it, so entries the caller adds or removes appear after
     * the next refresh.
     */
    private Map<Long, Goods> goodsMap;

    private GoodsAdapter.OnCountChangeListener countListener;

    public CartAdapter(Context context) {
        super(context);
    }

    public void setGoods(Map<Long, Goods> goodsMap) {
        this.goodsMap = goodsMap;
        // A list must exist before buildList runs, because buildList does nothing while data is
        // null.
        data = new ArrayList();
        buildList();
        notifyDataSetChanged();
    }

    public void refresh() {
        buildList();
        notifyDataSetChanged();
    }

    private void buildList() {
        if (data != null && goodsMap != null) {
            data.clear();
            Set<Long> keys = goodsMap.keySet();
            for (Long l : keys) {
                Goods goods = goodsMap.get(l);
                data.add(goods);
            }
        }
    }

    public void setOnCountChangeListener(GoodsAdapter.OnCountChangeListener listener) {
        this.countListener = listener;
    }

    /**
     * Counts never drop below zero. Minus on 2 gives 1, minus on 0 stays 0, and plus on 2 gives 3.
     * The text view is updated directly instead of rebinding the row.
     */
    private void changeCount(final CommonViewHolder holder, final int position, boolean isAdd) {
        TextView tvNum = holder.findView(R.id.tv_num);
        Goods goods = (Goods) data.get(position);

        int nowCount = goods.getSelectCount();
        if (isAdd) {
            nowCount++;
            goods.setSelectCount(nowCount);
        } else {
            nowCount--;
            if (nowCount < 0) {
                nowCount = 0;
            }
            goods.setSelectCount(nowCount);
        }
        tvNum.setText(String.valueOf(goods.getSelectCount()));
        if (countListener != null) {
            countListener.onCountChanged(data, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder and look up the current position at tap time, so
        // a recycled holder acts on the row it now shows.
        final CommonViewHolder holder = new CommonViewHolder(View.inflate(context, R.layout.item_buycar, null));
        holder.findView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // While a row is being removed or a layout pass is pending, the position can be
                // NO_POSITION (-1). The tap is dropped so data.get never receives -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                changeCount(holder, position, true);
            }
        });
        holder.findView(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                changeCount(holder, position, false);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder vh = (CommonViewHolder) holder;
        Goods goods = (Goods) data.get(position);

        ((TextView) vh.findView(R.id.tv_name)).setText(goods.getGoodsName());
        ((TextView) vh.findView(R.id.tv_price)).setText(String.valueOf(goods.getPrice()));
        ((TextView) vh.findView(R.id.tv_num)).setText(String.valueOf(goods.getSelectCount()));
    }
}
