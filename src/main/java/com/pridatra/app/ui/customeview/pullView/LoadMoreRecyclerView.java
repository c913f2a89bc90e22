/*
 * Puts a RecyclerView and a footer in one vertical column inside a scroll container, and asks for
 * the next page when the container is scrolled to its bottom. maybeLoadMore shows the footer,
 * tells it a load began and calls the pull listener. Three flags gate it: loading blocks repeats
 * until finishLoadMore or showLoadMoreError clears it, refreshing blocks loads during
 * pull-to-refresh, and hasMore stops loads once cleared until reset.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class LoadMoreRecyclerView extends LoadMoreViewBaseCompat
        implements PtrUIHandler {

    private RecyclerView recyclerView;
    private DefaultFooterView footerView;
    /**
     * Only child of this container; the RecyclerView is at index 0 and the footer, while shown, at
     * index 1.
     */
    private LinearLayout footerContainer;
    private PullRecyclerView.RecyclerPullListener pullListener;

    private boolean loading = false;
    private boolean refreshing = false;
    private boolean hasMore = true;

    /**
     * Y of the last ACTION_DOWN; drags are measured from the press point, not from the previous
     * move.
     */
    private int lastTouchY = 0;
    private int touchSlop = 0;

    public LoadMoreRecyclerView(Context context, RecyclerView recyclerView, DefaultFooterView defaultFooterView) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        footerContainer = new LinearLayout(context);
        footerContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        footerContainer.setOrientation(LinearLayout.VERTICAL);

        footerView = defaultFooterView;

        this.recyclerView = recyclerView;
        this.recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        footerContainer.addView(recyclerView);

        addView(footerContainer);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    private void maybeLoadMore() {
        // loading is set only on this path, after loadMore; a direct loadMore call leaves it
        // false.
        if (!loading && !refreshing && hasMore) {
            loadMore();
            loading = true;
        }
    }

    public void loadMore() {
        addFooterView(footerView);

        footerView.onLoadMore(null);

        if (pullListener != null) {
            pullListener.onLoadMore(recyclerView);
        }
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    @Override
    public void addFooterView(View view) {
        if (footerContainer.indexOfChild(view) == -1) {
            // Index 1 places the footer below the RecyclerView; the check keeps repeat loads from
            // adding it twice.
            footerContainer.addView(view, 1);
        }
    }

    @Override
    public void removeFooterView(View view) {
        if (footerContainer.indexOfChild(view) != -1) {
            this.footerContainer.removeView(view);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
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
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouched, byte status, PtrIndicator ptrIndicator) {

    }

    public void reset() {
        hasMore = true;
        loading = false;
        refreshing = false;
    }

    /**
     * Both branches clear loading; the first clears hasMore and shows message on the footer, the
     * second removes the footer.
     */
    public void finishLoadMore(boolean hasMore, CharSequence message) {
        if (hasMore) {
            this.hasMore = false;
            loading = false;
            footerView.setFinished(true, message);
        } else {
            removeFooterView(footerView);
            loading = false;
        }
    }

    /**
     * hasMore stays set, so the next scroll to the bottom tries again.
     */
    public void showLoadMoreError(String reason) {
        footerView.onLoadMoreFailed(null, 0, reason);
        loading = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Bottom edge of the visible window in content coordinates: height 800 at scrollY 1200
        // gives 2000, reaching a 2000-pixel child and starting a load.
        final int halfScrollY = this.getMeasuredHeight() + this.getScrollY();
        // Child 0 is footerContainer, so this is the full content height, footer included.
        final int bottomY = getChildAt(0).getMeasuredHeight();

        if (halfScrollY >= bottomY) {
            maybeLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return interceptTouch(event);
    }

    private boolean interceptTouch(MotionEvent event) {
        boolean intercept = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastTouchY;
                // A drag beyond touchSlop is taken by this container instead of the RecyclerView;
                // with a slop of 16, a 20-pixel move is intercepted.
                intercept = Math.abs(deltaY) > touchSlop;
                if (intercept) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * PullRecyclerView sets this when a refresh begins so no page load starts during it.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setOnPullListener(PullRecyclerView.RecyclerPullListener pullListener) {
        this.pullListener = pullListener;
    }
}
