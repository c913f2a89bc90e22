/*
 * Binds five TextViews from an inflated view into fields of a FragmentBillDetailOld and later
 * clears them. The constructor looks up each view by resource id and stores it on the target, and
 * unbind nulls those same fields and drops the target, so each binding can be unbound only once.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentBillDetailOld_ViewBinding implements Unbinder {
  private FragmentBillDetailOld target;

  @UiThread
  public FragmentBillDetailOld_ViewBinding(FragmentBillDetailOld target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view is not a
    // TextView; the quoted field name is used in that error message.
    target.txtInAmount = Utils.findRequiredViewAsType(source, R.id.txt_in_amount, "field 'txtInAmount'", TextView.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'txtType'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    target.txtTradeNo = Utils.findRequiredViewAsType(source, R.id.txt_trade_no, "field 'txtTradeNo'", TextView.class);
    target.txtInTime = Utils.findRequiredViewAsType(source, R.id.txt_in_time, "field 'txtInTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBillDetailOld target = this.target;
    // The first unbind sets target to null, so any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtInAmount = null;
    target.txtType = null;
    target.txtTime = null;
    target.txtTradeNo = null;
    target.txtInTime = null;
  }
}
