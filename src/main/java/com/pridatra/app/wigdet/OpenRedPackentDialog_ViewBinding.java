/*
 * Binds the four annotated fields of an OpenRedPackentDialog to views found by id under a root
 * view, and unbind nulls them again. ButterKnife.bind(this, view) in the dialog uses the
 * two-argument constructor with the inflated layout as the root. The one-argument constructor
 * searches the window's decor view instead, which needs the content view already set.
 */
package com.pridatra.app.wigdet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.LoadImageView;

public class OpenRedPackentDialog_ViewBinding implements Unbinder {
  private OpenRedPackentDialog target;

  @UiThread
  public OpenRedPackentDialog_ViewBinding(OpenRedPackentDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenRedPackentDialog_ViewBinding(OpenRedPackentDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type. No listeners are
    // attached.
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
    target.tvBamboo = Utils.findRequiredViewAsType(source, R.id.tv_bamboo, "field 'tvBamboo'", TextView.class);
    target.livImg = Utils.findRequiredViewAsType(source, R.id.liv_img, "field 'livImg'", LoadImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenRedPackentDialog target = this.target;
    // A second call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubmit = null;
    target.tvIntegral = null;
    target.tvBamboo = null;
    target.livImg = null;
  }
}
