/*
 * Builds a load-more footer in code: a centered horizontal row holding an inflated progress
 * spinner and a red status label. It then switches which of the two is shown as LoadMoreListener
 * callbacks arrive. onLoadMore shows both with the loading text, a state change hides both, and a
 * failure shows only the error message. setFinished either shows an end-of-list message or hides
 * everything.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.utils.DensityUtil;

/**
 * <p>
 * 默认加载更多view
 */
public class DefaultFooterView extends FrameLayout implements LoadMoreListener {

    private ProgressBar progressBar;
    private TextView loadingText;

    public DefaultFooterView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // AbsListView params are used because this view goes into a ListView as a footer row; the
        // match_parent width lets the inner row center across the list.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        layout.setPadding(0, DensityUtil.dpToPxGlobal(10f), 0, DensityUtil.dpToPxGlobal(10f));
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        childLp.gravity = Gravity.CENTER;
        // The row is passed only so the layout's root attributes are read; attaching happens
        // explicitly through addView, after childLp replaces those params.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.ptr_progressbar, layout, false);
        progressBar.setLayoutParams(childLp);
        progressBar.setPadding((DensityUtil.dpToPxGlobal(5f)), 0, (DensityUtil.dpToPxGlobal(5f)), 0);
        layout.addView(progressBar);
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.RED);
        loadingText.setTextSize(16);
        // childLp is shared by the spinner and the label, so both center vertically within the
        // row.
        loadingText.setLayoutParams(childLp);
        layout.addView(loadingText);
        addView(layout);
    }

    public void setText(CharSequence text) {
        loadingText.setText(text);
    }

    @Override
    public void onLoadMore(LoadMoreViewBase loadMoreContainer) {
        // The visibility checks skip redundant setVisibility calls when the footer is already
        // showing.
        loadingText.setText(R.string.is_loading);
        if (progressBar.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }
        if (loadingText.getVisibility() != VISIBLE) {
            loadingText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onLoadMoreStateChanged(LoadMoreViewBase listViewContainer,
                                       boolean isLoading, boolean hasMore) {
        progressBar.setVisibility(GONE);
        loadingText.setVisibility(GONE);
    }

    @Override
    public void onLoadMoreCancel(LoadMoreViewBase loadMoreContainer) {

    }

    @Override
    public void onLoadMoreFailed(LoadMoreViewBase loadMoreContainer, int errorCode, String errorMsg) {
        progressBar.setVisibility(GONE);
        loadingText.setText(errorMsg);
        loadingText.setVisibility(VISIBLE);
    }


    /**
     * @param lastPage 是否最后一页
     */
    public void setFinished(boolean lastPage, CharSequence text) {
        // A null or empty text falls back to the default no-more string; when lastPage is false,
        // the spinner and label are both hidden instead.
        if (lastPage) {
            if (!TextUtils.isEmpty(text)) {
                loadingText.setText(text);
            } else {
                loadingText.setText(R.string.ptr_no_more);
            }
            progressBar.setVisibility(GONE);
            loadingText.setVisibility(VISIBLE);
        } else {
            onLoadMoreStateChanged(null, false, false);
        }
    }
}
