/*
 * Lists Goods rows with image, name, sales, price and a chosen count. The plus and minus buttons
 * change that count directly on the Goods object in the data list, so the count survives view
 * recycling and rebinding. Each change updates the row's count text and notifies the
 * OnCountChangeListener with the whole list and the position. Tapping the image posts a
 * PreviewEvent carrying that Goods on the default EventBus. resetCounts sets every count back to
 * zero and redraws the list.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.Goods;
import com.pridatra.app.model.eventbus.PreviewEvent;
import com.pridatra.app.ui.customeview.LoadImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class GoodsAdapter extends BaseListAdapter {
    private static final int TYPE_HEADER = 0;//header
    private static final int TYPE_ITEM = 1;//普通item


    private String keyword;

    /**
     * 计数监听
     */
    public interface OnCountChangeListener {

        void onCountChanged(List data, int position);
    }

    private OnCountChangeListener countListener;

    public GoodsAdapter(Context context) {
        super(context);
    }

    /**
     * Registers the count listener, not an item click listener. Passing null stops count
     * notifications.
     */
    public void setOnItemClickListener(OnCountChangeListener listener) {
        this.countListener = listener;
    }

    /**
     * 关键字
     *
     * @param keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Reads the count from the model, adds or removes one and writes it back. Removal never goes
     * below zero: a count of 0 stays 0 after a minus click.
     */
    private void updateCount(CommonViewHolder holder1, int realPosition, boolean isAdd) {
        TextView countView = (TextView) holder1.findView(R.id.tv_num);
        Goods goods = (Goods) data.get(realPosition);
        int count = goods.getSelectCount();
        if (isAdd) {
            count++;
            goods.setSelectCount(count);
        } else {
            count--;
            if (count < 0) {
                count = 0;
            }
            goods.setSelectCount(count);
        }

        // The text is read back from the model, so it always matches the stored count.
        countView.setText(String.valueOf(goods.getSelectCount()));
        // The listener is called even when nothing changed, for example a minus click at zero.
        if (countListener != null) {
            countListener.onCountChanged(data, realPosition);
        }
    }

    /**
     * 重置选中的数目
     */
    public void resetCounts() {
        // With no list set, nothing is reset and nothing is redrawn.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ((Goods) data.get(i)).setSelectCount(0);
            }
            // A redraw is needed because the visible counts are only written in onBindViewHolder.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CommonViewHolder holder = new CommonViewHolder(View.inflate(context, R.layout.item_goods, null));

        holder.findView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int realPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to a row, for example during
                // removal, so the click is ignored.
                if (realPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                updateCount(holder, realPosition, true);
            }
        });

        holder.findView(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int realPosition = holder.getAdapterPosition();
                if (realPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                updateCount(holder, realPosition, false);
            }
        });


        holder.findView(R.id.liv_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a missing list or a detached holder before reading the Goods.
                if (data != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    Goods goods = (Goods) data.get(holder.getAdapterPosition());

                    PreviewEvent event = new PreviewEvent();
                    event.setGoods(goods);
                    EventBus.getDefault().post(event);
                }

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder holder1 = (CommonViewHolder) holder;

        // Positions map one to one onto the data, because no header row is ever produced.
        int realPosition = position;
        Goods goods = (Goods) data.get(realPosition);
        ((LoadImageView) holder1.findView(R.id.liv_img)).setUri(goods.getImgs());
        ((TextView) holder1.findView(R.id.tv_goodsName)).setText(goods.getGoodsName());
        ((TextView) holder1.findView(R.id.tv_sales)).setText("" + goods.getSales());
        ((TextView) holder1.findView(R.id.tv_money)).setText("" + goods.getPrice());
        ((TextView) holder1.findView(R.id.tv_num)).setText(String.valueOf(goods.getSelectCount()));

    }

    /**
     * Every row uses the same item type, so TYPE_HEADER is never returned.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
