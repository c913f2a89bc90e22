/*
 * Binds a ViewUpInfo's views by id, wires its clickable ones to its onClick, and undoes all of
 * this in unbind. The constructor finds each required view in source and casts it into the
 * target's field. It also keeps the clickable views in its own fields and gives each a
 * DebouncingOnClickListener that forwards to target.onClick. unbind nulls the target's fields and
 * removes those listeners, and it can run only once.
 */
package com.pridatra.app.phonecharge.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class ViewUpInfo_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private ViewUpInfo target;

  /**
   * The clickable views are held here so unbind can still remove their listeners after the
   * target's fields are cleared.
   */
  private View viewRlAddPno1;

  private View viewRlAddPno2;

  private View viewRlAddPno3;

  private View viewCbReadLiense;

  private View viewRlAddPno4;

  private View viewTxtReadLiense;

  @UiThread
  public ViewUpInfo_ViewBinding(ViewUpInfo target) {
    // The target itself is searched, which works because ViewUpInfo inflates its layout into
    // itself.
    this(target, target);
  }

  @UiThread
  public ViewUpInfo_ViewBinding(final ViewUpInfo target, View source) {
    this.target = target;

    View view;
    // The description text names the field in the exception thrown when the id is missing or the
    // view has another type.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPno = Utils.findRequiredViewAsType(source, R.id.et_pno, "field 'etPno'", EditText.class);
    target.imgAddPno1 = Utils.findRequiredViewAsType(source, R.id.img_add_pno_1, "field 'imgAddPno1'", ImageView.class);
    // A single lookup feeds both the cast into the field and the listener below, so the field and
    // the clickable view are the same instance.
    view = Utils.findRequiredView(source, R.id.rl_add_pno_1, "field 'rlAddPno1' and method 'onClick'");
    target.rlAddPno1 = Utils.castView(view, R.id.rl_add_pno_1, "field 'rlAddPno1'", RelativeLayout.class);
    viewRlAddPno1 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imgAddPno2 = Utils.findRequiredViewAsType(source, R.id.img_add_pno_2, "field 'imgAddPno2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_add_pno_2, "field 'rlAddPno2' and method 'onClick'");
    target.rlAddPno2 = Utils.castView(view, R.id.rl_add_pno_2, "field 'rlAddPno2'", RelativeLayout.class);
    viewRlAddPno2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imgAddPno3 = Utils.findRequiredViewAsType(source, R.id.img_add_pno_3, "field 'imgAddPno3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_add_pno_3, "field 'rlAddPno3' and method 'onClick'");
    target.rlAddPno3 = Utils.castView(view, R.id.rl_add_pno_3, "field 'rlAddPno3'", RelativeLayout.class);
    viewRlAddPno3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The checkbox is wired to onClick too. ViewUpInfo.onClick has no case for it, so only the
    // checkbox's own toggle changes its state.
    view = Utils.findRequiredView(source, R.id.cb_read_liense, "field 'cbReadLiense' and method 'onClick'");
    target.cbReadLiense = Utils.castView(view, R.id.cb_read_liense, "field 'cbReadLiense'", CheckBox.class);
    viewCbReadLiense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imgAddPno4 = Utils.findRequiredViewAsType(source, R.id.img_add_pno_4, "field 'imgAddPno4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_add_pno_4, "field 'rlAddPno4' and method 'onClick'");
    target.rlAddPno4 = Utils.castView(view, R.id.rl_add_pno_4, "field 'rlAddPno4'", RelativeLayout.class);
    viewRlAddPno4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_read_liense, "field 'txtReadLiense' and method 'onClick'");
    target.txtReadLiense = Utils.castView(view, R.id.txt_read_liense, "field 'txtReadLiense'", TextView.class);
    viewTxtReadLiense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewUpInfo target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any ViewUpInfo method that touches these fields gets a NullPointerException.
    target.etName = null;
    target.etPno = null;
    target.imgAddPno1 = null;
    target.rlAddPno1 = null;
    target.imgAddPno2 = null;
    target.rlAddPno2 = null;
    target.imgAddPno3 = null;
    target.rlAddPno3 = null;
    target.cbReadLiense = null;
    target.imgAddPno4 = null;
    target.rlAddPno4 = null;
    target.txtReadLiense = null;

    // Listeners are removed through the held references, since the target's fields are already
    // null at this point.
    viewRlAddPno1.setOnClickListener(null);
    viewRlAddPno1 = null;
    viewRlAddPno2.setOnClickListener(null);
    viewRlAddPno2 = null;
    viewRlAddPno3.setOnClickListener(null);
    viewRlAddPno3 = null;
    viewCbReadLiense.setOnClickListener(null);
    viewCbReadLiense = null;
    viewRlAddPno4.setOnClickListener(null);
    viewRlAddPno4 = null;
    viewTxtReadLiense.setOnClickListener(null);
    viewTxtReadLiense = null;
  }
}
