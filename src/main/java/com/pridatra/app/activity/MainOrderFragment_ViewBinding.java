/*
 * Butter Knife binding that finds the five required views under the fragment's root view and
 * assigns them to MainOrderFragment's fields. No click listeners are set. unbind nulls those
 * fields and throws if it is called again.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;

public class MainOrderFragment_ViewBinding implements Unbinder {
  private MainOrderFragment target;

  @UiThread
  public MainOrderFragment_ViewBinding(MainOrderFragment target, View source) {
    this.target = target;

    // Each lookup fails if the layout lacks the id or the view has a different type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rvOrder'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xRefreshView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainOrderFragment target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvMenu = null;
    target.rvOrder = null;
    target.xRefreshView = null;
  }
}
