/*
 * Binds DealDetialActivity's annotated fields to views found by id and sends clicks on the bill
 * and back views to its onClick through debouncing listeners. The two clickable views are kept so
 * unbind can remove their listeners. unbind also nulls every bound field and throws if the binding
 * was already cleared.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class DealDetialActivity_ViewBinding implements Unbinder {
  private DealDetialActivity target;

  private View tvBillView;
  private View ivBackView;

  @UiThread
  public DealDetialActivity_ViewBinding(DealDetialActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DealDetialActivity_ViewBinding(final DealDetialActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description when the id is absent or the view's type
    // differs.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_deal, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvBamboo = Utils.findRequiredViewAsType(source, R.id.tv_bamboo, "field 'mTvBamboo'", TextView.class);
    target.mSwtich = Utils.findRequiredViewAsType(source, R.id.swtich, "field 'mSwtich'", Switch.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bill, "field 'mTvBill' and method 'onClick'");
    target.mTvBill = Utils.castView(view, R.id.tv_bill, "field 'mTvBill'", TextView.class);
    tvBillView = view;
    // The debouncing listener drops a repeat click delivered before clicks are re-enabled, so a
    // quick second tap on the bill view does not reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvCanDiscount = Utils.findRequiredViewAsType(source, R.id.tv_canDiscount, "field 'mTvCanDiscount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DealDetialActivity target = this.target;
    // Clearing target first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvBamboo = null;
    target.mSwtich = null;
    target.mTvMoney = null;
    target.mTvBill = null;
    target.mTvTitle = null;
    target.mTvCanDiscount = null;
    target.mIvBack = null;

    // Removing the listeners stops the views from referencing the activity through the anonymous
    // listener classes.
    tvBillView.setOnClickListener(null);
    tvBillView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
