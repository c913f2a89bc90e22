/*
 * Fills the six annotated fields of a RedPacketDialog with views found by id under a root view,
 * and clears them on unbind. The dialog's initView passes the inflated layout as that root. The
 * one-argument constructor uses the window's decor view instead, which holds these views only
 * after the content view is set. No click listeners are attached, so unbind only nulls fields.
 */
package com.pridatra.app.wigdet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.LoadImageView;

public class RedPacketDialog_ViewBinding implements Unbinder {
  private RedPacketDialog target;

  @UiThread
  public RedPacketDialog_ViewBinding(RedPacketDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPacketDialog_ViewBinding(RedPacketDialog target, View source) {
    this.target = target;

    // The order of these lookups differs from the field declarations but has no effect. Each
    // lookup throws if its id is missing or the view has another type.
    target.livImg = Utils.findRequiredViewAsType(source, R.id.liv_img, "field 'livImg'", LoadImageView.class);
    // topView is declared as a plain View, so it is fetched without a type cast.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rlRedpacket = Utils.findRequiredViewAsType(source, R.id.rl_redpacket, "field 'rlRedpacket'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivOpen = Utils.findRequiredViewAsType(source, R.id.iv_open, "field 'ivOpen'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacketDialog target = this.target;
    // A second unbind throws here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.livImg = null;
    target.topView = null;
    target.tvName = null;
    target.rlRedpacket = null;
    target.tvTitle = null;
    target.ivOpen = null;
  }
}
