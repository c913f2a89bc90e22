/*
 * Wraps a ListView in a container that triggers paging. init installs the list's scroll listener,
 * which first chains to any listener set through setOnScrollListener, tracks whether the end of
 * the list is in view, and calls loadMoreIfNeeded when scrolling stops there. loadMore notifies
 * the pull listener, attaches the DefaultFooterView and puts it into its loading state; the caller
 * then reports back through onLoadFinished or showLoadError. As a PtrUIHandler it mirrors the
 * refresh stages into a flag that blocks paging during a refresh. setFooterView must be called
 * before any load, because the paging methods use footerView directly.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * <p>
 * 带加载更多的 ListView 容器
 */
public class LoadMoreListView extends LoadMoreViewBase implements PtrUIHandler {


    private AbsListView.OnScrollListener scrollListener;
    private boolean atBottom = false;//是否滚到底部
    private PullListView.ListPullListener pullListener;
    private DefaultFooterView footerView;
    /**
     * Stops repeated onLoadMore calls to the pull listener until onLoadFinished, showLoadError or
     * resetLoadMore clears it.
     */
    private boolean loading = false;
    /**
     * Turns false only on a finished load with noMore set, and only resetLoadMore turns it back to
     * true.
     */
    private boolean hasMore = true;
    private boolean refreshing = false;
    private ListView listView;

    public LoadMoreListView(Context context, ListView listView) {
        super(context);
        this.listView = listView;
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(HORIZONTAL);
        // This takes the list's single scroll listener slot, which is why outside listeners go
        // through setOnScrollListener and are called first from inside.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                // Paging is considered only when scrolling comes to rest, not on every scroll
                // frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (atBottom) {
                        loadMoreIfNeeded();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The end counts as reached one item early, and totalItemCount includes header and
                // footer rows; for example, 20 rows with first visible 12 and 7 visible gives 19
                // >= 19, so atBottom is true.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }
            }
        });
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(listView);
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public void addFooterView(View footerView) {
        // At most one footer is added, and only once the list has an adapter.
        if (listView.getFooterViewsCount() <= 0 && listView.getAdapter() != null) {
            listView.addFooterView(footerView);
        }
    }

    @Override
    public void removeFooterView(View footerView) {
        // The instanceof check confirms the adapter is the header/footer wrapper that ListView
        // uses once footers are present.
        if (listView.getFooterViewsCount() > 0
                && listView.getAdapter() instanceof HeaderViewListAdapter) {
            listView.removeFooterView(footerView);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnPullListener(PullListView.ListPullListener listPullListener) {
        this.pullListener = listPullListener;
    }

    /**
     * 加载更多
     */
    private void loadMoreIfNeeded() {
        // Paging is skipped after the last page and while a pull-to-refresh is in progress.
        if (!hasMore || refreshing) {
            return;
        }
        loadMore();
    }

    public void loadMore() {
        // The listener is skipped while loading, but the footer is still attached and reset to its
        // loading state on every call.
        if (pullListener != null && !loading) {
            pullListener.onLoadMore(listView);
        }
        // indexOfChild looks at this container's own children, not the list's footers;
        // addFooterView's own count check is what keeps the list at one footer.
        if (indexOfChild(footerView) == -1) {
            addFooterView(footerView);
        }
        footerView.onLoadMore(this);
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setFooterView(DefaultFooterView footerView) {
        this.footerView = footerView;
    }

    public void onLoadFinished(boolean noMore, CharSequence text) {
        // noMore keeps the footer showing the end message and stops further paging; otherwise the
        // footer is removed until the next loadMore adds it again.
        if (noMore) {
            hasMore = false;
            loading = false;
            footerView.setFinished(true, text);
        } else {
            removeFooterView(footerView);
            loading = false;
        }
    }

    public void showLoadError(String text) {
        // Leaves the footer attached with the error text; loading is cleared and hasMore is
        // unchanged, so the next idle stop at the bottom calls loadMore again.
        footerView.onLoadMoreFailed(this,0,text);
        loading = false;
    }

    public boolean hasMore() {
        return hasMore;
    }


    public void resetLoadMore() {
        // Restores the initial paging state and detaches the footer, so paging can start again
        // over new data.
        loading = false;
        hasMore = true;
        removeFooterView(footerView);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // While this object is registered as a UI handler, refreshing mirrors the refresh stages:
        // it is set at begin and cleared at complete and reset, which blocks loadMoreIfNeeded
        // during a refresh.
        refreshing = false;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        refreshing = false;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                                   byte status, PtrIndicator ptrIndicator) {
    }


}
