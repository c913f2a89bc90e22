/*
 * Looks up the cart list and the clear button in the popup's inflated view and stores them in its
 * fields; unbind clears them again.
 */
package com.pridatra.app.wigdet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class BuyCarPopWindow_ViewBinding implements Unbinder {
  private BuyCarPopWindow target;

  @UiThread
  public BuyCarPopWindow_ViewBinding(BuyCarPopWindow target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, using the given field description, when the id is missing or
    // the view is of another type.
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.rvBuycar = Utils.findRequiredViewAsType(source, R.id.rv_buycar, "field 'rvBuycar'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyCarPopWindow target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClear = null;
    target.rvBuycar = null;
  }
}
