/*
 * Feeds FlowTagLayout with tags. setItems replaces the whole contents and notifies, and getView
 * inflates item_comment_tag only when there is no recycled view, then sets its text from
 * String.valueOf of the item.
 */
package com.pridatra.app.opt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatra.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTagLayout 的标签适配器, 每个标签显示 item 的文字
 */
public class TagAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's own copy of the items, so later changes to the list passed to setItems do not
     * show until setItems is called again.
     */
    private final List<T> items = new ArrayList<>();

    public TagAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> list) {
        items.clear();
        // A null list leaves the adapter empty instead of throwing.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_tag, parent, false);
        }
        TextView tagView = (TextView) convertView.findViewById(R.id.tv_tag);
        // String.valueOf turns a null item into the text "null".
        tagView.setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
