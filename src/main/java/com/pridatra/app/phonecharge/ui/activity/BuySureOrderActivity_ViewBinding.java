/*
 * Binds BuySureOrderActivity's annotated fields to views found under a root view and forwards
 * btn_togo clicks to its onClick; unbind undoes both. The one-argument constructor uses the
 * window's decor view as root, so the content view must already be set. Each lookup is required:
 * ButterKnife's Utils throws if an id is missing or has the wrong type, naming the field from the
 * quoted description.
 */
package com.pridatra.app.phonecharge.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.wigdet.TitleView;

public class BuySureOrderActivity_ViewBinding implements Unbinder {
    private BuySureOrderActivity target;

    @UiThread
    public BuySureOrderActivity_ViewBinding(BuySureOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BuySureOrderActivity_ViewBinding(BuySureOrderActivity target, View source) {
        this.target = target;

        target.titleview = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleview'", TitleView.class);
        target.txtStoreName = Utils.findRequiredViewAsType(source, R.id.txt_store_name, "field 'txtStoreName'", TextView.class);
        target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
        target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'txtNumber'", TextView.class);
        target.txtTc = Utils.findRequiredViewAsType(source, R.id.txt_tc, "field 'txtTc'", TextView.class);
        target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
        View view;
        // btn_togo is looked up once and serves both as the field and as the click source.
        view = Utils.findRequiredView(source, R.id.btn_togo, "field 'btnTogo' and method 'onClick'");
        target.btnTogo = Utils.castView(view, R.id.btn_togo, "field 'btnTogo'", Button.class);
        // Kept so unbind can remove the listener, which holds a reference to the activity.
        clickView = view;
        // The debouncing listener ignores clicks that arrive before it re-enables on the main
        // thread, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.txtSubPrice = Utils.findRequiredViewAsType(source, R.id.txt_sub_price, "field 'txtSubPrice'", TextView.class);
        target.txtSjPay = Utils.findRequiredViewAsType(source, R.id.txt_sj_pay, "field 'txtSjPay'", TextView.class);
    }

    private View clickView;

    @Override
    @CallSuper
    public void unbind() {
        BuySureOrderActivity target = this.target;
        // A second unbind throws, since target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.titleview = null;
            target.txtStoreName = null;
            target.txtAddress = null;
            target.txtNumber = null;
            target.txtTc = null;
            target.txtPrice = null;
            target.btnTogo = null;
            target.txtSubPrice = null;
            target.txtSjPay = null;
            clickView.setOnClickListener(null);
            clickView = null;
        }
    }
}
