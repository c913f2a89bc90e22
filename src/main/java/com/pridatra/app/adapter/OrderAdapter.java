/*
 * Binds each Order to a row showing status, creation time, total price, seller name, goods summary
 * and seller image. The status code picks both the label and its colour. Row clicks pass the
 * adapter position and the data list to the item click listener.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.Order;
import com.pridatra.app.model.OrderGoods;
import com.pridatra.app.utils.ImageLoader2;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class OrderAdapter extends BaseListAdapter {

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CommonViewHolder holder = new CommonViewHolder(View.inflate(context, R.layout.item_main_order, null));
        final View itemView = holder.getItemView();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener is set.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, data, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Order order = (Order) data.get(position);
        CommonViewHolder holder1 = (CommonViewHolder) holder;
        String statusString = "交易完成";

        // Codes 0 to 7 each have a label. Any other code falls back to the same label as code 0.
        switch (order.getOrderStatus()) {
            case 0:
                statusString = "交易完成";
                break;
            case 1:
                statusString = "未付款";
                break;
            case 2:
                statusString = "已退款";
                break;
            case 3:
                statusString = "拒绝接单";
                break;
            case 4:
                statusString = "未消费";
                break;
            case 5:
                statusString = "已付款";
                break;
            case 6:
                statusString = "交易关闭";
                break;
            case 7:
                statusString = "退款中";
                break;
            default:
                statusString = "交易完成";
        }

        // This starting value is always overwritten below. Codes 0 and 6 get the light colour, and
        // every other code, including unknown ones, gets blue.
        int color = context.getResources().getColor(R.color.lightTextColor);
        //交易完成  /交易关闭 字体为浅色  其他为蓝色
        if (order.getOrderStatus() == 0 || order.getOrderStatus() == 6) {
            color = context.getResources().getColor(R.color.lightTextColor);
        } else {
            color = context.getResources().getColor(R.color.basic_color_blue);
        }
        ((TextView) holder1.findView(R.id.tv_order_status)).setTextColor(color);
        ((TextView) holder1.findView(R.id.tv_order_status)).setText(statusString);
        
        //订单创建时间
        String crtime = "0000-00-00 00:00";
        // A time of 0 counts as missing and shows the placeholder. Otherwise the value is read as
        // epoch milliseconds and formatted in the device's default time zone.
        if (0 != order.getCrtime()) {
            crtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.getCrtime()));
        }
        ((TextView) holder1.findView(R.id.tv_order_time)).setText(crtime);

        //总价
        ((TextView) holder1.findView(R.id.tv_order_price)).setText(String.valueOf(order.getOrderPrice()));

        //商户名称
        String stroreName = "";
        // With no seller, the store name shows as blank.
        if (order.getSeller() != null)
            stroreName = order.getSeller().getNickname();
        ((TextView) holder1.findView(R.id.tv_store_name)).setText(stroreName);


        //商品名称
        String goodsName = "";
        // With one item, only its name is shown. With three items, the first name is followed by "
        // 等3样商品". A null or empty goods list gives empty text.
        if (order.getOrderGoods() != null && order.getOrderGoods().size() > 0) {
            goodsName = ((OrderGoods) order.getOrderGoods().get(0)).getGoodsName();
            if (order.getOrderGoods().size() > 1) {
                goodsName += " 等" + order.getOrderGoods().size() + "样商品";
            }
        }
        ((TextView) holder1.findView(R.id.tv_goods_name)).setText(goodsName);


        //头像
        Object img = R.drawable.default_head_image;
        // img is either the default drawable resource id or the seller's head image string, and
        // both are passed as Object to ImageLoader2.load.
        if (order.getSeller() != null && !TextUtils.isEmpty(order.getSeller().getHeadimg())) {
            img = order.getSeller().getHeadimg();
        }
        ImageLoader2.load(context, (ImageView) holder1.findView(R.id.iv_img), img);

    }
}
