/*
 * Base RecyclerView adapter that gives subclasses a raw item list, a context and an item click
 * listener; the item count follows the list, and a null list counts as empty. setData replaces the
 * list reference, addData appends and creates an ArrayList on first use, and clearData empties the
 * current list in place. Each of these refreshes the whole list.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List data;

    protected Context context;

    protected OnItemClickListener itemClickListener;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List list) {
        // The caller's list itself is kept, so later clearData and addData calls change that same
        // list object.
        this.data = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        if (data != null) {
            data.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List getData() {
        return data;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, List data, int position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public synchronized void addData(List list) {
        if (data == null) {
            data = new ArrayList();
        }
        // The argument must be non-null; addAll throws NullPointerException on null.
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
