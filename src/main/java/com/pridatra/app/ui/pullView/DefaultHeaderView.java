/*
 * Pull-to-refresh header that reacts to PtrFrameLayout callbacks. A RingView fills as the user
 * pulls, a progress bar replaces it while refreshing, and a completion icon appears over the ring
 * when the refresh ends. Reset and prepare both return it to the ring alone at zero.
 * onUIPositionChange drives the ring from the pull distance and forces the spinner visible during
 * loading.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pridatra.app.R;
import com.pridatra.app.utils.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 功能描述:默认下拉刷新头部视图
 */

public class DefaultHeaderView extends FrameLayout implements PtrUIHandler {
    private RingView ringView;
    private ProgressBar progressBar;
    private ImageView completeIcon;
    /**
     * Status byte received in the latest onUIPositionChange call.
     */
    private int lastStatus;
    public DefaultHeaderView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * 初始化
     * @param context
     */
    private void initView(Context context){
        AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(rootParams);
        // 6dp of top and bottom padding around the centred indicators.
        setPadding(0, DensityUtil.dpToPxGlobal(6f),0,DensityUtil.dpToPxGlobal(6f));
        /***圆弧初始化*/
        ringView = new RingView(context,Color.parseColor("#dedede"), Color.parseColor("#e04545"), DensityUtil.dpToPxGlobal(2f));
        // The ring is fixed at 36dp square. The progress bar and icon added below are centred over
        // it in the same FrameLayout, so visibility alone decides what shows.
        LayoutParams ringParams = new LayoutParams(DensityUtil.dpToPxGlobal(36f), DensityUtil.dpToPxGlobal(36f));
        ringParams.gravity = Gravity.CENTER;
        ringView.setLayoutParams(ringParams);
        addView(ringView);
        /***加载图标初始化**/
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        // Inflated with no parent, so the layout's root params are dropped and iconParams is set
        // instead.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.ptr_progressbar, null);
        progressBar.setLayoutParams(iconParams);
        addView(progressBar);
        completeIcon = new ImageView(context);
        completeIcon.setLayoutParams(iconParams);
        completeIcon.setImageResource(R.drawable.refresh_complete);
        // The icon is added last, so when it is visible together with the ring it is drawn on top.
        addView(completeIcon);
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        ringView.setVisibility(VISIBLE);
        ringView.reset();
        progressBar.setVisibility(GONE);
        completeIcon.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        ringView.setVisibility(VISIBLE);
        ringView.reset();
        progressBar.setVisibility(GONE);
        completeIcon.setVisibility(GONE);
    }


    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        ringView.setVisibility(GONE);
        completeIcon.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        ringView.setVisibility(VISIBLE);
        completeIcon.setVisibility(VISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        lastStatus = status;
        // The ring follows the pull only up to 0.1 past the refresh ratio. For example, with a
        // ratio of 1.2, a current percent of 0.6 gives setPercent(0.5) and 1.3 gives about 1.08;
        // beyond 1.3 the ring stops updating.
        if(ptrIndicator.getCurrentPercent() <= ptrIndicator.getRatioOfHeaderToHeightRefresh() + 0.1f){
            if(PtrFrameLayout.PTR_STATUS_PREPARE == status){
                ringView.setPercent(ptrIndicator.getCurrentPercent() / ptrIndicator.getRatioOfHeaderToHeightRefresh());
            }
        }
        // In the complete status the ring is drawn full, whatever the pull distance.
        if(PtrFrameLayout.PTR_STATUS_COMPLETE == status){
            ringView.setPercent(1);
        }
        if(PtrFrameLayout.PTR_STATUS_LOADING == status){
            // Position updates in the loading status keep the spinner shown; the check skips a
            // call when it is already visible.
            if(progressBar.getVisibility()!=View.VISIBLE){
                progressBar.setVisibility(VISIBLE);
            }
        }
    }



}
