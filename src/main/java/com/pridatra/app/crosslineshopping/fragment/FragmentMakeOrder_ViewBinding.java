/*
 * Binding for FragmentMakeOrder: the constructor looks up each of the eleven views behind the
 * fragment's @BindView fields in the given root view and stores them in those fields, and Butter
 * Knife's lookup throws if a view is missing or has another type. unbind clears the same fields
 * and drops the target, so it works only once; a second call throws IllegalStateException.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.wigdet.TitleView;

public class FragmentMakeOrder_ViewBinding implements Unbinder {
  private FragmentMakeOrder target;

  @UiThread
  public FragmentMakeOrder_ViewBinding(FragmentMakeOrder target, View source) {
    // Kept so unbind can null the same fragment's fields later; a null here marks the bindings as
    // already cleared.
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing or the view has
    // the wrong type.
    target.mProductRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_product, "field 'mProductRecyclerView'", RecyclerView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'txtNumber'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.makeOrderButton = Utils.findRequiredViewAsType(source, R.id.button_make_order, "field 'makeOrderButton'", Button.class);
    target.remarkEdit = Utils.findRequiredViewAsType(source, R.id.edit_order_remarks, "field 'remarkEdit'", EditText.class);
    target.tvCustomName = Utils.findRequiredViewAsType(source, R.id.tv_order_name, "field 'tvCustomName'", TextView.class);
    target.idEditText = Utils.findRequiredViewAsType(source, R.id.edit_order_num, "field 'idEditText'", EditText.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", FrameLayout.class);
    target.addrLayout = Utils.findRequiredViewAsType(source, R.id.layout_addr, "field 'addrLayout'", FrameLayout.class);
    target.txtTotalAmount = Utils.findRequiredViewAsType(source, R.id.txt_total_amount, "field 'txtTotalAmount'", TextView.class);
    target.titleview = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleview'", TitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMakeOrder target = this.target;
    // The target is cleared before the fields, so a repeated call hits this check instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductRecyclerView = null;
    target.txtNumber = null;
    target.txtAddress = null;
    target.makeOrderButton = null;
    target.remarkEdit = null;
    target.tvCustomName = null;
    target.idEditText = null;
    target.rlContent = null;
    target.addrLayout = null;
    target.txtTotalAmount = null;
    target.titleview = null;
  }
}
