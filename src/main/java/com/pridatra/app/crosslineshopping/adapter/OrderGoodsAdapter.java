/*
 * Binds one order's goods into cs_good_item rows. getItemCount limits the collapsed list to the
 * first item, and toggleExpand flips the flag and redraws. Each row opens ActivityOrderDetail with
 * this order's id under "order_id_key". bindGoods and GoodsViewHolder are package-level so
 * OrderGoodsAdapter2 reuses the same row layout and binding.
 */
package com.pridatra.app.crosslineshopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.crosslineshopping.activity.ActivityOrderDetail;
import com.pridatra.app.crosslineshopping.bean.model.HtOrderGoodsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表中一个订单的商品. 收起时只显示第一件, 展开后显示全部; 点击商品打开该订单的详情.
 */
public class OrderGoodsAdapter extends RecyclerView.Adapter<OrderGoodsAdapter.GoodsViewHolder> {

    private Context context;
    private List<HtOrderGoodsView> goods;
    private Long orderId;
    private boolean expanded = false;

    public OrderGoodsAdapter(Context context, List<HtOrderGoodsView> goods, Long orderId) {
        this.context = context;
        // A null list becomes empty, so getItemCount returns 0 instead of throwing.
        this.goods = goods != null ? goods : new ArrayList<HtOrderGoodsView>();
        this.orderId = orderId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpand() {
        expanded = !expanded;
        // A full reload is used because the row count changes between 1 and the list size.
        notifyDataSetChanged();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.cs_good_item, parent, false);
        return new GoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        bindGoods(holder, goods.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityOrderDetail.class);
                intent.putExtra("order_id_key", orderId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 3 goods, collapsed shows 1 row and expanded shows 3. Lists of 0 or 1 show their
        // real size either way.
        if (expanded || goods.size() <= 1) {
            return goods.size();
        }
        return 1;
    }

    static void bindGoods(GoodsViewHolder holder, HtOrderGoodsView good) {
        ImageLoader.getInstance().displayImage(good.getMainPicture(), holder.goodImage);
        holder.nameText.setText(good.getGoodName());
        // The price is shown with two decimals, e.g. 12.5 becomes "￥12.50".
        holder.priceText.setText(String.format("￥%.2f", good.getGoodPrice()));
        holder.numText.setText("x " + good.getGoodsNum());
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView goodImage;
        TextView nameText;
        TextView priceText;
        TextView numText;

        GoodsViewHolder(View itemView) {
            super(itemView);
            goodImage = (ImageView) itemView.findViewById(R.id.iv_good_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_good_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_good_price);
            numText = (TextView) itemView.findViewById(R.id.tv_good_num);
        }
    }
}
