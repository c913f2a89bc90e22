/*
 * Binds FragmentAbout's txtVersionName to the txt_version_name view found in the source view, and
 * releases it on unbind. Lookup fails if the view is missing. A second unbind throws
 * IllegalStateException because the target reference is cleared on the first call.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentAbout_ViewBinding implements Unbinder {
  private FragmentAbout target;

  @UiThread
  public FragmentAbout_ViewBinding(FragmentAbout target, View source) {
    this.target = target;

    target.txtVersionName = Utils.findRequiredViewAsType(source, R.id.txt_version_name, "field 'txtVersionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAbout target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtVersionName = null;
  }
}
