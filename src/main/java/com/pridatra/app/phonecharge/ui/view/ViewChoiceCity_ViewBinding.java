/*
 * Connects ViewChoiceCity's annotated fields to views in its inflated layout and sends clicks on
 * the two region labels and the button to its onClick. It runs when ButterKnife.bind is called in
 * init, after inflation, so every id must already exist. unbind undoes both the field assignments
 * and the click listeners.
 */
package com.pridatra.app.phonecharge.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class ViewChoiceCity_ViewBinding implements Unbinder {
  private ViewChoiceCity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View txtChoicePView;

  private View txtChoiceCView;

  private View btnChangeOtherView;

  @UiThread
  public ViewChoiceCity_ViewBinding(ViewChoiceCity target) {
    // Uses the target itself as the root to search, which matches a layout inflated into the view.
    this(target, target);
  }

  @UiThread
  public ViewChoiceCity_ViewBinding(final ViewChoiceCity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the layout lacks this id, instead of leaving a null field
    // to fail later.
    view = Utils.findRequiredView(source, R.id.txt_choice_p, "field 'txtChoiceP' and method 'onClick'");
    target.txtChoiceP = Utils.castView(view, R.id.txt_choice_p, "field 'txtChoiceP'", TextView.class);
    txtChoicePView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so rapid repeat taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_choice_c, "field 'txtChoiceC' and method 'onClick'");
    target.txtChoiceC = Utils.castView(view, R.id.txt_choice_c, "field 'txtChoiceC'", TextView.class);
    txtChoiceCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list view gets no listener, so it is bound by type alone and needs no saved reference.
    target.lvShowNumbers = Utils.findRequiredViewAsType(source, R.id.lv_show_numbers, "field 'lvShowNumbers'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_change_other, "field 'btnChangeOther' and method 'onClick'");
    target.btnChangeOther = Utils.castView(view, R.id.btn_change_other, "field 'btnChangeOther'", Button.class);
    btnChangeOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtEmptyMention = Utils.findRequiredViewAsType(source, R.id.txt_empty_mention, "field 'txtEmptyMention'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewChoiceCity target = this.target;
    // A second call throws, because the target reference is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtChoiceP = null;
    target.txtChoiceC = null;
    target.lvShowNumbers = null;
    target.btnChangeOther = null;
    target.txtEmptyMention = null;

    // Detaching listeners stops the views from holding the target through the click callbacks.
    txtChoicePView.setOnClickListener(null);
    txtChoicePView = null;
    txtChoiceCView.setOnClickListener(null);
    txtChoiceCView = null;
    btnChangeOtherView.setOnClickListener(null);
    btnChangeOtherView = null;
  }
}
