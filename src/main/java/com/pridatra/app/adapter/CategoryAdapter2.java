/*
 * Shows GoodsCategory rows in a RecyclerView with one row marked as selected, starting with the
 * first row. A row click stores that row's adapter position as the selection, redraws all rows so
 * that only that row's title is in the selected state, and then passes the click on to the item
 * click listener.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.GoodsCategory;

public class CategoryAdapter2 extends BaseListAdapter {

    /**
     * 选中index
     */
    private int selectedIndex = 0;

    public CategoryAdapter2(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CommonViewHolder holder = new CommonViewHolder(View.inflate(context, R.layout.item_category, null));
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection only moves when a listener is set, so without one a click changes
                // nothing.
                if (itemClickListener != null) {
                    selectedIndex = holder.getAdapterPosition();
                    // Rebinding every row is what clears the selected state from the previously
                    // selected title.
                    notifyDataSetChanged();

                    itemClickListener.onItemClick(holder.getItemView(), data, selectedIndex);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder holder1 = (CommonViewHolder) holder;
        // The data list must hold only GoodsCategory objects, or this cast throws.
        GoodsCategory category = (GoodsCategory) data.get(position);
        ((TextView) holder1.findView(R.id.tv_title)).setText(category.getCategoryName());

        //设置选中
        holder1.findView(R.id.tv_title).setSelected(position == selectedIndex);
    }



}
