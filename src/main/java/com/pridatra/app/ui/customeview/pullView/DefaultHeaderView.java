/*
 * Draws the pull-to-refresh header from three centered children stacked in one FrameLayout, and
 * shows one combination of them for each PtrUIHandler stage. The children are a ring that fills as
 * the user pulls, a spinner for the loading phase and a completion image. The refresh layout calls
 * reset and prepare to show a fresh ring, begin to swap in the spinner, and complete to show the
 * ring with the image. onUIPositionChange runs on each movement to advance the ring's percent.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;
import com.pridatra.app.R;
import com.pridatra.app.utils.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * <p>
 * PullListView 头部View
 */
public class DefaultHeaderView extends FrameLayout implements PtrUIHandler {

    private ProgressBar progressBar;
    private RingView ringView;
    private int status;
    private ImageView completeImage;

    public DefaultHeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setPadding(0, DensityUtil.dpToPxGlobal(6f), 0, DensityUtil.dpToPxGlobal(6f));
        ringView = new RingView(context, Color.parseColor("#dedede"), Color.parseColor("#e04545"),
                DensityUtil.dpToPxGlobal(2f));
        // The ring gets a fixed 36dp square centered in the header; the other two children wrap
        // their content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dpToPxGlobal(36f), DensityUtil.dpToPxGlobal(36f));
        lp.gravity = Gravity.CENTER;
        ringView.setLayoutParams(lp);
        addView(ringView);
        FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        childLp.gravity = Gravity.CENTER;
        // Inflated with no parent, so the childLp set next supplies its layout params.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.ptr_progressbar, null);
        progressBar.setLayoutParams(childLp);
        addView(progressBar);
        completeImage = new ImageView(context);
        completeImage.setLayoutParams(childLp);
        completeImage.setImageResource(R.drawable.refresh_complete);
        addView(completeImage);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        ringView.setVisibility(VISIBLE);
        ringView.reset();
        progressBar.setVisibility(GONE);
        completeImage.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        ringView.setVisibility(VISIBLE);
        ringView.reset();
        progressBar.setVisibility(GONE);
        completeImage.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        ringView.setVisibility(GONE);
        completeImage.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        ringView.setVisibility(VISIBLE);
        completeImage.setVisibility(VISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        this.status = status;
        Logger.e(">>>>>>>Curr Percent = " + ptrIndicator.getCurrentPercent() +
                ",ptrIndicator.getRatioOfHeaderToHeightRefresh()" + ptrIndicator.getRatioOfHeaderToHeightRefresh() + ",status = " + status);
        // Ring progress is the pull fraction relative to the refresh threshold ratio; for example,
        // ratio 1.2 with current percent 0.6 gives 0.5. Updates happen only in the prepare status
        // and stop once the pull exceeds the ratio by more than 0.1, so the value can reach
        // slightly above 1 before it freezes.
        if (ptrIndicator.getCurrentPercent() <= (ptrIndicator.getRatioOfHeaderToHeightRefresh() + 0.1f)) {
            if (PtrFrameLayout.PTR_STATUS_PREPARE == status) {
                ringView.setPercent(ptrIndicator.getCurrentPercent() / ptrIndicator.getRatioOfHeaderToHeightRefresh());
            }
        }
        if (PtrFrameLayout.PTR_STATUS_COMPLETE == status) {
            ringView.setPercent(1);
            Logger.e(">>>>>>>刷新完成");
        }

        // Each position update in the loading status makes sure the spinner is visible; the check
        // avoids a redundant visibility call.
        if (PtrFrameLayout.PTR_STATUS_LOADING == status) {
            if (progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
        }
    }
}
