/*
 * Connects BuyActivity's annotated fields to the views in a layout and routes clicks on the menu,
 * back, submit and money views to its onClick. The constructor looks up each id in the source
 * view, casts the view to the field's type and stores it on the target. It also keeps the four
 * clickable views so their listeners can be removed later. unbind reverses all this: it nulls
 * every field and listener and throws if called a second time, so one instance serves a single
 * bind/unbind cycle.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class BuyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the check at the top of unbind relies on this.
   */
  private BuyActivity target;

  /**
   * Views that carry click listeners, held only so unbind can clear those listeners.
   */
  private View tvMenuView;
  private View ivBackView;
  private View btnSubmitView;
  private View rlMoneyView;

  @UiThread
  public BuyActivity_ViewBinding(BuyActivity target) {
    // Uses the window's decor view as the search root, so it must run after the activity's content
    // view is set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyActivity_ViewBinding(final BuyActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing or the view has
    // another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    // DebouncingOnClickListener drops a click delivered before clicks are re-enabled after the
    // previous one, so rapid repeated taps do not each reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBambooTip = Utils.findRequiredViewAsType(source, R.id.tv_bamboo_tip, "field 'tvBambooTip'", TextView.class);
    target.tvBamboo = Utils.findRequiredViewAsType(source, R.id.tv_bamboo, "field 'tvBamboo'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.swBamboo = Utils.findRequiredViewAsType(source, R.id.sw_bamboo, "field 'swBamboo'", Switch.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_money, "field 'rlMoney' and method 'onClick'");
    target.rlMoney = Utils.castView(view, R.id.rl_money, "field 'rlMoney'", RelativeLayout.class);
    rlMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rlRemark is bound but gets no click handler.
    target.rlRemark = Utils.findRequiredViewAsType(source, R.id.rl_remark, "field 'rlRemark'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyActivity target = this.target;
    // Guards against a second unbind on the same instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMenu = null;
    target.tvBambooTip = null;
    target.tvBamboo = null;
    target.tvMoney = null;
    target.swBamboo = null;
    target.etMoney = null;
    target.ivBack = null;
    target.btnSubmit = null;
    target.rlMoney = null;
    target.rlRemark = null;

    // Listeners are cleared so the views no longer reach the activity through the anonymous
    // listener classes.
    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    rlMoneyView.setOnClickListener(null);
    rlMoneyView = null;
  }
}
