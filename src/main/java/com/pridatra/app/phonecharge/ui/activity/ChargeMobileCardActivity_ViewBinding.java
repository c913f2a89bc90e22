/*
 * Assigns ChargeMobileCardActivity's titleview and wbShow from the given root, or from the
 * window's decor view with the one-argument constructor, and clears them in unbind. Both lookups
 * are required and throw if the id is missing or has the wrong type.
 */
package com.pridatra.app.phonecharge.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.supermaket.ui.view.MyWebView;
import com.pridatra.app.wigdet.TitleView;

public class ChargeMobileCardActivity_ViewBinding implements Unbinder {
    private ChargeMobileCardActivity target;

    @UiThread
    public ChargeMobileCardActivity_ViewBinding(ChargeMobileCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChargeMobileCardActivity_ViewBinding(ChargeMobileCardActivity target, View source) {
        this.target = target;

        target.titleview = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleview'", TitleView.class);
        target.wbShow = Utils.findRequiredViewAsType(source, R.id.wb_show, "field 'wbShow'", MyWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargeMobileCardActivity target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared before the fields, so a repeated unbind hits the check above.
            this.target = null;
            target.titleview = null;
            target.wbShow = null;
        }
    }
}
