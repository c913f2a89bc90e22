/*
 * Pull-to-refresh frame around a ListView, with a header above and a tappable load-more footer
 * below. initViews wraps the lazily created list in a LoadMoreListView. It installs a PtrHandler
 * that allows a refresh only when the list is at its top and no load-more is running. A
 * PtrUIHandler forwards every pull phase to both the header and the load-more view. The refreshing
 * flag is set when a refresh begins and cleared in onUIReset or finishRefresh, so a pull tells the
 * listener only once.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PullListView extends PullViewBase {
    private LoadMoreListView loadMoreView;
    private DefaultHeaderView headerView;
    private DefaultFooterView footerView;
    private ListPullListener pullListener;

    private ListView listView;

    /**
     * While true, later onRefreshBegin calls do nothing; onUIReset and finishRefresh clear it.
     */
    private boolean refreshing=false;// 解决 刷新变多次问题

    public PullListView(Context context) {
        super(context);
        initViews(context);
        // The code-only constructor has no inflater to call onFinishInflate, so it calls it itself
        // after initViews has added the header and load-more view as children.
        onFinishInflate();
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // getHeaderView creates and stores headerView here, before either handler below can use
        // it.
        setHeaderView(getHeaderView());

        // This first getContentView call creates listView, so setAdapter and getAdapter find it
        // non-null after construction.
        loadMoreView = new LoadMoreListView(context, (ListView) getContentView());
        // The local shadows the field but holds the same instance, since getFooterView stores what
        // it creates.
        DefaultFooterView footerView = (DefaultFooterView) getFooterView();
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap starts a load only while more data is flagged, so after
                // setLoadMoreEnabled(false) taps do nothing.
                if (loadMoreView.isHasMore()) {
                    loadMoreView.startLoadMore();
                }
            }
        });
        loadMoreView.setFooterView(footerView);
        addView(loadMoreView);

        // No minimum refresh time, and a new pull may start as soon as the last one ends.
        setLoadingMinTime(0);
        setEnabledNextPtrAtOnce(true);
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return checkCanDoRefresh2(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!refreshing) {
                    if (pullListener != null) {
                        pullListener.onRefresh((ListView) getContentView());
                    }
                    headerView.onUIRefreshBegin(frame);
                    // Load-more state is reset at each refresh start, as it is again in
                    // finishRefresh.
                    loadMoreView.resetLoadMore();
                    refreshing = true;
                }
            }
        });
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // Clearing the flag when the frame is back at rest lets the next pull notify the
                // listener again.
                refreshing = false;
                headerView.onUIReset(frame);
                loadMoreView.onUIReset(frame);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                headerView.onUIRefreshPrepare(frame);
                loadMoreView.onUIRefreshPrepare(frame);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                headerView.onUIRefreshBegin(frame);
                loadMoreView.onUIRefreshBegin(frame);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                headerView.onUIRefreshComplete(frame);
                loadMoreView.onUIRefreshComplete(frame);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                headerView.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                loadMoreView.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }
        });
    }

    @Override
    public View getContentView() {
        if (listView == null) {
            listView = new ListView(getContext());
        }
        return listView;
    }

    @Override
    public View getHeaderView() {
        if (headerView == null) {
            headerView = new DefaultHeaderView(getContext());
        }
        return headerView;
    }

    @Override
    public View getFooterView() {
        if (footerView == null) {
            footerView = new DefaultFooterView(getContext());
        }
        return footerView;
    }

    @Override
    public boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header) {
        // The library's pull-down check is given listView itself rather than the content argument,
        // and an active load-more blocks the refresh.
        return !loadMoreView.isLoadingMore() && PtrDefaultHandler.checkContentCanBePulledDown(frame, getContentView(), header);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
        // The frame never starts a load-more; the load-more view and the footer tap do that.
        return false;
    }

    @Override
    public void finishRefresh() {
        // Ends the frame's refresh, tells the header directly, resets load-more, then clears the
        // flag so the next pull notifies again.
        refreshComplete();
        headerView.onUIRefreshComplete(this);
        loadMoreView.resetLoadMore();
        refreshing = false;
    }

    @Override
    public void setLoadMoreEnabled(boolean more, CharSequence text) {
        // The single-argument overload below passes null for the text.
        loadMoreView.setLoadResult(more, text);
    }

    public void setLoadMoreEnabled(boolean more) {
        loadMoreView.setLoadResult(more, null);
    }

    @Override
    public void setLoadMoreMessage(String msg) {
        loadMoreView.showLoadError(msg);
    }

    public void setOnPullListener(ListPullListener pullListener) {
        this.pullListener = pullListener;
        // The same listener gets onRefresh from onRefreshBegin here and onLoadMore through the
        // load-more view.
        loadMoreView.setOnPullListener(pullListener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        loadMoreView.setOnScrollListener(l);
    }

    public void setOnItemClientListener(AdapterView.OnItemClickListener listener) {
        View contentView = loadMoreView.getContentView();
        // The listener is set only when the load-more view's content is a ListView; otherwise it
        // is dropped.
        if (contentView instanceof ListView) {
            ListView lv = (ListView) contentView;
            lv.setOnItemClickListener(listener);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    /**
     * 上拉刷新监听
     */
    public interface ListPullListener {
        /**
         * Called once per pull, with the wrapped list.
         */
        void onRefresh(ListView listView);

        /**
         * Reached through the load-more view, which receives the listener in setOnPullListener.
         */
        void onLoadMore(ListView  listView);
    }
}
