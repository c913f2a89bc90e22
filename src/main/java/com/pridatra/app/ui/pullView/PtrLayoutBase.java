/*
 * Abstract pull-to-refresh frame that stores an OnRefreshListener for subclasses and makes them
 * supply the header view, the pull-down check and a way to end a refresh.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 功能描述: 基础的下拉刷新布局
 */

public abstract class PtrLayoutBase extends PtrFrameLayout {
    protected OnRefreshListener listener;
    public PtrLayoutBase(Context context) {
        super(context);
        // Only the code-only constructor calls onFinishInflate, because a view built without XML
        // is never inflated and the framework will not call it.
        onFinishInflate();
    }

    public PtrLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener){
        this.listener = listener;
    }
    public abstract View obtainHeaderView();
    public abstract boolean canPullDown(PtrFrameLayout frame, View content, View header);
    public abstract void finishRefresh();

    public interface OnRefreshListener{
        /**
         * Receives the frame, so the listener can end the refresh through finishRefresh.
         */
        void onRefresh(PtrLayoutBase frame);
    }
}
