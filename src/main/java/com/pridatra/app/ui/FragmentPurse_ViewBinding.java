/*
 * Binds the views of a FragmentPurse layout to the fragment and sends clicks on ten of them to its
 * onClickByButterKnife method, under ButterKnife's Unbinder contract. The constructor resolves
 * each view id under source, checks its type and stores it on the target. Twelve views, five
 * layout containers and seven text views, get no listener, while the clickable ones are also kept
 * in private fields here. unbind runs once, nulling all twenty-two target fields before it
 * detaches the ten listeners through those private fields, and any later call throws.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentPurse_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between construction and unbind; null afterwards marks the binding as
   * released.
   */
  private FragmentPurse target;

  /**
   * One entry per view that gets a listener; unbind reaches these views through the entries after
   * it has already nulled the matching fields on the target.
   */
  private View rlGoldCoinContainerView;
  private View llBottomFAQContainerView;
  private View btnCheckingDetailView;
  private View btnWithdrawDetailView;
  private View btnWithdrawView;
  private View btnShareDetailView;
  private View btnRefundDetailView;
  private View btnBackDetailView;
  private View btnPayPwdManagerView;
  private View btnBankCardManagerView;

  /**
   * Annotated for the main thread, where views may be touched. The target's fields are assigned
   * directly rather than through setters, so they must be visible from this package.
   */
  @UiThread
  public FragmentPurse_ViewBinding(final FragmentPurse target, View source) {
    this.target = target;

    View view;
    // Display-only views use findRequiredViewAsType, which looks up and casts in one step and
    // throws IllegalStateException with this description if the id is missing or the view has
    // another type.
    target.llTopContainer = Utils.findRequiredViewAsType(source, R.id.llTopContainer, "field 'llTopContainer'", LinearLayout.class);
    target.llCenterContainer = Utils.findRequiredViewAsType(source, R.id.llCenterContainer, "field 'llCenterContainer'", LinearLayout.class);
    // Clickable views are fetched as a plain View first, so the same reference can be cast for the
    // field, stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.rlGoldCoinContainer, "field 'rlGoldCoinContainer' and method 'onClickByButterKnife'");
    target.rlGoldCoinContainer = Utils.castView(view, R.id.rlGoldCoinContainer, "field 'rlGoldCoinContainer'", RelativeLayout.class);
    rlGoldCoinContainerView = view;
    // The anonymous listener holds the final target parameter, so this view keeps the fragment
    // reachable until its listener is cleared; the debouncing base class drops rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here forwards to this one method with the clicked view, so
        // onClickByButterKnife has to branch on that view to know which control was pressed.
        target.onClickByButterKnife(v);
      }
    });
    target.llBottomManagerContainer = Utils.findRequiredViewAsType(source, R.id.llBottomManagerContainer, "field 'llBottomManagerContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llBottomFAQContainer, "field 'llBottomFAQContainer' and method 'onClickByButterKnife'");
    target.llBottomFAQContainer = Utils.castView(view, R.id.llBottomFAQContainer, "field 'llBottomFAQContainer'", LinearLayout.class);
    llBottomFAQContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    // From here through glodCoinTextView every binding is display-only, with no listener and no
    // private field, so unbind only nulls these fields.
    target.llVerticalLineContainer = Utils.findRequiredViewAsType(source, R.id.llVerticalLineContainer, "field 'llVerticalLineContainer'", LinearLayout.class);
    target.rlMiddleGapContainer = Utils.findRequiredViewAsType(source, R.id.rlMiddleGapContainer, "field 'rlMiddleGapContainer'", RelativeLayout.class);
    target.totalBalanceTextView = Utils.findRequiredViewAsType(source, R.id.totalBalanceTextView, "field 'totalBalanceTextView'", TextView.class);
    target.checkingMoneyTextView = Utils.findRequiredViewAsType(source, R.id.checkingMoneyTextView, "field 'checkingMoneyTextView'", TextView.class);
    target.canWithdrawTextView = Utils.findRequiredViewAsType(source, R.id.canWithdrawTextView, "field 'canWithdrawTextView'", TextView.class);
    target.shareMoneyTextView = Utils.findRequiredViewAsType(source, R.id.shareMoneyTextView, "field 'shareMoneyTextView'", TextView.class);
    target.refundMoneyTextView = Utils.findRequiredViewAsType(source, R.id.refundMoneyTextView, "field 'refundMoneyTextView'", TextView.class);
    target.backMoneyTextView = Utils.findRequiredViewAsType(source, R.id.backMoneyTextView, "field 'backMoneyTextView'", TextView.class);
    target.glodCoinTextView = Utils.findRequiredViewAsType(source, R.id.glodCoinTextView, "field 'glodCoinTextView'", TextView.class);
    // The eight buttons from here on follow the same three steps: required lookup, typed cast into
    // the target, then a debounced listener that forwards to onClickByButterKnife.
    view = Utils.findRequiredView(source, R.id.btnCheckingDetail, "field 'btnCheckingDetail' and method 'onClickByButterKnife'");
    target.btnCheckingDetail = Utils.castView(view, R.id.btnCheckingDetail, "field 'btnCheckingDetail'", Button.class);
    btnCheckingDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWithdrawDetail, "field 'btnWithdrawDetail' and method 'onClickByButterKnife'");
    target.btnWithdrawDetail = Utils.castView(view, R.id.btnWithdrawDetail, "field 'btnWithdrawDetail'", Button.class);
    btnWithdrawDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWithdraw, "field 'btnWithdraw' and method 'onClickByButterKnife'");
    target.btnWithdraw = Utils.castView(view, R.id.btnWithdraw, "field 'btnWithdraw'", Button.class);
    btnWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShareDetail, "field 'btnShareDetail' and method 'onClickByButterKnife'");
    target.btnShareDetail = Utils.castView(view, R.id.btnShareDetail, "field 'btnShareDetail'", Button.class);
    btnShareDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRefundDetail, "field 'btnRefundDetail' and method 'onClickByButterKnife'");
    target.btnRefundDetail = Utils.castView(view, R.id.btnRefundDetail, "field 'btnRefundDetail'", Button.class);
    btnRefundDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBackDetail, "field 'btnBackDetail' and method 'onClickByButterKnife'");
    target.btnBackDetail = Utils.castView(view, R.id.btnBackDetail, "field 'btnBackDetail'", Button.class);
    btnBackDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPayPwdManager, "field 'btnPayPwdManager' and method 'onClickByButterKnife'");
    target.btnPayPwdManager = Utils.castView(view, R.id.btnPayPwdManager, "field 'btnPayPwdManager'", Button.class);
    btnPayPwdManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    // Last binding. A missing or mistyped view anywhere above aborts the constructor with an
    // exception, and the fields and listeners set before that point stay in place.
    view = Utils.findRequiredView(source, R.id.btnBankCardManager, "field 'btnBankCardManager' and method 'onClickByButterKnife'");
    target.btnBankCardManager = Utils.castView(view, R.id.btnBankCardManager, "field 'btnBankCardManager'", Button.class);
    btnBankCardManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPurse target = this.target;
    // Reading target into a local and nulling the field before any cleanup means a second call
    // throws here instead of reaching the view fields below, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared, so the fragment no longer holds the old
    // view tree once it is unbound.
    target.llTopContainer = null;
    target.llCenterContainer = null;
    target.rlGoldCoinContainer = null;
    target.llBottomManagerContainer = null;
    target.llBottomFAQContainer = null;
    target.llVerticalLineContainer = null;
    target.rlMiddleGapContainer = null;
    target.totalBalanceTextView = null;
    target.checkingMoneyTextView = null;
    target.canWithdrawTextView = null;
    target.shareMoneyTextView = null;
    target.refundMoneyTextView = null;
    target.backMoneyTextView = null;
    target.glodCoinTextView = null;
    target.btnCheckingDetail = null;
    target.btnWithdrawDetail = null;
    target.btnWithdraw = null;
    target.btnShareDetail = null;
    target.btnRefundDetail = null;
    target.btnBackDetail = null;
    target.btnPayPwdManager = null;
    target.btnBankCardManager = null;

    // Clearing the listeners removes the views' references back to target held by the anonymous
    // listeners, and nulling the private fields leaves this binder holding no views.
    rlGoldCoinContainerView.setOnClickListener(null);
    rlGoldCoinContainerView = null;
    llBottomFAQContainerView.setOnClickListener(null);
    llBottomFAQContainerView = null;
    btnCheckingDetailView.setOnClickListener(null);
    btnCheckingDetailView = null;
    btnWithdrawDetailView.setOnClickListener(null);
    btnWithdrawDetailView = null;
    btnWithdrawView.setOnClickListener(null);
    btnWithdrawView = null;
    btnShareDetailView.setOnClickListener(null);
    btnShareDetailView = null;
    btnRefundDetailView.setOnClickListener(null);
    btnRefundDetailView = null;
    btnBackDetailView.setOnClickListener(null);
    btnBackDetailView = null;
    btnPayPwdManagerView.setOnClickListener(null);
    btnPayPwdManagerView = null;
    btnBankCardManagerView.setOnClickListener(null);
    btnBankCardManagerView = null;
  }
}
