/*
 * Fills a popup-menu view holder's icon and label fields with views found by id in one row layout,
 * and clears both fields again in unbind.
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

public class FragmentPurseNew$MenuItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by the first unbind, which is how a repeated unbind is
     * detected.
     */
    private FragmentPurseNew.MenuItemViewHolder target;

    @UiThread
    public FragmentPurseNew$MenuItemViewHolder_ViewBinding(FragmentPurseNew.MenuItemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not an ImageView, and
        // the quoted field description goes into that message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.iconItemViewView, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textItemViewView, "field 'textView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentPurseNew.MenuItemViewHolder target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.textView = null;
    }
}
