/*
 * Connects FragmentPurse2 to its layout. The constructor assigns the five amount TextViews and
 * three buttons, and puts a debouncing click listener on those buttons and five containers; every
 * listener forwards its click to onClickByButterKnife. The View references are kept so unbind can
 * remove each listener and clear each fragment field. The target field serves as the bound flag,
 * so unbind may run only once, after the constructor.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentPurse2_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to reject a second call.
   */
  private FragmentPurse2 target;

  /**
   * These references are kept only so unbind can detach the listeners. The five containers have no
   * field on the fragment.
   */
  private View withdrawBtnView;
  private View bankCardBtnView;
  private View payPwdBtnView;
  private View checkingContainerView;
  private View subsidyContainerView;
  private View withdrawContainerView;
  private View shareContainerView;
  private View refContainerView;

  /**
   * Must run on the UI thread with the inflated root as source. Any missing or mistyped id throws
   * here, naming the field or method in the message.
   */
  @UiThread
  public FragmentPurse2_ViewBinding(final FragmentPurse2 target, View source) {
    this.target = target;

    View view;
    target.checkingMoneyTextView = Utils.findRequiredViewAsType(source, R.id.checkingMoneyTextView, "field 'checkingMoneyTextView'", TextView.class);
    target.subsidytMoneyTextView = Utils.findRequiredViewAsType(source, R.id.subsidytMoneyTextView, "field 'subsidytMoneyTextView'", TextView.class);
    target.withdrawMoneyTextView = Utils.findRequiredViewAsType(source, R.id.withdrawMoneyTextView, "field 'withdrawMoneyTextView'", TextView.class);
    target.shareMoneyTextView = Utils.findRequiredViewAsType(source, R.id.shareMoneyTextView, "field 'shareMoneyTextView'", TextView.class);
    target.refMoneyTextView = Utils.findRequiredViewAsType(source, R.id.refMoneyTextView, "field 'refMoneyTextView'", TextView.class);
    // Each button is found once as a plain View to attach the listener, then cast into the
    // fragment field, so one lookup serves both purposes.
    view = Utils.findRequiredView(source, R.id.withdrawBtn, "field 'withdrawBtn' and method 'onClickByButterKnife'");
    target.withdrawBtn = Utils.castView(view, R.id.withdrawBtn, "field 'withdrawBtn'", Button.class);
    withdrawBtnView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances, so a second tap
    // on any bound view is dropped until the flag is reset on a later main-loop pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bankCardBtn, "field 'bankCardBtn' and method 'onClickByButterKnife'");
    target.bankCardBtn = Utils.castView(view, R.id.bankCardBtn, "field 'bankCardBtn'", Button.class);
    bankCardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.payPwdBtn, "field 'payPwdBtn' and method 'onClickByButterKnife'");
    target.payPwdBtn = Utils.castView(view, R.id.payPwdBtn, "field 'payPwdBtn'", Button.class);
    payPwdBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    // Containers are click targets only: there is no cast and no fragment field.
    view = Utils.findRequiredView(source, R.id.checkingContainer, "method 'onClickByButterKnife'");
    checkingContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.subsidyContainer, "method 'onClickByButterKnife'");
    subsidyContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.withdrawContainer, "method 'onClickByButterKnife'");
    withdrawContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareContainer, "method 'onClickByButterKnife'");
    shareContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refContainer, "method 'onClickByButterKnife'");
    refContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterKnife(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPurse2 target = this.target;
    // The check comes before anything is cleared, so a double unbind fails with a clear message
    // rather than on the already-null view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkingMoneyTextView = null;
    target.subsidytMoneyTextView = null;
    target.withdrawMoneyTextView = null;
    target.shareMoneyTextView = null;
    target.refMoneyTextView = null;
    target.withdrawBtn = null;
    target.bankCardBtn = null;
    target.payPwdBtn = null;

    // Listeners are removed because each one holds the fragment as its target; clearing only the
    // fields would leave the views still referencing it.
    withdrawBtnView.setOnClickListener(null);
    withdrawBtnView = null;
    bankCardBtnView.setOnClickListener(null);
    bankCardBtnView = null;
    payPwdBtnView.setOnClickListener(null);
    payPwdBtnView = null;
    checkingContainerView.setOnClickListener(null);
    checkingContainerView = null;
    subsidyContainerView.setOnClickListener(null);
    subsidyContainerView = null;
    withdrawContainerView.setOnClickListener(null);
    withdrawContainerView = null;
    shareContainerView.setOnClickListener(null);
    shareContainerView = null;
    refContainerView.setOnClickListener(null);
    refContainerView = null;
  }
}
