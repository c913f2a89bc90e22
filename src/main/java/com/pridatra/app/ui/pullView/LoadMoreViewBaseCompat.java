/*
 * Same contract as LoadMoreViewBase, but on a ScrollView, so a subclass gets the scroll position
 * and touch interception it uses to detect the bottom.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * 功能描述: 兼容RecyclerView实现的滚动加载(ScrollView)
 */

public abstract class LoadMoreViewBaseCompat extends ScrollView {
    public LoadMoreViewBaseCompat(Context context) {
        super(context);
    }
    public abstract View getContentView();
    public abstract void addFooter(View footerView);
    public abstract void removeFooter(View footerView);
}
