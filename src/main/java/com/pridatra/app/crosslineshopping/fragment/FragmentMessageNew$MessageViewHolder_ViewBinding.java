/*
 * Binds a MessageViewHolder's three TextView fields to views looked up by id in the given row
 * view, and clears them again on unbind. The constructor relies on findRequiredViewAsType, which
 * throws when an id is missing or has another view type, so a bound holder never has a null field.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentMessageNew$MessageViewHolder_ViewBinding implements Unbinder {
  private FragmentMessageNew.MessageViewHolder target;

  @UiThread
  public FragmentMessageNew$MessageViewHolder_ViewBinding(
      FragmentMessageNew.MessageViewHolder target, View source) {
    this.target = target;

    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txt_messge_content, "field 'txtMessage'", TextView.class);
    target.txtCreateTime = Utils.findRequiredViewAsType(source, R.id.txt_create_time, "field 'txtCreateTime'", TextView.class);
    target.txt_messge_title = Utils.findRequiredViewAsType(source, R.id.txt_messge_title, "field 'txt_messge_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMessageNew.MessageViewHolder target = this.target;
    // A second unbind throws, because the first call already set the target reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMessage = null;
    target.txtCreateTime = null;
    target.txt_messge_title = null;
  }
}
