/*
 * Fills and clears the two view fields of FragmentPurse2's popup menu row holder; ButterKnife.bind
 * in the holder's constructor finds this class by name and calls its constructor.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentPurse2$MenuItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind. A null value afterwards marks the bindings as cleared.
   */
  private FragmentPurse2.MenuItemViewHolder target;

  @UiThread
  public FragmentPurse2$MenuItemViewHolder_ViewBinding(FragmentPurse2.MenuItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or the view has another type,
    // so a layout change fails at bind time, not at use.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iconItemViewView, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textItemViewView, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPurse2.MenuItemViewHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
