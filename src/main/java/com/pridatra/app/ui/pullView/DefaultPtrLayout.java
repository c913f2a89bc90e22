/*
 * Pull-to-refresh frame that installs DefaultHeaderView as its header, uses the library's default
 * check to decide whether pulling may start, and forwards every UI callback to that header. A
 * refreshing flag makes OnRefreshListener.onRefresh fire once per refresh, until onUIReset or
 * finishRefresh clears it.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 功能描述: 默认下拉刷新布局
 */

public class DefaultPtrLayout extends PtrLayoutBase{
    /**
     * True from the first onRefreshBegin until onUIReset or finishRefresh clears it; it guards
     * against repeated onRefresh calls during one refresh.
     */
    private boolean refreshing = false;
    private DefaultHeaderView headerView;
    public DefaultPtrLayout(Context context) {
        super(context);
        // Every constructor runs initHandlers after the superclass, so the header and handlers
        // exist however the layout was created.
        initHandlers(context);
    }

    public DefaultPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandlers(context);
    }

    public DefaultPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHandlers(context);
    }

    /**
     * 初始化监听
     * @param context
     */
    private void initHandlers(Context context){
        // obtainHeaderView creates the header on first use and returns the same instance
        // afterwards, so the header set here is the one the UI handler below forwards to.
        setHeaderView(obtainHeaderView());
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return canPullDown(ptrFrameLayout,view,view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The listener is optional; the flag is still set when none is attached.
                if(!refreshing){
                    if(null != listener){
                        listener.onRefresh(DefaultPtrLayout.this);
                    }
                    refreshing = true;
                }

            }
        });
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout ptrFrameLayout) {
                // Clearing the flag here lets the next pull trigger onRefresh again.
                refreshing = false;
                headerView.onUIReset(ptrFrameLayout);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
                headerView.onUIRefreshPrepare(ptrFrameLayout);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                headerView.onUIRefreshBegin(ptrFrameLayout);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
                headerView.onUIRefreshComplete(ptrFrameLayout);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout,boolean isUnderTouch ,byte status, PtrIndicator ptrIndicator) {
                headerView.onUIPositionChange(ptrFrameLayout,isUnderTouch,status,ptrIndicator);
            }
        });
    }


    @Override
    public View obtainHeaderView() {
        if(null == headerView){
            headerView = new DefaultHeaderView(getContext());
        }
        return headerView;
    }

    @Override
    public boolean canPullDown(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // Uses the library's default test, which lets a pull start only when the content cannot
        // scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout,view,view1);
    }

    @Override
    public void finishRefresh() {
        // refreshComplete lets the frame run its completion UI; clearing the flag lets the next
        // pull notify the listener again.
        refreshComplete();
        refreshing = false;

    }




}
