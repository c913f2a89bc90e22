/*
 * Abstract list adapter that places one extra view after the content rows, at position
 * data.size(). Every other position goes to getContentItemViewType, onCreateContentViewHolder and
 * onBindContentViewHolder, which subclasses provide. The extra view comes from setHeaderView and
 * is wrapped in a plain ViewHolder under the reserved view type -100. isPinnedViewType returns
 * false for every type, so the pinned header decoration pins no row.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.kiguruming.recyclerview.itemdecoration.PinnedHeaderItemDecoration;
import com.pridatra.app.view.ContentViewProvider;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class HeaderAdapter extends BaseListAdapter implements PinnedHeaderItemDecoration.PinnedHeaderAdapter, ContentViewProvider {
    private View headerView;

    public HeaderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (data != null && position != data.size()) {
            return getContentItemViewType(position);
        } else {
            // -100 is reserved for the extra view. A content type using -100 would be given the
            // header holder in onCreateViewHolder.
            return -100;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (data != null && position != data.size()) {
            onBindContentViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -100) {
            // Wraps the single headerView instance. It must be set before this row is first
            // created, because RecyclerView.ViewHolder rejects a null item view.
            return new RecyclerView.ViewHolder(headerView) {
            };
        } else {
            return onCreateContentViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 1;
        } else {
            return data.size() + 1;
        }
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        return false;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    // Counts content rows only, without the extra view that getItemCount adds.
    public int getDataCount() {
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }
}
