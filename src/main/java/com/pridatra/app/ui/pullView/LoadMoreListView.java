/*
 * Horizontal LinearLayout wrapping a ListView that loads more items when scrolling stops at the
 * bottom. It installs its own scroll listener on the list, forwards events to any listener given
 * through setOnScrollListener, and records whether the end has been reached. When scrolling goes
 * idle there, tryLoadMore asks the pull listener for more, unless no more is expected or a refresh
 * is running. As a PtrUIHandler it tracks refresh state; setLoadResult, showLoadError and
 * resetLoadMore clear the loading flag and adjust the footer.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 功能描述: 带加载功能的listview
 */

public class LoadMoreListView extends LoadMoreViewBase implements PtrUIHandler{
    private ListView listView;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Recomputed on every scroll event; true once the visible range reaches the last or
     * next-to-last adapter position.
     */
    private boolean atBottom = false;
    private boolean loadingMore = false;
    private boolean hasMore = true;
    private boolean refreshing = false;
    private DefaultFooterView footerView;
    /**
     * Receives onLoadMore with the ListView. loadingMore stays true until setLoadResult,
     * showLoadError or resetLoadMore clears it.
     */
    private PullListView.ListPullListener pullListener;

    public LoadMoreListView(Context context,ListView listView) {
        super(context);
        this.listView = listView;
        initView(context);
    }


    /**
     * 初始化
     * @param context
     */
    private void initView(Context context){
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(rootParams);
        setOrientation(LinearLayout.HORIZONTAL);
        /***listview包装初始化*/
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if(null != scrollListener){
                    scrollListener.onScrollStateChanged(absListView,i);
                }
                // Loading waits for scrolling to stop rather than firing on every scroll frame.
                if(i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom){
                    tryLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if(null != scrollListener){
                    scrollListener.onScroll(absListView,i,i1,i2);
                }
                // For example, first visible 10, 6 visible and 17 in total gives 16 >= 16, so
                // atBottom is true. The total includes header and footer views.
                atBottom = i + i1 >= i2 - 1;
            }
        });
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(listView);
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public void addFooter(View footerView) {
        // A footer is added only if the list has none yet and already has an adapter.
        if(listView.getFooterViewsCount() <= 0 && listView.getAdapter() != null) {
            listView.addFooterView(footerView);
        }
    }

    @Override
    public void removeFooter(View footerView) {
        // Removal is tried only when the adapter is the HeaderViewListAdapter that ListView wraps
        // around its adapter once headers or footers are present.
        if(listView.getFooterViewsCount() > 0 && listView.getAdapter() instanceof HeaderViewListAdapter) {
            listView.removeFooterView(footerView);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnPullListener(PullListView.ListPullListener listener){
        this.pullListener = listener;
    }

    /**
     * 尝试加载更多
     */
    private void tryLoadMore(){
        // Blocked while a pull-to-refresh runs or once hasMore is false; repeat calls during a
        // load are filtered in startLoadMore.
        if(hasMore && !refreshing) {
            startLoadMore();
        }
    }

    /**
     * 开始加载更多
     */
    public void startLoadMore(){
        // A second call while already loading does not notify the listener again, but the footer
        // is still shown and told that loading began.
        if(null != pullListener && !loadingMore){
            pullListener.onLoadMore(listView);
        }

        if(indexOfChild(footerView) == -1) {
            addFooter(footerView);
        }
        // setFooterView must have been called before the first load, because the footer is used
        // here without a check.
        footerView.onLoadMoreBegin(this);
        loadingMore = true;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setFooterView(DefaultFooterView footerView) {
        this.footerView = footerView;
    }

    /**
     * 设置加载更多后的显示文本
     * @param hasMore
     * @param footerText
     */
    public void setLoadResult(boolean hasMore, CharSequence footerText){
        // Both branches clear loadingMore, so the next idle stop at the bottom can be considered
        // again.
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
        // The footer shows errorMsg without the spinner. Clearing the flag lets the next idle stop
        // at the bottom try again.
        footerView.onLoadMoreFailed(this, 0, errorMsg);
        loadingMore = false;
    }


    /**
     * 重置
     */
    public void resetLoadMore(){
        // Expects more data again and removes the footer, so the list starts load-more from
        // scratch.
        loadingMore = false;
        hasMore = true;
        removeFooter(footerView);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        // Clearing refreshing on reset, begin and complete makes tryLoadMore skip loads only
        // between refresh begin and its end.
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

    public boolean isHasMore() {
        return hasMore;
    }
}
