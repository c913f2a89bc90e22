/*
 * Connects FragmentWithdraw to its layout by looking up each view by id, casting it to its field
 * type and assigning it to the fragment. Check changes on the three radio buttons all go to the
 * fragment's onCheckedChanged. Taps on the next button go to onClickByButterKnife through a
 * debouncing listener. unbind nulls every field, detaches the four listeners through views kept in
 * this object, and throws if it is called twice.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentWithdraw_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what makes a repeat unbind fail.
   */
  private FragmentWithdraw target;

  /**
   * These are saved copies of the four views that have listeners. unbind uses them after the
   * fragment's own fields are cleared.
   */
  private View refundRadioButtonView;
  private View profitRadioButtonView;
  private View retrunRadioButtonView;
  private View nextButtonView;

  @UiThread
  public FragmentWithdraw_ViewBinding(final FragmentWithdraw target, View source) {
    this.target = target;

    View view;
    // Display-only views need no listener, so they are assigned directly with a type check.
    target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bankNameTextView, "field 'bankNameTextView'", TextView.class);
    target.creditCardNumTextView = Utils.findRequiredViewAsType(source, R.id.creditCardNumTextView, "field 'creditCardNumTextView'", TextView.class);
    target.cardholderTextView = Utils.findRequiredViewAsType(source, R.id.cardholderTextView, "field 'cardholderTextView'", TextView.class);
    target.withdrawTotalBalanceTextView = Utils.findRequiredViewAsType(source, R.id.withdrawTotalBalanceTextView, "field 'withdrawTotalBalanceTextView'", TextView.class);
    // The view is cast to CompoundButton because only that type takes a check change listener. The
    // handler receives both checks and unchecks, together with the button and its new state.
    view = Utils.findRequiredView(source, R.id.refundRadioButton, "field 'refundRadioButton' and method 'onCheckedChanged'");
    target.refundRadioButton = Utils.castView(view, R.id.refundRadioButton, "field 'refundRadioButton'", RadioButton.class);
    refundRadioButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button,checked);
      }
    });
    // This button uses the same handler as the refund button; the fragment tells them apart by the
    // CompoundButton it is given.
    view = Utils.findRequiredView(source, R.id.profitRadioButton, "field 'profitRadioButton' and method 'onCheckedChanged'");
    target.profitRadioButton = Utils.castView(view, R.id.profitRadioButton, "field 'profitRadioButton'", RadioButton.class);
    profitRadioButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button,checked);
      }
    });
    // The third radio button is wired to the same shared handler.
    view = Utils.findRequiredView(source, R.id.retrunRadioButton, "field 'retrunRadioButton' and method 'onCheckedChanged'");
    target.retrunRadioButton = Utils.castView(view, R.id.retrunRadioButton, "field 'retrunRadioButton'", RadioButton.class);
    retrunRadioButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button,checked);
      }
    });
    target.inputWithdrawMontyEditText = Utils.findRequiredViewAsType(source, R.id.inputWithdrawMontyEditText, "field 'inputWithdrawMontyEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onClickByButterKnife'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // Unlike the radio buttons, the next button uses a click listener that drops rapid repeat taps
    // before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickByButterKnife(clicked);
      }
    });
    target.backCardBgImageView = Utils.findRequiredViewAsType(source, R.id.backCardBgImageView, "field 'backCardBgImageView'", ImageView.class);
    target.bankIconView = Utils.findRequiredViewAsType(source, R.id.bankIconView, "field 'bankIconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentWithdraw target = this.target;
    // A second unbind throws here, before anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first. The listeners are then removed through the saved views, using the
    // same casts as in the constructor.
    target.bankNameTextView = null;
    target.creditCardNumTextView = null;
    target.cardholderTextView = null;
    target.withdrawTotalBalanceTextView = null;
    target.refundRadioButton = null;
    target.profitRadioButton = null;
    target.retrunRadioButton = null;
    target.inputWithdrawMontyEditText = null;
    target.nextButton = null;
    target.backCardBgImageView = null;
    target.bankIconView = null;

    ((CompoundButton) refundRadioButtonView).setOnCheckedChangeListener(null);
    refundRadioButtonView = null;
    ((CompoundButton) profitRadioButtonView).setOnCheckedChangeListener(null);
    profitRadioButtonView = null;
    ((CompoundButton) retrunRadioButtonView).setOnCheckedChangeListener(null);
    retrunRadioButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
