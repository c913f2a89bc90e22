/*
 * Binds MainCatergory items to rows that show an image loaded from the item's URL and the item's
 * name, and reports row taps to an optional listener with the row view and adapter position.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.MainCatergory;
import com.pridatra.app.ui.customeview.LoadImageView;

/**
 * 主页显示的类别
 */
public class CategoryAdapter extends BaseListAdapter {
    private OnCategoryClickListener listener;

    public CategoryAdapter(Context context) {
        super(context);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CommonViewHolder holder = new CommonViewHolder(View.inflate(context, R.layout.item_recommend, null));
        // The listener is checked when each holder is created, so it must be set before rows are
        // built. Holders created earlier never get it. The position passed on is whatever
        // getAdapterPosition returns at tap time, which can be NO_POSITION (-1).
        if (listener != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    listener.onCategoryClick(holder.getItemView(), position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder vh = (CommonViewHolder) holder;
        MainCatergory category = (MainCatergory) data.get(position);
        ((LoadImageView) vh.findView(R.id.iv_img)).setUri(category.getImgUrl());
        ((TextView) vh.findView(R.id.tv_name)).setText(category.getName());
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(View view, int position);
    }
}
