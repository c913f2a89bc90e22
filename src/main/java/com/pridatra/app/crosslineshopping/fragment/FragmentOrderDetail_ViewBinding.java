/*
 * Fills the view fields of a FragmentOrderDetail from an inflated layout and clears them again.
 * The constructor looks up each view by its resource id and assigns it to the matching field of
 * the target. unbind sets every one of those fields back to null. The binding holds the target
 * only between these two calls, so unbind can run once per constructor call.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentOrderDetail_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private FragmentOrderDetail target;

  /**
   * Must run on the UI thread, with source being the inflated order-detail layout. Each lookup
   * goes through ButterKnife's Utils. Utils throws IllegalStateException, naming the quoted field,
   * when the id is absent from source or the view is not of the given class. So a layout missing
   * any of these twenty views fails here rather than later.
   */
  @UiThread
  public FragmentOrderDetail_ViewBinding(FragmentOrderDetail target, View source) {
    this.target = target;

    target.rv_goods = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'rv_goods'", RecyclerView.class);
    target.tv_total_price = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tv_total_price'", TextView.class);
    target.conSubsidyContainer = Utils.findRequiredViewAsType(source, R.id.conSubsidyContainer, "field 'conSubsidyContainer'", RelativeLayout.class);
    target.conSubsidyTextView = Utils.findRequiredViewAsType(source, R.id.conSubsidyTextView, "field 'conSubsidyTextView'", TextView.class);
    target.conSubsidyMoneyTextView = Utils.findRequiredViewAsType(source, R.id.conSubsidyMoneyTextView, "field 'conSubsidyMoneyTextView'", TextView.class);
    target.tv_real_price = Utils.findRequiredViewAsType(source, R.id.tv_real_price, "field 'tv_real_price'", TextView.class);
    target.tv_receiver = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tv_receiver'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_good_spec, "field 'tv_time'", TextView.class);
    // paymentModeContainer is looked up with findRequiredView, so it gets the view as a plain View
    // with no class check. The other lookups also check the type.
    target.paymentModeContainer = Utils.findRequiredView(source, R.id.paymentModeContainer, "field 'paymentModeContainer'");
    target.tv_pay_way = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tv_pay_way'", TextView.class);
    target.tv_order_id = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tv_order_id'", TextView.class);
    target.tv_spec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tv_spec'", TextView.class);
    target.tv_logistics_company = Utils.findRequiredViewAsType(source, R.id.tv_logistics_company, "field 'tv_logistics_company'", TextView.class);
    target.tv_logistics_id = Utils.findRequiredViewAsType(source, R.id.tv_logistics_id, "field 'tv_logistics_id'", TextView.class);
    target.ll_btn_container = Utils.findRequiredViewAsType(source, R.id.ll_btn_container, "field 'll_btn_container'", LinearLayout.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_cancel_order = Utils.findRequiredViewAsType(source, R.id.btn_cancel_order, "field 'btn_cancel_order'", Button.class);
  }

  /**
   * Reads and clears target before touching the fields, so a repeated call throws
   * IllegalStateException instead of nulling the fields of a fragment twice. Nulling each field
   * drops the fragment's references to the views. After that, any use of them in the fragment
   * meets null.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentOrderDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_goods = null;
    target.tv_total_price = null;
    target.conSubsidyContainer = null;
    target.conSubsidyTextView = null;
    target.conSubsidyMoneyTextView = null;
    target.tv_real_price = null;
    target.tv_receiver = null;
    target.tv_phone = null;
    target.tv_address = null;
    target.tv_time = null;
    target.paymentModeContainer = null;
    target.tv_pay_way = null;
    target.tv_order_id = null;
    target.tv_spec = null;
    target.tv_logistics_company = null;
    target.tv_logistics_id = null;
    target.ll_btn_container = null;
    target.btn_confirm = null;
    target.btn_cancel = null;
    target.btn_cancel_order = null;
  }
}
