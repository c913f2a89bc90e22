/*
 * Connects ViewChoiceStore's store label, package label and detail container to its inflated
 * layout, and sends taps on both labels to its onClick. It runs from ButterKnife.bind in init,
 * after inflation. unbind clears the fields and detaches the listeners.
 */
package com.pridatra.app.phonecharge.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class ViewChoiceStore_ViewBinding implements Unbinder {
  private ViewChoiceStore target;

  private View txtChoiceSView;

  private View txtChoiceTView;

  @UiThread
  public ViewChoiceStore_ViewBinding(ViewChoiceStore target) {
    // Searches the target itself, since the layout is inflated into the view.
    this(target, target);
  }

  @UiThread
  public ViewChoiceStore_ViewBinding(final ViewChoiceStore target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txt_choice_s, "field 'txtChoiceS' and method 'onClick'");
    target.txtChoiceS = Utils.castView(view, R.id.txt_choice_s, "field 'txtChoiceS'", TextView.class);
    txtChoiceSView = view;
    // The debouncing listener drops a repeat tap that arrives while an earlier one is still
    // pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_choice_t, "field 'txtChoiceT' and method 'onClick'");
    target.txtChoiceT = Utils.castView(view, R.id.txt_choice_t, "field 'txtChoiceT'", TextView.class);
    txtChoiceTView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The container gets no click handler, so no view reference is kept for it.
    target.llShowTc = Utils.findRequiredViewAsType(source, R.id.ll_show_tc, "field 'llShowTc'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewChoiceStore target = this.target;
    // Throws on a second call, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtChoiceS = null;
    target.txtChoiceT = null;
    target.llShowTc = null;

    // Removing the listeners drops the views' hold on the target.
    txtChoiceSView.setOnClickListener(null);
    txtChoiceSView = null;
    txtChoiceTView.setOnClickListener(null);
    txtChoiceTView = null;
  }
}
