/*
 * Binds the activity's seven annotated view fields by looking up their IDs in a given root view,
 * which is the window's decor view when no root is passed. Each lookup is required and cast to the
 * field's type, so a missing or wrongly typed view fails at bind time rather than later. unbind
 * clears the same fields and may run only once.
 */
package com.pridatra.app.phonecharge.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.wigdet.ComViewPager;
import com.pridatra.app.wigdet.TitleView;

public class BuyPhoneNumberActivity_ViewBinding implements Unbinder {
    private BuyPhoneNumberActivity target;

    @UiThread
    public BuyPhoneNumberActivity_ViewBinding(BuyPhoneNumberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BuyPhoneNumberActivity_ViewBinding(BuyPhoneNumberActivity target, View source) {
        this.target = target;

        target.titleview = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleview'", TitleView.class);
        target.rbCity = Utils.findRequiredViewAsType(source, R.id.rb_city, "field 'rbCity'", RadioButton.class);
        target.rbNumber = Utils.findRequiredViewAsType(source, R.id.rb_number, "field 'rbNumber'", RadioButton.class);
        target.rbInfo = Utils.findRequiredViewAsType(source, R.id.rb_info, "field 'rbInfo'", RadioButton.class);
        target.rgCharge = Utils.findRequiredViewAsType(source, R.id.rg_charge, "field 'rgCharge'", RadioGroup.class);
        target.vpBuyCard = Utils.findRequiredViewAsType(source, R.id.vp_buy_card, "field 'vpBuyCard'", ComViewPager.class);
        target.btnTogo = Utils.findRequiredViewAsType(source, R.id.btn_togo, "field 'btnTogo'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BuyPhoneNumberActivity target = this.target;
        // Unbinding twice is an error: the first call nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleview = null;
        target.rbCity = null;
        target.rbNumber = null;
        target.rbInfo = null;
        target.rgCharge = null;
        target.vpBuyCard = null;
        target.btnTogo = null;
    }
}
