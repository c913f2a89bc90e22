/*
 * Fills StoreGoodsFragment's list field and refresh-view field from the inflated layout and clears
 * them again in unbind; no click handlers are bound.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;

public class StoreGoodsFragment_ViewBinding implements Unbinder {
  private StoreGoodsFragment target;

  @UiThread
  public StoreGoodsFragment_ViewBinding(StoreGoodsFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here with the quoted field name.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xRefreshView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreGoodsFragment target = this.target;
    // A second unbind throws; after unbind the fragment's xRefreshView is null, which onHttpResult
    // checks before use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.xRefreshView = null;
  }
}
