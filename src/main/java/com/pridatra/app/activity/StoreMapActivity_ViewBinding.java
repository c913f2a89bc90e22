/*
 * Connects StoreMapActivity's back button, title, menu and map fields to the layout and sends taps
 * on the back button and the menu text to the activity's onClick. The one-argument constructor
 * searches the window's decor view, so the content view must already be set. unbind clears the
 * fields and detaches both listeners, and it fails if called a second time.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.pridatra.app.R;

public class StoreMapActivity_ViewBinding implements Unbinder {
  private StoreMapActivity target;

  /**
   * Kept so unbind can detach the listeners after the activity's fields are cleared.
   */
  private View viewIvBack;

  private View viewTvMenu;

  @UiThread
  public StoreMapActivity_ViewBinding(StoreMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreMapActivity_ViewBinding(final StoreMapActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // Debounced: further taps on any debounced view are ignored until a reset posted to the main
    // thread runs, so a double tap on back calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    viewTvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreMapActivity target = this.target;
    // A second unbind fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvMenu = null;
    target.mapView = null;

    // The listeners are removed because each one holds the activity through target.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvMenu.setOnClickListener(null);
    viewTvMenu = null;
  }
}
