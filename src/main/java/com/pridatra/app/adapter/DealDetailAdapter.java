/*
 * Shows the goods from a Long-keyed map as rows with image, name, price and selected count,
 * followed by one extra row holding the sum of all selected counts. setGoods builds a fresh list
 * from the map's values and refresh rebuilds it from the same map; both recompute the total before
 * notifying. Plus and minus taps change a Goods count in place, recompute the total, update that
 * row's text, inform the count listener and then rebind only the total row. The total row is the
 * position equal to data.size().
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.Goods;
import com.pridatra.app.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class DealDetailAdapter extends BaseListAdapter {
    /**
     * View type 0 is used for goods rows and view type 1 for the single trailing total row.
     */
    private final int goodsViewType = 0;
    private final int numViewType = 1;
    private Map<Long, Goods> goodsMap;
    /**
     * Sum of getSelectCount over data, recomputed by recalcTotal after every list rebuild and
     * every count change.
     */
    private int totalCount;
    private GoodsAdapter.OnCountChangeListener countListener;

    public DealDetailAdapter(Context context) {
        super(context);
    }

    public void setGoods(Map<Long, Goods> goodsMap) {
        this.goodsMap = goodsMap;
        data = new ArrayList();
        buildList();
        recalcTotal();
        notifyDataSetChanged();
    }

    public void refresh() {
        buildList();
        recalcTotal();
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
     * Counts clamp at zero. Example: with counts 2 and 1 the total is 3. Plus on the first row
     * makes the counts 3 and 1, total 4. Minus twice on the second row gives 0 and then stays 0,
     * total 3.
     */
    private void changeCount(final CommonViewHolder holder, final int position, boolean isAdd) {
        TextView tvNum = holder.findView(R.id.tv_goods_num);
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
        recalcTotal();
        tvNum.setText(String.valueOf(goods.getSelectCount()));
        if (countListener != null) {
            countListener.onCountChanged(data, position);
        }
        // The total row sits at getItemCount() - 1, which equals data.size(), so only that row is
        // rebound to show the new totalCount.
        notifyItemChanged(getItemCount() - 1);
    }

    private void recalcTotal() {
        totalCount = 0;
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                Goods goods = (Goods) data.get(i);
                totalCount += goods.getSelectCount();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        if (viewType == goodsViewType) {
            holder = new CommonViewHolder(View.inflate(context, R.layout.item_deal_detail, null));
            final CommonViewHolder itemHolder = holder;
            holder.findView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = itemHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    changeCount(itemHolder, position, true);
                }
            });
            holder.findView(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = itemHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    changeCount(itemHolder, position, false);
                }
            });
        } else {
            holder = new CommonViewHolder(View.inflate(context, R.layout.item_deal_detail_num, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder vh = (CommonViewHolder) holder;
        // Positions below data.size() are goods rows. The one remaining position is the total row,
        // which matches getItemViewType.
        if (position < data.size()) {
            Goods goods = (Goods) data.get(position);

            ((TextView) vh.findView(R.id.tv_goods_name)).setText(goods.getGoodsName());
            ((TextView) vh.findView(R.id.tv_price)).setText("￥" + String.valueOf(goods.getPrice()));
            ((TextView) vh.findView(R.id.tv_goods_num)).setText(String.valueOf(goods.getSelectCount()));
            ImageLoader2.load(context, (ImageView) vh.findView(R.id.iv_img), goods.getImgs());
        } else {
            ((TextView) vh.findView(R.id.tv_num)).setText(String.valueOf(totalCount));
        }
    }

    @Override
    public int getItemCount() {
        // One extra position is always reserved for the total row, even when the list is null.
        return data == null ? 1 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three goods, positions 0 to 2 return goodsViewType and position 3 returns
        // numViewType.
        return data == null ? numViewType : (position >= data.size() ? numViewType : goodsViewType);
    }
}
