/*
 * Shows a PtrFrameLayout's refresh state as a centered row with a small spinner and a gray status
 * text. setUp registers the view both as the frame's header and as its UI handler, and the frame
 * then drives it through the onUI callbacks. Reset, prepare and complete hide the spinner, begin
 * shows it, and each one sets its own status text. While the user is still pulling,
 * onUIPositionChange switches the text between the pull prompt and the release prompt.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridatra.app.utils.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: a text telling the state and a spinner while refreshing.
 */
public class PtrHeaderView extends LinearLayout implements PtrUIHandler {

    private ProgressBar progressBar;
    private TextView stateText;

    public PtrHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are in dp converted to pixels: 12 dp above and below, a 20 dp square spinner, and
        // 8 dp between the spinner and the text.
        int padding = DensityUtil.dpToPx(context, 12);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        int size = DensityUtil.dpToPx(context, 20);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = DensityUtil.dpToPx(context, 8);
        addView(progressBar, lp);
        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateText.setTextColor(Color.parseColor("#999999"));
        addView(stateText);
        // Puts the view in its idle look before any frame exists; the handler ignores its frame
        // argument, so passing null is accepted here.
        onUIReset(null);
    }

    /**
     * Makes this view the frame's header and lets it follow the frame's states.
     */
    public void setUp(PtrFrameLayout frame) {
        frame.setHeaderView(this);
        frame.addPtrUIHandler(this);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        stateText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        stateText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
        stateText.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        stateText.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Acts only while the user is dragging in the prepare state; once the finger lifts, the
        // refresh callbacks own the text.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && isUnderTouch) {
            int offsetToRefresh = frame.getOffsetToRefresh();
            // Below the frame's refresh offset the text asks to keep pulling, and at or past it
            // the text asks to release; with an offset of 100 px, position 80 shows the pull
            // prompt and 100 or 120 shows the release prompt.
            stateText.setText(ptrIndicator.getCurrentPosY() < offsetToRefresh ? "下拉刷新" : "释放刷新");
        }
    }
}
