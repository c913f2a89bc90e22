/*
 * Builds a payment-result screen entirely in code: a full-size FrameLayout holding one TextView,
 * centred horizontally and pushed 40dp down, that shows the success text with an icon above it.
 * onCreate also sets the title and inflates a toolbar menu. The menu handler below is the only way
 * out that this class defines.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.model.eventbus.ActivityFinishEvent;
import com.pridatra.app.utils.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class ActivityPayOk extends ActivityBaseCompat {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		
		// The same two locals are reused for the label, now wrap-content, so the text keeps its
		// own size and the centre gravity can place it.
		width = ViewGroup.LayoutParams.WRAP_CONTENT;
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		TextView tvPayOk = new TextView(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.topMargin = DensityUtil.dpToPxGlobal(40);
		tvPayOk.setLayoutParams(lp);
		
		tvPayOk.setText("支付成功");
		tvPayOk.setTextSize(16);
		tvPayOk.setCompoundDrawablePadding(DensityUtil.dpToPxDefault(10));
		// The drawable goes in the top slot, so the icon sits above the text, separated by the
		// 10dp padding set on the line before.
		tvPayOk.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ht_pay_ok, 0, 0);
		frameLayout.addView(tvPayOk);
		setContentView(frameLayout);
		setTitle("支付结果");
		setToolbarMenu(R.menu.menu_pay_ok);
	}
	
	/**
	 * Any menu item closes this screen, then hands an ActivityFinishEvent to EventBus.getDefault().post, after
	 * finish() has been called.
	 */
	@Override
	protected void onMenuItemSelected(MenuItem item) {
		super.onMenuItemSelected(item);
		finish();
		EventBus.getDefault().post(new ActivityFinishEvent());
	
	}
}
