/*
 * Connects a FragmentMyClient's views to its fields and handlers when constructed, and undoes
 * every link in unbind. Each required view is looked up in the source view, cast where a field
 * receives it, and kept in a private field so unbind can later remove the listener it was given.
 * Taps go through debounced click listeners to onClickByButterknife, and each edit of the inviter
 * number goes to afterTextChangedByButterKnife. unbind may be called only once per binding.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.LoadImageView;

/**
 * Binds FragmentMyClient's inviter and client views, sends taps on back, my clients, add and the
 * inviter's head to onClickByButterknife, and the typed inviter number to
 * afterTextChangedByButterKnife.
 */
public class FragmentMyClient_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already undone.
   */
  private FragmentMyClient target;

  /**
   * These view fields exist only so unbind can remove the listeners set on them.
   */
  private View viewBackBtn;

  private View viewMyClientTextView;

  private View viewAddInvaterBtn;

  private View viewHeadImageView;

  private View viewInputInviterNumberEditText;

  /**
   * Kept so that this exact watcher instance can be removed in unbind.
   */
  private TextWatcher viewInputInviterNumberEditTextTextWatcher;

  @UiThread
  public FragmentMyClient_ViewBinding(final FragmentMyClient target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the layout lacks the view, naming
    // the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.inputInviterNumberEditText, "field 'inputInviterNumberEditText' and method 'afterTextChangedByButterKnife'");
    target.inputInviterNumberEditText = Utils.castView(view, R.id.inputInviterNumberEditText, "field 'inputInviterNumberEditText'", EditText.class);
    viewInputInviterNumberEditText = view;
    viewInputInviterNumberEditTextTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged forwards, with the whole edited text; the other two callbacks do
        // nothing.
        target.afterTextChangedByButterKnife(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewInputInviterNumberEditTextTextWatcher);
    view = Utils.findRequiredView(source, R.id.headImageView, "field 'headImageView' and method 'onClickByButterknife'");
    target.headImageView = Utils.castView(view, R.id.headImageView, "field 'headImageView'", LoadImageView.class);
    viewHeadImageView = view;
    // ButterKnife's debouncing listener lets one click through and drops the ones that follow it
    // too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
    target.inviterNameTextView = Utils.findRequiredViewAsType(source, R.id.inviterNameTextView, "field 'inviterNameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addInvaterBtn, "field 'addInvaterBtn' and method 'onClickByButterknife'");
    target.addInvaterBtn = Utils.castView(view, R.id.addInvaterBtn, "field 'addInvaterBtn'", Button.class);
    viewAddInvaterBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
    target.clientNumberTextView = Utils.findRequiredViewAsType(source, R.id.clientNumberTextView, "field 'clientNumberTextView'", TextView.class);
    target.inviterContainer = Utils.findRequiredViewAsType(source, R.id.inviterContainer, "field 'inviterContainer'", LinearLayout.class);
    target.noInviterContainer = Utils.findRequiredViewAsType(source, R.id.noInviterContainer, "field 'noInviterContainer'", LinearLayout.class);
    // Back and my clients bind only a click handler, so no target field is set for them.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onClickByButterknife'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.myClientTextView, "method 'onClickByButterknife'");
    viewMyClientTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMyClient target = this.target;
    // A second unbind throws instead of clearing an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so the check above catches any later call.
    this.target = null;

    target.inputInviterNumberEditText = null;
    target.headImageView = null;
    target.inviterNameTextView = null;
    target.addInvaterBtn = null;
    target.clientNumberTextView = null;
    target.inviterContainer = null;
    target.noInviterContainer = null;

    ((TextView) viewInputInviterNumberEditText).removeTextChangedListener(viewInputInviterNumberEditTextTextWatcher);
    viewInputInviterNumberEditTextTextWatcher = null;
    viewInputInviterNumberEditText = null;
    viewHeadImageView.setOnClickListener(null);
    viewHeadImageView = null;
    viewAddInvaterBtn.setOnClickListener(null);
    viewAddInvaterBtn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewMyClientTextView.setOnClickListener(null);
    viewMyClientTextView = null;
  }
}
