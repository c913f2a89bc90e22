/*
 * Connects SearchMapActivity's annotated view fields and its click handler to views found under
 * the activity's decor view or under a given root. The back and menu views both send clicks to
 * target.onClick through DebouncingOnClickListener. unbind clears every field and listener, and it
 * may run only once per binding.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.MySearchView;

public class SearchMapActivity_ViewBinding implements Unbinder {
  private SearchMapActivity target;

  private View ivBackView;
  private View tvMenuView;

  @UiThread
  public SearchMapActivity_ViewBinding(SearchMapActivity target) {
    // Every lookup below is required, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMapActivity_ViewBinding(final SearchMapActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that failure.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The view is kept so unbind can still remove its listener after the field on target is set to
    // null.
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.rvView = Utils.findRequiredViewAsType(source, R.id.rv_view, "field 'rvView'", RecyclerView.class);
    target.mySearchView = Utils.findRequiredViewAsType(source, R.id.mySearchView, "field 'mySearchView'", MySearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMapActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvMenu = null;
    target.mapView = null;
    target.rvView = null;
    target.mySearchView = null;

    // The listeners are removed because their anonymous classes hold a reference to the target
    // activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
  }
}
