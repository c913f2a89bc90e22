/*
 * Fills the nine view fields of FragmentRefundMessage from its inflated layout and clears them
 * again. Each lookup goes through ButterKnife's Utils, which throws IllegalStateException naming
 * the quoted field when an id is missing from source or the view has another class. unbind nulls
 * all nine fields and may run once. A second call throws because target is cleared first.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentRefundMessage_ViewBinding implements Unbinder {
  private FragmentRefundMessage target;

  /**
   * Must run on the UI thread, and before the fragment's onActivityCreated, which reads
   * refundButton and cancelButton.
   */
  @UiThread
  public FragmentRefundMessage_ViewBinding(FragmentRefundMessage target, View source) {
    this.target = target;

    target.txtOrderNo = Utils.findRequiredViewAsType(source, R.id.txt_order_no, "field 'txtOrderNo'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
    target.expNameEdit = Utils.findRequiredViewAsType(source, R.id.edit_exp_name, "field 'expNameEdit'", EditText.class);
    target.expNumberEdit = Utils.findRequiredViewAsType(source, R.id.edit_exp_number, "field 'expNumberEdit'", EditText.class);
    target.deliverTimeEdit = Utils.findRequiredViewAsType(source, R.id.edit_deliver_time, "field 'deliverTimeEdit'", EditText.class);
    target.refundButton = Utils.findRequiredViewAsType(source, R.id.button_refund, "field 'refundButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.button_cancel, "field 'cancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the fragment reachable for the nulling below after the field is
    // cleared.
    FragmentRefundMessage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtOrderNo = null;
    target.txtAddress = null;
    target.txtName = null;
    target.txtPhone = null;
    target.expNameEdit = null;
    target.expNumberEdit = null;
    target.deliverTimeEdit = null;
    target.refundButton = null;
    target.cancelButton = null;
  }
}
