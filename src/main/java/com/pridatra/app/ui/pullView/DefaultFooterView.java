/*
 * Footer shown under a list while more items load: a centred row with a progress spinner and a red
 * status text. The load-more view calls onLoadMoreBegin to show the spinner with the loading text,
 * onLoadMoreFailed to show an error message without the spinner, and onLoadMoreResult to hide
 * both. setFooterState lets the owner either show a final text or hide the footer's contents.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.utils.DensityUtil;

/**
 * 功能描述: 默认pulllistview的footer
 */

public class DefaultFooterView extends FrameLayout implements LoadMoreListener {
    private ProgressBar progressBar;
    private TextView textView;

    public DefaultFooterView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化自定义脚布局
     *
     * @param context
     */
    private void initView(Context context) {
        // AbsListView params let the footer be added to a ListView as a footer view, at full width
        // and only as tall as its contents.
        AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(rootParams);
        LinearLayout container = new LinearLayout(context);
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        // 10dp of padding above and below the spinner and text gives the footer its height.
        container.setPadding(0, DensityUtil.dpToPxGlobal(10f), 0, DensityUtil.dpToPxGlobal(10f));
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsProgress = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsProgress.gravity = Gravity.CENTER;
        // Inflated against container with attachToRoot false, so the layout's params are resolved
        // but the bar is only added by the explicit addView below.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.ptr_progressbar, container, false);
        progressBar.setLayoutParams(paramsProgress);
        progressBar.setPadding(DensityUtil.dpToPxGlobal(5f), 0, DensityUtil.dpToPxGlobal(5f), 0);
        container.addView(progressBar);

        textView = new TextView(context);
        textView.setTextColor(Color.RED);
        textView.setTextSize(16);
        // The text reuses the spinner's centred params, so both sit on the same vertical centre
        // line.
        textView.setLayoutParams(paramsProgress);
        container.addView(textView);

        addView(container);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }


    @Override
    public void onLoadMoreBegin(final LoadMoreViewBase frame) {
        textView.setText(R.string.ptr_loading);
        // Both views are made visible again, because an earlier onLoadMoreResult or
        // onLoadMoreFailed may have hidden them.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (textView.getVisibility() != View.VISIBLE) {
            textView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoadMoreResult(final LoadMoreViewBase frame, boolean hasMore, boolean success) {
        // Both views go GONE, so only the container's padding remains; the arguments are not read.
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore(final LoadMoreViewBase frame) {

    }

    @Override
    public void onLoadMoreFailed(final LoadMoreViewBase frame, final int errorCode, String errorMessage) {
        progressBar.setVisibility(View.GONE);
        textView.setText(errorMessage);
        textView.setVisibility(View.VISIBLE);
    }

    public void setFooterState(boolean haveMoreData, CharSequence text) {
        // When true, it shows text, or the ptr_no_more string if text is null or empty, with the
        // spinner hidden. When false, it hides both views through onLoadMoreResult, which does not
        // read its null frame argument.
        if (haveMoreData) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setText(R.string.ptr_no_more);
            }
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            onLoadMoreResult(null, false, false);
        }
    }

}
