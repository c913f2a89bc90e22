/*
 * Binds the two views of a popup menu row holder by id and clears them again. The constructor
 * fills the holder's ImageView and TextView from the row view, and ButterKnife's
 * findRequiredViewAsType throws if an id is missing. After unbind the holder keeps no view
 * references.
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

public class FragmentPurse$MenuItemViewHolder_ViewBinding implements Unbinder {
  private FragmentPurse.MenuItemViewHolder target;

  @UiThread
  public FragmentPurse$MenuItemViewHolder_ViewBinding(FragmentPurse.MenuItemViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iconItemViewView, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textItemViewView, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPurse.MenuItemViewHolder target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind call reaches this
    // check and throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
