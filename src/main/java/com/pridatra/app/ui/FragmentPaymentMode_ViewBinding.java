/*
 * Binds FragmentPaymentMode's views and click handlers from a layout root, in the pattern of the
 * ButterKnife library it uses. The constructor looks up six required views into fields of the
 * target and gives the two buttons debouncing listeners, both routed to onClickByButterknife.
 * unbind clears those fields and listeners and may run only once.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentPaymentMode_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind call finds it null and throws.
   */
  private FragmentPaymentMode target;

  /**
   * Kept only so unbind can remove its listener.
   */
  private View subPayButton;

  private View payOkButton;

  @UiThread
  public FragmentPaymentMode_ViewBinding(final FragmentPaymentMode target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the text passed in names the field for
    // the error message.
    target.mGridAlertContainer = Utils.findRequiredView(source, R.id.couponGridAlertContainer, "field 'mGridAlertContainer'");
    target.mGridViewContainer = Utils.findRequiredView(source, R.id.couponGridViewContainer, "field 'mGridViewContainer'");
    target.mSubsidyRuleContainer = Utils.findRequiredView(source, R.id.subsidyRuleContainer, "field 'mSubsidyRuleContainer'");
    target.mOriginalCostTextView = Utils.findRequiredViewAsType(source, R.id.originalCostTextView, "field 'mOriginalCostTextView'", TextView.class);
    target.mPracticalMoneyTextView = Utils.findRequiredViewAsType(source, R.id.practicalMoneyTextView, "field 'mPracticalMoneyTextView'", TextView.class);
    target.payRecyclerView = Utils.findRequiredViewAsType(source, R.id.payRecyclerView, "field 'payRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.subPayBtn, "method 'onClickByButterknife'");
    subPayButton = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay_ok, "method 'onClickByButterknife'");
    payOkButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPaymentMode target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridAlertContainer = null;
    target.mGridViewContainer = null;
    target.mSubsidyRuleContainer = null;
    target.mOriginalCostTextView = null;
    target.mPracticalMoneyTextView = null;
    target.payRecyclerView = null;

    // Detaching the listeners releases the views' hold on the target.
    subPayButton.setOnClickListener(null);
    subPayButton = null;
    payOkButton.setOnClickListener(null);
    payOkButton = null;
  }
}
