/*
 * Pull-to-refresh RecyclerView: a PtrFrameLayout whose header is a DefaultHeaderView and whose
 * content is a LoadMoreRecyclerView that scrolls the RecyclerView and footer together and asks for
 * the next page at the bottom. The PtrHandler lets a pull refresh only when that wrapper is at its
 * top and not loading, then starts the refresh once and tells the wrapper, which blocks paging
 * until it ends. An anonymous PtrUIHandler forwards each header state to the header and the
 * wrapper; finishRefresh hides the header until the next reset or refresh begin.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.ui.listeners.ImageLoadScrollListener;
import com.pridatra.app.ui.customeview.layoutmgr.BetterLinearLayoutManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

public class PullRecyclerView extends PullViewBase{

    private RecyclerView recyclerView;
    private DefaultHeaderView headerView;
    private DefaultFooterView footerView;
    private LoadMoreRecyclerView loadMoreView;
    private RecyclerPullListener pullListener;

    private boolean refreshing = false;

    public PullRecyclerView(Context context) {
        super(context);
        initViews(context);
        // Built in code, so onFinishInflate is called by hand after the views are added.
        onFinishInflate();
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Order matters: the RecyclerView and footer must exist before the wrapper is built from
        // them.
        recyclerView = (RecyclerView) obtainContentView();
        headerView = (DefaultHeaderView) obtainHeaderView();
        footerView = (DefaultFooterView) getFooterView();

        setHeaderView(headerView);

        loadMoreView = new LoadMoreRecyclerView(context, recyclerView, footerView);
        addView(loadMoreView);

        setLoadingMinTime(0);
        setEnabledNextPtrAtOnce(true);

        setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PullRecyclerView.this.canRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!refreshing) {
                    // Re-shows the header that finishRefresh hid.
                    headerView.setVisibility(VISIBLE);
                    if (pullListener != null) {
                        pullListener.onRefresh(recyclerView);
                    }

                    headerView.onUIRefreshBegin(frame);
                    //load more reset
                    loadMoreView.reset();

                    refreshing = true;
                    loadMoreView.setRefreshing(refreshing);
                }
            }
        });

        addPtrUIHandler(new PtrUIHandler() {

            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // The refresh is over, so the next pull may call onRefresh again; the wrapper's
                // own onUIReset clears its refreshing flag too.
                refreshing = false;

                headerView.onUIReset(frame);
                loadMoreView.onUIReset(frame);

                headerView.setVisibility(VISIBLE);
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
                headerView.setVisibility(VISIBLE);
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
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());

            // Vertical list with the first item at the top.
            BetterLinearLayoutManager layoutManager = new BetterLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Not fixed size, so adapter changes can change its own size inside the wrapper.
            recyclerView.setHasFixedSize(false);

            // The listener is built with the shared ImageLoader instance and is attached once,
            // when the view is first created.
            recyclerView.addOnScrollListener(new ImageLoadScrollListener(ImageLoader.getInstance(), true, true));

            recyclerView.setItemAnimator(new SlideInRightAnimator());
            // Added and removed items slide for 220 ms each.
            recyclerView.getItemAnimator().setAddDuration(220);
            recyclerView.getItemAnimator().setRemoveDuration(220);
        }

        return recyclerView;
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
        // Refresh needs the outer wrapper scrolled to its top (scrollY 0) and no page load
        // running; the RecyclerView's own scroll position is not checked.
        return loadMoreView.getScrollY() <= 0 && !loadMoreView.isLoading();
    }

    @Override
    public boolean canLoadMore(PtrFrameLayout frame, View content, View header) {
        // Always false; page loads are started by the wrapper's scroll check instead.
        return false;
    }

    @Override
    public void finishRefresh() {
        // Close the header and reset the wrapper's paging state, then hide the header until the
        // next refresh begins or the frame resets.
        refreshComplete();

        headerView.onUIRefreshComplete(this);

        loadMoreView.reset();

        refreshing = false;

        headerView.setVisibility(GONE);
    }

    @Override
    public void finishLoadMore(boolean hasMore, CharSequence message) {
        loadMoreView.finishLoadMore(hasMore, message);
    }

    public void finishLoadMoreQuietly(boolean hasMore) {
        // No message is passed for the footer.
        loadMoreView.finishLoadMore(hasMore, null);
    }

    @Override
    public void showLoadMoreError(String reason) {
        loadMoreView.showLoadMoreError(reason);
    }

    public void setOnPullListener(RecyclerPullListener pullListener) {
        this.pullListener = pullListener;
        // The wrapper gets the same listener so its bottom-of-list loads call onLoadMore.
        loadMoreView.setOnPullListener(pullListener);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Replaces the vertical BetterLinearLayoutManager set in obtainContentView.
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Only replaces this field; loadMoreView keeps the RecyclerView passed to it in initViews.
        this.recyclerView = recyclerView;
    }

    public interface RecyclerPullListener {
        void onRefresh(RecyclerView recyclerView);

        void onLoadMore(RecyclerView recyclerView);
    }
}
