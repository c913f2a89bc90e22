/*
 * Array adapter that builds each row through ConvertViewHolder from the layout given to the
 * constructor. It keeps the holder from the latest getView call so that a caller can reach it.
 */
package com.pridatra.app.ui.dynamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pridatra.app.adapter.ConvertViewHolder;

import java.util.List;

/**
 * 功能描述: viewholder适配器
 */

public class ViewHolderArrayAdapter<T> extends ArrayAdapter<T> {
    private int layoutRes;
    /**
     * Overwritten on every getView call, so it refers to the row bound most recently rather than
     * to any fixed position.
     */
    private ConvertViewHolder currentHolder;
    public ViewHolderArrayAdapter(Context context, int resource, List<T> list) {
        super(context, resource, list);
        layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentHolder = ConvertViewHolder.get(getContext(), convertView, parent, layoutRes, position);
        return currentHolder.getRootView();
    }

    /**
     * Returns the holder from the last getView call, or null before any row has been drawn.
     */
    public ConvertViewHolder getCurrentHolder() {
        return currentHolder;
    }
}
