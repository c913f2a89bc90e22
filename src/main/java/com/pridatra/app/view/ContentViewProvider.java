package com.pridatra.app.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The content rows of a HeaderAdapter: their view types, holders and binding.
 */
public interface ContentViewProvider {

    int getContentItemViewType(int position);

    RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);
}
