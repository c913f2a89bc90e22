/*
 * Connects a DialogInputPaymentPwd to the views of its layout. The constructor looks up fifteen
 * required views by id and stores them in the dialog's fields. It also attaches a debounced click
 * listener to eight of them, and each listener forwards the click to the dialog's
 * onClickByButterknife. Those eight clickable views are also kept in this object's own fields so
 * that unbind can strip their listeners later. unbind may run only once, and afterwards every
 * bound field of the dialog is null.
 */
package com.pridatra.app.wigdet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.wigdet.payment.GridPasswordView;

public class DialogInputPaymentPwd_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields get filled. unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private DialogInputPaymentPwd target;

  /**
   * Each clickable view is kept here as well as in the dialog, so that unbind can remove the
   * listener that captures the dialog.
   */
  private View profitContainerView;

  private View returnContainerView;

  private View conRetContainerView;

  private View profitRadioButtonView;

  private View returnRadioButtonView;

  private View conRetRadioButtonView;

  private View btnPositiveView;

  private View btnNegativeView;

  @UiThread
  public DialogInputPaymentPwd_ViewBinding(DialogInputPaymentPwd target) {
    // The search starts from the dialog window's decor view, so the dialog's content view must
    // already be set. Otherwise every lookup fails and throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogInputPaymentPwd_ViewBinding(final DialogInputPaymentPwd target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is not under source, and castView
    // throws if the view is not a RelativeLayout. A layout mismatch therefore fails here instead
    // of later as a NullPointerException.
    view = Utils.findRequiredView(source, R.id.profitContainer, "field 'profitContainer' and method 'onClickByButterknife'");
    target.profitContainer = Utils.castView(view, R.id.profitContainer, "field 'profitContainer'", RelativeLayout.class);
    profitContainerView = view;
    // The debouncing listener ignores clicks that arrive too soon after another. The clicked view
    // is passed through, so one handler on the dialog serves all eight clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.returnContainer, "field 'returnContainer' and method 'onClickByButterknife'");
    target.returnContainer = Utils.castView(view, R.id.returnContainer, "field 'returnContainer'", RelativeLayout.class);
    returnContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.conRetContainer, "field 'conRetContainer' and method 'onClickByButterknife'");
    target.conRetContainer = Utils.castView(view, R.id.conRetContainer, "field 'conRetContainer'", RelativeLayout.class);
    conRetContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profitRadioButton, "field 'profitRadioButton' and method 'onClickByButterknife'");
    target.profitRadioButton = Utils.castView(view, R.id.profitRadioButton, "field 'profitRadioButton'", RadioButton.class);
    profitRadioButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    // Display-only views are found and cast in one call and get no listener, so this object keeps
    // no reference to them.
    target.profitMoneyTextView = Utils.findRequiredViewAsType(source, R.id.profitMoneyTextView, "field 'profitMoneyTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.returnRadioButton, "field 'returnRadioButton' and method 'onClickByButterknife'");
    target.returnRadioButton = Utils.castView(view, R.id.returnRadioButton, "field 'returnRadioButton'", RadioButton.class);
    returnRadioButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    target.returnMoneyTextView = Utils.findRequiredViewAsType(source, R.id.returnMoneyTextView, "field 'returnMoneyTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.conRetRadioButton, "field 'conRetRadioButton' and method 'onClickByButterknife'");
    target.conRetRadioButton = Utils.castView(view, R.id.conRetRadioButton, "field 'conRetRadioButton'", RadioButton.class);
    conRetRadioButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    target.conRetMoneyTextView = Utils.findRequiredViewAsType(source, R.id.conRetMoneyTextView, "field 'conRetMoneyTextView'", TextView.class);
    target.payPriceTextView = Utils.findRequiredViewAsType(source, R.id.payPriceTextView, "field 'payPriceTextView'", TextView.class);
    // The lookup uses R.id.password even though the field is mPasswordView. The layout must match
    // the id, not the field name.
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", GridPasswordView.class);
    view = Utils.findRequiredView(source, R.id.btnPositive, "field 'btnPositive' and method 'onClickByButterknife'");
    target.btnPositive = Utils.castView(view, R.id.btnPositive, "field 'btnPositive'", Button.class);
    btnPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNegative, "field 'btnNegative' and method 'onClickByButterknife'");
    target.btnNegative = Utils.castView(view, R.id.btnNegative, "field 'btnNegative'", Button.class);
    btnNegativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    target.profitAlertContainer = Utils.findRequiredViewAsType(source, R.id.profitAlertContainer, "field 'profitAlertContainer'", LinearLayout.class);
    target.inputPaymentPwdImage = Utils.findRequiredViewAsType(source, R.id.dialog_input_payment_pwd_image, "field 'inputPaymentPwdImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogInputPaymentPwd target = this.target;
    // Clearing target first makes a repeated unbind throw this exception, instead of failing on
    // the view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the fifteen fields the constructor set, so the dialog stops holding these
    // views.
    target.profitContainer = null;
    target.returnContainer = null;
    target.conRetContainer = null;
    target.profitRadioButton = null;
    target.profitMoneyTextView = null;
    target.returnRadioButton = null;
    target.returnMoneyTextView = null;
    target.conRetRadioButton = null;
    target.conRetMoneyTextView = null;
    target.payPriceTextView = null;
    target.mPasswordView = null;
    target.btnPositive = null;
    target.btnNegative = null;
    target.profitAlertContainer = null;
    target.inputPaymentPwdImage = null;

    // Removing each listener drops the reference to the dialog that the anonymous listener
    // captured, and then the view reference itself is dropped.
    profitContainerView.setOnClickListener(null);
    profitContainerView = null;
    returnContainerView.setOnClickListener(null);
    returnContainerView = null;
    conRetContainerView.setOnClickListener(null);
    conRetContainerView = null;
    profitRadioButtonView.setOnClickListener(null);
    profitRadioButtonView = null;
    returnRadioButtonView.setOnClickListener(null);
    returnRadioButtonView = null;
    conRetRadioButtonView.setOnClickListener(null);
    conRetRadioButtonView = null;
    btnPositiveView.setOnClickListener(null);
    btnPositiveView = null;
    btnNegativeView.setOnClickListener(null);
    btnNegativeView = null;
  }
}
