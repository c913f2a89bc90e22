/*
 * Connects FragmentWithdrawDetail to its layout. The constructor looks up every view by id, casts
 * it to the field's type and stores it on the fragment. Clicks on the tax rate row and on the
 * withdraw button are routed to onClickByButtonKnife. unbind undoes this by nulling the same
 * fields and removing both click listeners, and it may be called only once per binding.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentWithdrawDetail_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks a binding that has already
   * been released.
   */
  private FragmentWithdrawDetail target;

  /**
   * The clickable views are kept here, apart from the fragment's fields, so that unbind can still
   * remove their listeners after those fields are nulled.
   */
  private View taxRateContainerView;
  private View withDrawBtnView;

  @UiThread
  public FragmentWithdrawDetail_ViewBinding(final FragmentWithdrawDetail target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // a renamed id fails when the views are bound rather than later.
    view = Utils.findRequiredView(source, R.id.taxRateContainer, "field 'taxRateContainer' and method 'onClickByButtonKnife'");
    target.taxRateContainer = Utils.castView(view, R.id.taxRateContainer, "field 'taxRateContainer'", RelativeLayout.class);
    taxRateContainerView = view;
    // Both clickable views share one handler on the fragment, which tells them apart by view id.
    // The debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickByButtonKnife(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.withDrawBtn, "field 'withDrawBtn' and method 'onClickByButtonKnife'");
    target.withDrawBtn = Utils.castView(view, R.id.withDrawBtn, "field 'withDrawBtn'", Button.class);
    withDrawBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickByButtonKnife(clicked);
      }
    });
    target.bankCardTypeTextView = Utils.findRequiredViewAsType(source, R.id.bankCardTypeTextView, "field 'bankCardTypeTextView'", TextView.class);
    target.bankCardHolderTextView = Utils.findRequiredViewAsType(source, R.id.bankCardHolderTextView, "field 'bankCardHolderTextView'", TextView.class);
    target.withdrawTypeTextView = Utils.findRequiredViewAsType(source, R.id.withdrawTypeTextView, "field 'withdrawTypeTextView'", TextView.class);
    target.realWithdrawMoneyTextView = Utils.findRequiredViewAsType(source, R.id.realWithdrawMoneyTextView, "field 'realWithdrawMoneyTextView'", TextView.class);
    target.taxRateTextView = Utils.findRequiredViewAsType(source, R.id.taxRateTextView, "field 'taxRateTextView'", TextView.class);
    target.predictToAccountMoneyTextView = Utils.findRequiredViewAsType(source, R.id.predictToAccountMoneyTextView, "field 'predictToAccountMoneyTextView'", TextView.class);
    target.predictToAccountTimeTextView = Utils.findRequiredViewAsType(source, R.id.predictToAccountTimeTextView, "field 'predictToAccountTimeTextView'", TextView.class);
    target.topTitleDayTextView = Utils.findRequiredViewAsType(source, R.id.topTitleDayTextView, "field 'topTitleDayTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentWithdrawDetail target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of touching a
    // released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taxRateContainer = null;
    target.withDrawBtn = null;
    target.bankCardTypeTextView = null;
    target.bankCardHolderTextView = null;
    target.withdrawTypeTextView = null;
    target.realWithdrawMoneyTextView = null;
    target.taxRateTextView = null;
    target.predictToAccountMoneyTextView = null;
    target.predictToAccountTimeTextView = null;
    target.topTitleDayTextView = null;

    // Listeners are removed last, through the saved views, because the fragment's own fields are
    // already null at this point.
    taxRateContainerView.setOnClickListener(null);
    taxRateContainerView = null;
    withDrawBtnView.setOnClickListener(null);
    withDrawBtnView = null;
  }
}
