/*
 * Callback contract for load-more progress: each method receives the load-more view involved, plus
 * the new state flags or a failure code and reason.
 */
package com.pridatra.app.ui.customeview.pullView;

public interface LoadMoreListener {
    public void onLoadMore(LoadMoreViewBase loadMoreView);

    public void onLoadMoreStateChanged(LoadMoreViewBase loadMoreViewBase, boolean hasMore, boolean isLoading);

    public void onLoadMoreFailed(LoadMoreViewBase loadMoreViewBase, int code, String reason);

    public void onLoadMoreCancel(LoadMoreViewBase loadMoreViewBase);
}
