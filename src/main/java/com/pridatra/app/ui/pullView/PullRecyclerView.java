/*
 * Pull-to-refresh frame around a RecyclerView, built like the list version but with the footer
 * passed straight to a LoadMoreRecyclerView. initViews first resolves the lazily created list,
 * header and footer, then installs a PtrHandler and a PtrUIHandler. A refresh may start only when
 * the load-more container is not scrolled down and no load is running. onRefreshBegin notifies the
 * listener once per pull, resets load-more, and tells the load-more view that a refresh is under
 * way. The refreshing flag is cleared in onUIReset and finishRefresh.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.app.ui.customeview.layoutmgr.BetterLinearLayoutManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PullRecyclerView extends PullViewBase {
    private LoadMoreRecyclerView loadMoreView;
    private DefaultHeaderView headerView;
    private DefaultFooterView footerView;
    private RecyclerPullListener pullListener;


    private RecyclerView recyclerView;

    /**
     * While true, later onRefreshBegin calls do nothing.
     */
    private boolean refreshing=false;// 解决 刷新变多次问题

    public PullRecyclerView(Context context) {
        super(context);
        initViews(context);
        // No inflater calls onFinishInflate for a code-built view, so the constructor calls it
        // after initViews has added the children.
        onFinishInflate();
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The fields are filled here in order because the handlers and the load-more view below
        // read them.
        recyclerView = (RecyclerView) getContentView();
        headerView= (DefaultHeaderView) getHeaderView();
        footerView=(DefaultFooterView)getFooterView();

        setHeaderView(headerView);

        // The footer is fixed when the load-more view is built; there is no click handler on it
        // here.
        loadMoreView = new LoadMoreRecyclerView(context,recyclerView,footerView);

        addView(loadMoreView);

        setLoadingMinTime(0);
        // No minimum refresh time, and a new pull may start as soon as the last one ends.
        setEnabledNextPtrAtOnce(true);
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return checkCanDoRefresh2(frame,content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!refreshing) {
                    if (pullListener != null) {
                        pullListener.onRefresh(recyclerView);
                    }
                    headerView.onUIRefreshBegin(frame);
                    loadMoreView.resetLoadMore();
                    refreshing = true;
                    // Passed after the flag is set, so the load-more view sees true for the
                    // running refresh.
                    loadMoreView.setRefreshing(refreshing);
                }
            }
        });
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // Clearing the flag at rest lets the next pull notify the listener again.
                refreshing=false;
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
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            // The default layout is vertical and not reversed; setLayoutManager can replace it.
            BetterLinearLayoutManager lm=new BetterLinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(lm);
        }
        return recyclerView;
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
        // The gate uses the load-more container's own scrollY, so a refresh may start only while
        // that container is at or above zero offset and no load is running.
        return loadMoreView.getScrollY() <= 0 && !loadMoreView.isLoadingMore();
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
        // The frame never starts a load-more itself.
        return false;
    }

    @Override
    public void finishRefresh() {
        // Ends the frame's refresh, tells the header directly, resets load-more, and clears the
        // flag for the next pull.
        refreshComplete();
        headerView.onUIRefreshComplete(this);
        loadMoreView.resetLoadMore();
        refreshing = false;
    }

    @Override
    public void setLoadMoreEnabled(boolean more, CharSequence text) {
        loadMoreView.setLoadResult(more, text);
    }

    public void setLoadMoreEnabled(boolean more) {
        // Passes null as the no-more text.
        loadMoreView.setLoadResult(more, null);
    }

    @Override
    public void setLoadMoreMessage(String msg) {
        loadMoreView.showLoadError(msg);
    }

    public void setOnPullListener(RecyclerPullListener pullListener) {
        this.pullListener = pullListener;
        // The load-more view keeps the same listener to call onLoadMore.
        loadMoreView.setOnPullListener(pullListener);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout){
        // Replaces the vertical BetterLinearLayoutManager set in getContentView.
        recyclerView.setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        recyclerView.setAdapter(adapter);
    }

    public interface RecyclerPullListener {
        /**
         * 刷新回调
         * @param recyclerView
         */
        void onRefresh(RecyclerView recyclerView);

        /**
         * 加载更多回调
         * @param recyclerView
         */
        void onLoadMore(RecyclerView recyclerView);
    }
}
