/*
 * Generic BaseAdapter that keeps a context, a list and a layout id, and leaves row filling to
 * subclasses: getView gets a ViewHolder for the layout and passes it with the item and position to
 * bindView.
 */
package com.pridatra.app.supermaket.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;
	private final int layoutId;

	public void setData(List<T> data) {
		items = data;
		notifyDataSetChanged();
	}

	public abstract void bindView(ViewHolder holder, T item, int position);

	public BaseListAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows; getItem has no such guard.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the row id.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				layoutId, position);
		bindView(holder, getItem(position), position);
		return holder.getConvertView();
	}
}
