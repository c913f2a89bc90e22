/*
 * Binds five TextViews and one RelativeLayout from an inflated view into fields of a
 * FragmentBillDetail, and clears them again on unbind. The constructor looks up each view by
 * resource id and stores it on the target. unbind nulls the same six fields and drops the target,
 * so each binding can be unbound only once.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentBillDetail_ViewBinding implements Unbinder {
  private FragmentBillDetail target;

  @UiThread
  public FragmentBillDetail_ViewBinding(FragmentBillDetail target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view has another type; the
    // quoted field name appears in that error.
    target.txtInAmount = Utils.findRequiredViewAsType(source, R.id.txt_in_amount, "field 'txtInAmount'", TextView.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'txtType'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    target.txtTradeNo = Utils.findRequiredViewAsType(source, R.id.txt_trade_no, "field 'txtTradeNo'", TextView.class);
    // inTimeContainer is the only binding here that is cast to RelativeLayout rather than
    // TextView.
    target.inTimeContainer = Utils.findRequiredViewAsType(source, R.id.in_time_container, "field 'inTimeContainer'", RelativeLayout.class);
    target.txtInTime = Utils.findRequiredViewAsType(source, R.id.txt_in_time, "field 'txtInTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBillDetail target = this.target;
    // The first unbind sets target to null, so any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtInAmount = null;
    target.txtType = null;
    target.txtTime = null;
    target.txtTradeNo = null;
    target.inTimeContainer = null;
    target.txtInTime = null;
  }
}
