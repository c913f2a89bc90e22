/*
 * Binds views of a FragmentPurseNew layout to the fragment's fields and routes clicks on nine of
 * them to its onClick method, following ButterKnife's Unbinder contract. The constructor looks up
 * each view under source, casts it to the declared type and assigns it to the target, and also
 * keeps the clickable views in private fields. unbind undoes this exactly once: it nulls the
 * target's twelve view fields, detaches the nine listeners and drops this object's own view
 * references.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentPurseNew_ViewBinding implements Unbinder {
  /**
   * Becomes null after the first unbind, which is how a second call is detected.
   */
  private FragmentPurseNew target;

  /**
   * Kept apart from the target's fields because unbind nulls those first and still needs a handle
   * on each clickable view to detach its listener.
   */
  private View btnPointView;
  private View btnBankcardView;
  private View txtGlodView;
  private View txtFenrunView;
  private View txtMoneyBackView;
  private View llYinbiGoView;
  private View btnPwdView;
  private View btnTixianView;
  private View llJijinGoView;

  @UiThread
  public FragmentPurseNew_ViewBinding(final FragmentPurseNew target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description when btn_point is
    // absent from source, and castView throws the same way if the view is not a Button, so a
    // mismatched layout fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_point, "field 'btnPoint' and method 'onClick'");
    target.btnPoint = Utils.castView(view, R.id.btn_point, "field 'btnPoint'", Button.class);
    btnPointView = view;
    // The anonymous listener captures target, so this view keeps the fragment reachable until
    // unbind removes the listener; the debouncing base class filters rapid repeat clicks before
    // doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine clickable views call this same method, so onClick can tell them apart only from
        // the view passed in.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bankcard, "field 'btnBankcard' and method 'onClick'");
    target.btnBankcard = Utils.castView(view, R.id.btn_bankcard, "field 'btnBankcard'", Button.class);
    btnBankcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_glod, "field 'txtGlod' and method 'onClick'");
    target.txtGlod = Utils.castView(view, R.id.txt_glod, "field 'txtGlod'", TextView.class);
    txtGlodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_fenrun, "field 'txtFenrun' and method 'onClick'");
    target.txtFenrun = Utils.castView(view, R.id.txt_fenrun, "field 'txtFenrun'", TextView.class);
    txtFenrunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_money_back, "field 'txtMoneyBack' and method 'onClick'");
    target.txtMoneyBack = Utils.castView(view, R.id.txt_money_back, "field 'txtMoneyBack'", TextView.class);
    txtMoneyBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // txtYinbi takes no clicks, so lookup and cast happen in one call and no private view field is
    // needed.
    target.txtYinbi = Utils.findRequiredViewAsType(source, R.id.txt_yinbi, "field 'txtYinbi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_yinbi_go, "field 'llYinbiGo' and method 'onClick'");
    target.llYinbiGo = Utils.castView(view, R.id.ll_yinbi_go, "field 'llYinbiGo'", LinearLayout.class);
    llYinbiGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pwd, "field 'btnPwd' and method 'onClick'");
    target.btnPwd = Utils.castView(view, R.id.btn_pwd, "field 'btnPwd'", Button.class);
    btnPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tixian, "field 'btnTixian' and method 'onClick'");
    target.btnTixian = Utils.castView(view, R.id.btn_tixian, "field 'btnTixian'", Button.class);
    btnTixianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtJijin = Utils.findRequiredViewAsType(source, R.id.txt_jijin, "field 'txtJijin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_jijin_go, "field 'llJijinGo' and method 'onClick'");
    target.llJijinGo = Utils.castView(view, R.id.ll_jijin_go, "field 'llJijinGo'", LinearLayout.class);
    llJijinGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPurseNew target = this.target;
    // Checking and clearing this.target before anything else makes a repeated unbind throw instead
    // of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references into the view hierarchy, including the
    // three views bound without listeners.
    target.btnPoint = null;
    target.btnBankcard = null;
    target.txtGlod = null;
    target.txtFenrun = null;
    target.txtMoneyBack = null;
    target.txtYinbi = null;
    target.llYinbiGo = null;
    target.btnPwd = null;
    target.btnTixian = null;
    target.txtJijin = null;
    target.llJijinGo = null;
    target.layoutRoot = null;

    // Removing each listener breaks the path from the view back to target through the captured
    // closure.
    btnPointView.setOnClickListener(null);
    btnPointView = null;
    btnBankcardView.setOnClickListener(null);
    btnBankcardView = null;
    txtGlodView.setOnClickListener(null);
    txtGlodView = null;
    txtFenrunView.setOnClickListener(null);
    txtFenrunView = null;
    txtMoneyBackView.setOnClickListener(null);
    txtMoneyBackView = null;
    llYinbiGoView.setOnClickListener(null);
    llYinbiGoView = null;
    btnPwdView.setOnClickListener(null);
    btnPwdView = null;
    btnTixianView.setOnClickListener(null);
    btnTixianView = null;
    llJijinGoView.setOnClickListener(null);
    llJijinGoView = null;
  }
}
