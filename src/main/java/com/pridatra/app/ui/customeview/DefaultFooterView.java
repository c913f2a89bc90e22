package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridatra.app.utils.DensityUtil;

/**
 * Centered spinner and text, sized as a full-width RecyclerView row.
 */
public class DefaultFooterView extends FooterView {

    private ProgressBar progressBar;
    private TextView loadingText;

    public DefaultFooterView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dpToPx(context, 10);
        layout.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = DensityUtil.dpToPx(context, 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = DensityUtil.dpToPx(context, 8);
        layout.addView(progressBar, lp);
        loadingText = new TextView(context);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loadingText.setTextColor(Color.parseColor("#999999"));
        layout.addView(loadingText);
        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}
