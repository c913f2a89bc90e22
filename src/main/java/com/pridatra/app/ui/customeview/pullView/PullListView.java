/*
 * Pull-to-refresh ListView: a PtrFrameLayout whose header is a DefaultHeaderView and whose content
 * is a LoadMoreListView built around the list and a clickable footer. A PtrHandler decides when a
 * pull may refresh and starts it once, guarded by the refreshing flag; an anonymous PtrUIHandler
 * forwards every header state change to both the header and the load-more view. Callers answer a
 * refresh with finishRefresh and a page load with finishLoadMore, finishLoadMoreQuietly or
 * showLoadMoreError.
 */
package com.pridatra.app.ui.customeview.pullView;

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

    private ListView listView;
    private DefaultHeaderView headerView;
    private DefaultFooterView footerView;
    private LoadMoreListView loadMoreView;
    private ListPullListener pullListener;

    private boolean refreshing = false;

    public PullListView(Context context) {
        super(context);
        initViews(context);
        // Built in code, not inflated, so onFinishInflate is called by hand after the views exist.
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
        // The casts in this method require the obtain methods to return a DefaultHeaderView, a
        // ListView and a DefaultFooterView.
        headerView = (DefaultHeaderView) obtainHeaderView();
        setHeaderView(headerView);

        // obtainContentView also assigns the listView field, which setAdapter and getAdapter later
        // use directly.
        loadMoreView = new LoadMoreListView(context, (ListView) obtainContentView());

        footerView = (DefaultFooterView) getFooterView();
        footerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // A footer tap asks for the next page, but only while more pages remain.
                if (loadMoreView.hasMore()) {
                    loadMoreView.loadMore();
                }
            }
        });
        loadMoreView.setFooterView(footerView);

        addView(loadMoreView);

        // No minimum time for the refresh animation, and a new pull can start as soon as the
        // previous one ends.
        setLoadingMinTime(0);
        setEnabledNextPtrAtOnce(true);

        setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PullListView.this.canRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The guard keeps a second begin from calling onRefresh again before onUIReset or
                // finishRefresh clears the flag.
                if (!refreshing) {
                    if (pullListener != null) {
                        pullListener.onRefresh((ListView) obtainContentView());
                    }

                    headerView.onUIRefreshBegin(frame);
                    //load more reset
                    loadMoreView.resetLoadMore();

                    refreshing = true;
                }
            }
        });

        addPtrUIHandler(new PtrUIHandler() {

            @Override
            public void onUIReset(PtrFrameLayout frame) {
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
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouched, byte status, PtrIndicator ptrIndicator) {
                headerView.onUIPositionChange(ptrFrameLayout, isUnderTouched, status, ptrIndicator);
                loadMoreView.onUIPositionChange(ptrFrameLayout, isUnderTouched, status, ptrIndicator);
            }
        });
    }

    @Override
    public View obtainContentView() {
        if (listView == null) {
            listView = new ListView(getContext());
        }
        return listView;
    }

    @Override
    public View obtainHeaderView() {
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
    public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        // No refresh while a page is loading, so the two requests never overlap; otherwise the
        // list must be scrolled to its top.
        if (loadMoreView.isLoading()) {
            return false;
        }

        return PtrDefaultHandler.checkContentCanBePulledDown(frame, obtainContentView(), header);
    }

    @Override
    public boolean canLoadMore(PtrFrameLayout frame, View content, View header) {
        // Always false, so the frame itself never asks for a load-more.
        return false;
    }

    @Override
    public void finishRefresh() {
        // refreshComplete lets the frame close the header; the load-more state is then reset so
        // paging starts over with the refreshed data.
        refreshComplete();

        headerView.onUIRefreshComplete(this);

        loadMoreView.resetLoadMore();

        refreshing = false;
    }

    @Override
    public void finishLoadMore(boolean hasMore, CharSequence message) {
        loadMoreView.onLoadFinished(hasMore, message);
    }

    public void finishLoadMoreQuietly(boolean hasMore) {
        // Same as finishLoadMore with no message for the footer.
        loadMoreView.onLoadFinished(hasMore, null);
    }

    @Override
    public void showLoadMoreError(String reason) {
        loadMoreView.showLoadError(reason);
    }

    /**
     * The same listener receives refresh calls here and load-more calls through loadMoreView.
     */
    public void setOnPullListener(ListPullListener pullListener) {
        this.pullListener = pullListener;
        loadMoreView.setOnPullListener(pullListener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        loadMoreView.setOnScrollListener(onScrollListener);
    }

    public void setOnItemClientListener(AdapterView.OnItemClickListener onItemClientListener) {
        // Item clicks are wired only when the content view is a ListView; otherwise the listener
        // is dropped.
        View contentView = loadMoreView.getContentView();
        if (contentView instanceof ListView) {
            ((ListView) contentView).setOnItemClickListener(onItemClientListener);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public interface ListPullListener {
        public void onRefresh(ListView listView);

        public void onLoadMore(ListView listView);
    }
}
