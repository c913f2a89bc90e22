/*
 * Fills and clears the one view field of FragmentOrderStatus. The constructor assigns the
 * RecyclerView with id rv_order_status to mOrderStatusList, and unbind nulls it and may run only
 * once.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentOrderStatus_ViewBinding implements Unbinder {
  private FragmentOrderStatus target;

  @UiThread
  public FragmentOrderStatus_ViewBinding(FragmentOrderStatus target, View source) {
    this.target = target;

    target.mOrderStatusList = Utils.findRequiredViewAsType(source, R.id.rv_order_status, "field 'mOrderStatusList'", RecyclerView.class);
  }

  /**
   * A second call throws IllegalStateException because target is cleared first.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentOrderStatus target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderStatusList = null;
  }
}
