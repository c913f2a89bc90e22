/*
 * Row holder for list adapters. get either builds a new holder for the layout or reuses the one
 * tagged on a recycled row, updating its position. The chainable setters then fill views looked up
 * through ConvertViewHolder.
 */
package com.pridatra.app.supermaket.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.adapter.ConvertViewHolder;
import com.pridatra.app.utils.ImageOptionsUtils;

/**
 * BaseListAdapter 的行视图持有者: ConvertViewHolder 加上可链式调用的设置方法
 */
public class ViewHolder extends ConvertViewHolder {

    /**
     * setVisibility 的取值
     */
    public static final int VISIBLE = 1;
    public static final int INVISIBLE = 2;
    public static final int GONE = 3;

    /**
     * Kept here and refreshed on reuse; otherwise a recycled row's holder would report the
     * position it was built for.
     */
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
        this.position = position;
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // The cast requires convertView's tag to be a holder of this class.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return getRootView();
    }

    public View getView(int viewId) {
        return findView(viewId);
    }

    public int getPosition() {
        return position;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * colorRes is resolved through the row's resources, so the argument is a colour resource id,
     * not a colour value.
     */
    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        ((TextView) getView(viewId)).setTextColor(getRootView().getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        // Loads the image asynchronously through the shared Universal Image Loader with the app's
        // default options.
        ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId), ImageOptionsUtils.getDefaultOptions());
        return this;
    }

    /**
     * visibility: VISIBLE (1), INVISIBLE (2) 或 GONE (3)
     */
    public ViewHolder setVisibility(int viewId, int visibility) {
        // Maps this class's codes to Android's: 1 gives VISIBLE, 2 gives INVISIBLE, and anything
        // else gives GONE. That includes Android's own View.VISIBLE, which is 0.
        int value;
        switch (visibility) {
            case VISIBLE:
                value = View.VISIBLE;
                break;
            case INVISIBLE:
                value = View.INVISIBLE;
                break;
            default:
                value = View.GONE;
                break;
        }
        getView(viewId).setVisibility(value);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
