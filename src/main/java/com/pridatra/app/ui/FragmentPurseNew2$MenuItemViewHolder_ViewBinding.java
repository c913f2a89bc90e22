/*
 * Binds the two views of a menu row holder: the constructor looks each up by id in the row view
 * and stores it on the holder, and unbind clears both again.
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

public class FragmentPurseNew2$MenuItemViewHolder_ViewBinding implements Unbinder {
  private FragmentPurseNew2.MenuItemViewHolder target;

  @UiThread
  public FragmentPurseNew2$MenuItemViewHolder_ViewBinding(FragmentPurseNew2.MenuItemViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iconItemViewView, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textItemViewView, "field 'textView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FragmentPurseNew2.MenuItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
