/*
 * Row holder for ListView or GridView. The static get inflates a new row and tags its root with
 * the holder when no recycled view is supplied. Otherwise it takes the holder back from the
 * recycled view's tag and updates its position. findView caches child lookups by id for the life
 * of the row.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConvertViewHolder {
    private SparseArray<View> views;
    private View rootView;
    private int position;

    public ConvertViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get depends on this tag. A convertView not built through this class carries no
        // ConvertViewHolder tag, and the cast in get would fail on it.
        rootView.setTag(this);
    }

    public static ConvertViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        //convertView 是缓存的view，如果是第一次初始化，那么convertView为空。采用ListView/GridView的时候会经常遇到
        if (convertView == null) {
            return new ConvertViewHolder(context, parent, layoutId, position);
        }
        ConvertViewHolder holder = (ConvertViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            //如果在集合中找不到，那么就去rootview中findViewById
            view = rootView.findViewById(viewId);
            //将是实例化好的view，放入置集合中缓存。
            //如果下次还要使用这个viewId，那么直接从集合中取就可以了
            views.put(viewId, view);
        }
        return (T) view; //返回一个view
    }

}
