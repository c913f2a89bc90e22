/*
 * Base for load-more wrappers built on a LinearLayout: a subclass exposes the scrolling view it
 * wraps and adds or removes a footer view beneath that content.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 功能描述: 具有加载更多功能的base
 */

public abstract class LoadMoreViewBase extends LinearLayout {
    public LoadMoreViewBase(Context context) {
        super(context);
    }
    public abstract View getContentView();
    public abstract void addFooter(View footerView);
    public abstract void removeFooter(View footerView);
}
