/*
 * Callbacks a load-more view reports through: a load request, its start, its result with a
 * more-data flag, and failures.
 */
package com.pridatra.app.ui.pullView;

public interface LoadMoreListener {

    void onLoadMoreBegin(LoadMoreViewBase loadMoreView);

    void onLoadMoreResult(LoadMoreViewBase loadMoreView, boolean success, boolean hasMore);

    void onLoadMoreFailed(LoadMoreViewBase loadMoreView, int errorCode, String errorMessage);

    void onLoadMore(LoadMoreViewBase loadMoreView);
}
