/*
 * ScrollView holding a vertical LinearLayout with a RecyclerView and, during loading, a footer
 * below it; reaching the bottom of the scroll triggers loading more. onScrollChanged compares the
 * scroll position with the content height and calls tryLoadMore, which sets loadingMore and calls
 * startLoadMore to insert the footer, show its loading state and notify the pull listener. Refresh
 * callbacks and setRefreshing block loads during a refresh. Vertical moves beyond the touch slop
 * are intercepted so that the ScrollView, not the RecyclerView, scrolls.
 */
package com.pridatra.app.ui.pullView;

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

/**
 * 功能描述: 带滑动加载更多的RecyclerView(用ScrollView包装)
 */

public class LoadMoreRecyclerView extends LoadMoreViewBaseCompat implements PtrUIHandler {
    private RecyclerView recyclerView;
    private LinearLayout container;
    private DefaultFooterView footerView;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private boolean hasMore = true;
    /**
     * Y of the last ACTION_DOWN, in pixels; shouldIntercept measures drag distance from it.
     */
    private int lastTouchY = 0;
    /**
     * System touch slop in pixels, read once in the constructor.
     */
    private int touchSlop = 0;
    private PullRecyclerView.RecyclerPullListener pullListener;
    public LoadMoreRecyclerView(Context context, RecyclerView recyclerView, DefaultFooterView footerView) {
        super(context);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(rootParams);

        container = new LinearLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);

        this.footerView = footerView;
        this.recyclerView = recyclerView;
        this.recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The RecyclerView is the container's first child, at index 0; addFooter relies on this to
        // place the footer after it.
        container.addView(this.recyclerView);
        addView(container);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }


    /**
     * 尝试加载更多
     */
    private void tryLoadMore(){
        // Runs on every scroll change at the bottom; the three flags stop overlapping loads, loads
        // during a refresh and loads after the end.
        if(!loadingMore && !refreshing && hasMore) {
            // The flag is set here, not in startLoadMore, so a direct call to startLoadMore does
            // not set it. It is set first, so a result the listener delivers at once clears it.
            loadingMore = true;
            startLoadMore();
        }
    }

    public void startLoadMore(){
        // addFooter inserts the footer only when it is absent, so repeated loads never add it
        // twice.
        addFooter(footerView);
        // A null frame is passed because DefaultFooterView.onLoadMoreBegin does not read it.
        footerView.onLoadMoreBegin(null);
        if(null != pullListener){
            pullListener.onLoadMore(recyclerView);
        }
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }


    @Override
    public void addFooter(View footerView) {
        if(container.indexOfChild(footerView) == -1){
            // Index 1 puts the footer right below the RecyclerView.
            container.addView(footerView, 1);
        }

    }

    @Override
    public void removeFooter(View footerView) {
        if (container.indexOfChild(footerView) != -1) {
            container.removeView(footerView);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        refreshing = false;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

    }


    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        refreshing = true;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        refreshing = false;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean b, byte b1, PtrIndicator ptrIndicator) {

    }

    /**
     * 重置
     */
    public void resetLoadMore(){
        // Unlike the list version, this also clears refreshing, and it leaves the footer in place.
        hasMore = true;
        loadingMore = false;
        refreshing = false;
    }

    /**
     * 设置加载更多后的显示文本
     * @param hasMore
     * @param footerText
     */
    public void setLoadResult(boolean hasMore, CharSequence footerText){
        // Both branches clear loadingMore, so a later scroll to the bottom can load again.
        if (hasMore){
            this.hasMore = false;
            loadingMore = false;
            footerView.setFooterState(true, footerText);
        }else{
            removeFooter(footerView);
            loadingMore = false;
        }

    }

    public void showLoadError(String errorMsg){
        // The footer shows errorMsg; clearing the flag lets the next scroll to the bottom retry.
        footerView.onLoadMoreFailed(null, 0, errorMsg);
        loadingMore = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: scrollY 500 plus height 800 against a container 1300 tall gives 1300 >= 1300,
        // so a load is attempted. Child 0 is the container.
        if (getScrollY() + getMeasuredHeight() >= getChildAt(0).getMeasuredHeight()){
            tryLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldIntercept(ev);
    }

    private boolean shouldIntercept(MotionEvent e){
        boolean result;
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Only the start position is stored; the decision is left to ScrollView.
                lastTouchY = (int)e.getY();
                result = super.onInterceptTouchEvent(e);
                break;
            case MotionEvent.ACTION_MOVE:
                float yDelta = Math.abs(e.getY() - lastTouchY);
                // Example: with a slop of 16, a finger 20px above or below the down point is
                // intercepted. lastTouchY is not updated on moves, so the distance is always
                // measured from the down point, and horizontal travel is ignored.
                if (yDelta > touchSlop){
                    result = true;
                }else{
                    result = super.onInterceptTouchEvent(e);
                }
                break;
            default:
                result = super.onInterceptTouchEvent(e);
                break;
        }
        return result;
    }
    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Lets the owner block or allow loading without going through the PtrUIHandler callbacks.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setOnPullListener(PullRecyclerView.RecyclerPullListener listener){
        this.pullListener = listener;
    }
}
