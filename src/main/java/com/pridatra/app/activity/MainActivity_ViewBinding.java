/*
 * Butter Knife binding for MainActivity, which finds the required views under the activity's decor
 * view, stores them in its fields and routes clicks on the three tab images to
 * MainActivity.onClick. unbind clears those fields and listeners, and calling it a second time
 * throws.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View viewIvMain;

  private View viewIvOrder;

  private View viewIvMe;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the whole window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_main, "field 'ivMain' and method 'onClick'");
    target.ivMain = Utils.castView(view, R.id.iv_main, "field 'ivMain'", ImageView.class);
    viewIvMain = view;
    // The debouncing listener ignores repeated clicks that arrive before the previous one has been
    // handled, then passes the clicked view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_order, "field 'ivOrder' and method 'onClick'");
    target.ivOrder = Utils.castView(view, R.id.iv_order, "field 'ivOrder'", ImageView.class);
    viewIvOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_me, "field 'ivMe' and method 'onClick'");
    target.ivMe = Utils.castView(view, R.id.iv_me, "field 'ivMe'", ImageView.class);
    viewIvMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottomBar, "field 'llBottomBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContainer = null;
    target.ivMain = null;
    target.ivOrder = null;
    target.ivMe = null;
    target.llBottomBar = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    viewIvMain.setOnClickListener(null);
    viewIvMain = null;
    viewIvOrder.setOnClickListener(null);
    viewIvOrder = null;
    viewIvMe.setOnClickListener(null);
    viewIvMe = null;
  }
}
