/*
 * Fills the fourteen view fields of FragmentShoppingCart from its inflated layout and clears them
 * again. The constructor looks up each view by resource id and assigns it to the target field.
 * unbind nulls the same fields in the same order. The binding keeps the target only between these
 * two calls.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.ui.autoSlideView.AutoSlideView;

public class FragmentShoppingCart_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null here is what makes a repeated unbind throw IllegalStateException.
   */
  private FragmentShoppingCart target;

  /**
   * Must run on the UI thread, with source being the cart layout. ButterKnife's Utils throws
   * IllegalStateException, naming the quoted field, if any id is absent from source or its view is
   * not of the listed class. So all fourteen views must exist in that layout.
   */
  @UiThread
  public FragmentShoppingCart_ViewBinding(FragmentShoppingCart target, View source) {
    this.target = target;

    target.mProductList = Utils.findRequiredViewAsType(source, R.id.list_product, "field 'mProductList'", RecyclerView.class);
    target.mExpProductList = Utils.findRequiredViewAsType(source, R.id.list_exp_product, "field 'mExpProductList'", RecyclerView.class);
    target.mTableHeaderLayout = Utils.findRequiredViewAsType(source, R.id.layout_table_head, "field 'mTableHeaderLayout'", RelativeLayout.class);
    target.mCartEmptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_cart_empty, "field 'mCartEmptyLayout'", LinearLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mBottomLayout'", RelativeLayout.class);
    target.mPurchaseLayout = Utils.findRequiredViewAsType(source, R.id.layout_purchase_again, "field 'mPurchaseLayout'", FrameLayout.class);
    // Two separate check boxes are bound: id check_all to mSelectAllCheck and id check_all_ to
    // mSelectAllCheck_.
    target.mSelectAllCheck = Utils.findRequiredViewAsType(source, R.id.check_all, "field 'mSelectAllCheck'", CheckBox.class);
    target.mSelectAllCheck_ = Utils.findRequiredViewAsType(source, R.id.check_all_, "field 'mSelectAllCheck_'", CheckBox.class);
    target.txtEdit = Utils.findRequiredViewAsType(source, R.id.txt_edit, "field 'txtEdit'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'txtNumber'", TextView.class);
    target.txtPurchase = Utils.findRequiredViewAsType(source, R.id.txt_purchase_again, "field 'txtPurchase'", TextView.class);
    target.settleAccountButton = Utils.findRequiredViewAsType(source, R.id.button_settle_acc, "field 'settleAccountButton'", Button.class);
    target.purchaseButton = Utils.findRequiredViewAsType(source, R.id.button_purchase, "field 'purchaseButton'", Button.class);
    // The view with id autoSlideView must be an AutoSlideView, the app's own view class, or the
    // type check fails.
    target.autoSlideView = Utils.findRequiredViewAsType(source, R.id.autoSlideView, "field 'autoSlideView'", AutoSlideView.class);
  }

  /**
   * Nulling the fields drops the fragment's hold on the cart views. Any later use of them in the
   * fragment meets null until a new binding is made.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentShoppingCart target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductList = null;
    target.mExpProductList = null;
    target.mTableHeaderLayout = null;
    target.mCartEmptyLayout = null;
    target.mBottomLayout = null;
    target.mPurchaseLayout = null;
    target.mSelectAllCheck = null;
    target.mSelectAllCheck_ = null;
    target.txtEdit = null;
    target.txtNumber = null;
    target.txtPurchase = null;
    target.settleAccountButton = null;
    target.purchaseButton = null;
    target.autoSlideView = null;
  }
}
