/*
 * Binds ActivityOrderToPay with Butter Knife. It finds the two coupon containers, the two price
 * text views and the payment RecyclerView by ID and stores them in the activity's fields. It also
 * routes pay-button taps to onClickByButterknife. The activity's layout must be set before
 * construction, because every lookup is required. unbind nulls each field and detaches the click
 * listener, and it may run only once.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class ActivityOrderToPay_ViewBinding implements Unbinder {
  private ActivityOrderToPay target;

  private View viewSubPayBtn;

  @UiThread
  public ActivityOrderToPay_ViewBinding(ActivityOrderToPay target) {
    // Uses the window's decor view as the root, so every ID is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityOrderToPay_ViewBinding(final ActivityOrderToPay target, View source) {
    this.target = target;

    // findRequiredView throws when the ID is absent, and the quoted field name goes into the error
    // message.
    target.mGridAlertContainer = Utils.findRequiredView(source, R.id.couponGridAlertContainer, "field 'mGridAlertContainer'");
    target.mGridViewContainer = Utils.findRequiredView(source, R.id.couponGridViewContainer, "field 'mGridViewContainer'");
    target.mOriginalCostTextView = Utils.findRequiredViewAsType(source, R.id.originalCostTextView, "field 'mOriginalCostTextView'", TextView.class);
    target.mPracticalMoneyTextView = Utils.findRequiredViewAsType(source, R.id.practicalMoneyTextView, "field 'mPracticalMoneyTextView'", TextView.class);
    target.payListListView = Utils.findRequiredViewAsType(source, R.id.payListView, "field 'payListListView'", RecyclerView.class);
    viewSubPayBtn = Utils.findRequiredView(source, R.id.subPayBtn, "method 'onClickByButterknife'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on pay reaches the
    // handler once.
    viewSubPayBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickByButterknife(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityOrderToPay target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridAlertContainer = null;
    target.mGridViewContainer = null;
    target.mOriginalCostTextView = null;
    target.mPracticalMoneyTextView = null;
    target.payListListView = null;

    viewSubPayBtn.setOnClickListener(null);
    viewSubPayBtn = null;
  }
}
