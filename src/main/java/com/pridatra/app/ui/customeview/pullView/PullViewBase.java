/*
 * Abstract pull-to-refresh frame listing what a pull view must provide: its content, header and
 * footer views, refresh and load-more checks, and calls that end a refresh or a page load.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class PullViewBase extends PtrFrameLayout {

    public PullViewBase(Context context) {
        super(context);
    }

    public PullViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract View obtainContentView();

    public abstract View getFooterView();

    public abstract View obtainHeaderView();

    public abstract void finishRefresh();

    public abstract void finishLoadMore(boolean hasMore, CharSequence message);

    public abstract void showLoadMoreError(String message);

    public abstract boolean canRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * PullListView and PullRecyclerView both return false here.
     */
    public abstract boolean canLoadMore(PtrFrameLayout frame, View content, View header);
}
