/*
 * Wires a pull-to-refresh layout with the default header. init installs the header and a
 * PtrHandler that decides when a pull may start and fires the refresh listener. It also installs a
 * PtrUIHandler that forwards each UI stage to the header. The refreshing flag keeps onRefresh to
 * one call per refresh; it is cleared when the UI resets or when finishRefresh runs.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * <p>
 * 下拉刷新布局
 */

public class DefaultPtrLayout extends PtrLayoutBase {

    private DefaultHeaderView headerView;
    /**
     * Guards against firing refreshListener twice for one refresh; it is set after the first
     * onRefreshBegin and cleared by onUIReset or finishRefresh.
     */
    private boolean refreshing = false;


    public DefaultPtrLayout(Context context) {
        super(context);
        init(context);
    }

    public DefaultPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(final Context context) {
        // obtainHeaderView creates headerView on its first call, so the field is set before the UI
        // handler below starts forwarding to it.
        setHeaderView(obtainHeaderView());
        setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return canRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshing is set even with no listener registered, so a listener added during a
                // refresh is not called for that refresh.
                if (!refreshing) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh(DefaultPtrLayout.this);
                    }
                    refreshing = true;
                }
            }
        });

        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // Clearing the flag here covers refreshes that end through the layout's own reset
                // rather than through finishRefresh.
                refreshing = false;
                headerView.onUIReset(frame);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                headerView.onUIRefreshPrepare(frame);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                headerView.onUIRefreshBegin(frame);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                headerView.onUIRefreshComplete(frame);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                headerView.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }
        });
    }

    @Override
    public View obtainHeaderView() {
        if (headerView == null) {
            headerView = new DefaultHeaderView(getContext());
        }
        return headerView;
    }

    @Override
    public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        // Lets a pull start only when the library's default check finds that the content view
        // cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void finishRefresh() {
        // Ends the refresh in the frame layout and re-arms onRefresh for the next pull.
        refreshComplete();
        refreshing = false;
    }

}
