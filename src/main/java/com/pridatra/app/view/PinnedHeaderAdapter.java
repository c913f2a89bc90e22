/*
 * Adapter contract for pinned header rows: map a position to a header type, flag pinned types,
 * then create and bind holders.
 */
package com.pridatra.app.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    public int getHeaderViewType(int position);

    public boolean isPinnedViewType(int viewType);

    public VH createViewHolder(ViewGroup parent, int viewType);

    public void bindViewHolder(RecyclerView.ViewHolder vh, int position);
}
