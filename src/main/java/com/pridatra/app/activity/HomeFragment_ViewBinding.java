/*
 * Connects HomeFragment's annotated fields to the views in a given layout and routes clicks. The
 * constructor looks up each id in source and fails if a required view is missing or has the wrong
 * type. It gives the address bar and search icon debounced listeners that call target.onClick.
 * unbind undoes this: it nulls the fragment's view fields and removes both listeners, and a second
 * call throws IllegalStateException.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private HomeFragment target;

  /**
   * Kept here so unbind can remove the listeners after the fragment's own fields are cleared.
   */
  private View llTopMidView;
  private View ivTopsearchView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_top_mid, "field 'llTopMid' and method 'onClick'");
    target.llTopMid = Utils.castView(view, R.id.ll_top_mid, "field 'llTopMid'", LinearLayout.class);
    llTopMidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvToplocal = Utils.findRequiredViewAsType(source, R.id.tv_toplocal, "field 'tvToplocal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_topsearch, "field 'ivTopsearch' and method 'onClick'");
    target.ivTopsearch = Utils.castView(view, R.id.iv_topsearch, "field 'ivTopsearch'", ImageView.class);
    ivTopsearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xRefreshView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTopMid = null;
    target.tvToplocal = null;
    target.ivTopsearch = null;
    target.mRecyclerView = null;
    target.xRefreshView = null;

    llTopMidView.setOnClickListener(null);
    llTopMidView = null;
    ivTopsearchView.setOnClickListener(null);
    ivTopsearchView = null;
  }
}
