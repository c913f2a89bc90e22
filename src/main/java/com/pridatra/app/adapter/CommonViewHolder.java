/*
 * RecyclerView holder that caches child view lookups by id, so findViewById runs once per id and
 * later calls return the stored view.
 */
package com.pridatra.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();
    private View itemView;

    public CommonViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A null result is stored as well, but get returns null for it, so the lookup runs
            // again on the next call.
            views.put(viewId, view);
        }
        return (T) view;
    }
}
