/*
 * Connects the purse fragment's fields to its layout and routes clicks on twelve views to the
 * fragment's onClick. The constructor looks up each required view by id and casts it into the
 * matching fragment field. For clickable views it also keeps the view here and attaches a
 * debouncing listener. unbind reverses all of that and may run only once, after construction.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentPurseNew2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a repeated unbind is detected.
   */
  private FragmentPurseNew2 target;

  /**
   * References to each clickable view, kept only so unbind can remove their listeners.
   */
  private View imgBackView;
  private View txtPointsView;
  private View txtPointtxtView;
  private View llAliverView;
  private View llJijinGoView;
  private View txtGlodView;
  private View txtFenrunView;
  private View txtBackView;
  private View txtTixiandetailView;
  private View txtCardView;
  private View btnPwdView;
  private View btnTixianView;

  @UiThread
  public FragmentPurseNew2_ViewBinding(final FragmentPurseNew2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the description string when the id is missing, so every bound
    // id must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    // castView checks the view against the field type, so changing a widget's class in the layout
    // fails here at bind time.
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in rapid succession. It then
    // forwards the view to the fragment, which switches on the view id to pick the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_points, "field 'txtPoints' and method 'onClick'");
    target.txtPoints = Utils.castView(view, R.id.txt_points, "field 'txtPoints'", TextView.class);
    txtPointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_pointtxt, "field 'txtPointtxt' and method 'onClick'");
    target.txtPointtxt = Utils.castView(view, R.id.txt_pointtxt, "field 'txtPointtxt'", TextView.class);
    txtPointtxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // txtAliver and txtJijin only display values, so they are bound without a kept view reference
    // or a listener.
    target.txtAliver = Utils.findRequiredViewAsType(source, R.id.txt_aliver, "field 'txtAliver'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_aliver, "field 'llAliver' and method 'onClick'");
    target.llAliver = Utils.castView(view, R.id.ll_aliver, "field 'llAliver'", LinearLayout.class);
    llAliverView = view;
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
    view = Utils.findRequiredView(source, R.id.txt_back, "field 'txtBack' and method 'onClick'");
    target.txtBack = Utils.castView(view, R.id.txt_back, "field 'txtBack'", TextView.class);
    txtBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_tixiandetail, "field 'txtTixiandetail' and method 'onClick'");
    target.txtTixiandetail = Utils.castView(view, R.id.txt_tixiandetail, "field 'txtTixiandetail'", TextView.class);
    txtTixiandetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_card, "field 'txt_card' and method 'onClick'");
    target.txt_card = Utils.castView(view, R.id.txt_card, "field 'txt_card'", TextView.class);
    txtCardView = view;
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
    // The withdraw button gets this debounce in addition to the fragment's own fast-click filter.
    view = Utils.findRequiredView(source, R.id.btn_tixian, "field 'btnTixian' and method 'onClick'");
    target.btnTixian = Utils.castView(view, R.id.btn_tixian, "field 'btnTixian'", Button.class);
    btnTixianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the fragment fields first, then detaches each listener. The listeners must be removed
   * because each anonymous listener holds the fragment, which would otherwise stay reachable
   * through its views.
   */
  @CallSuper
  @Override
  public void unbind() {
    FragmentPurseNew2 target = this.target;
    // Reading target into a local before nulling the field lets the rest of the method clear the
    // fragment's fields after the binding is marked cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.txtPoints = null;
    target.txtPointtxt = null;
    target.txtAliver = null;
    target.llAliver = null;
    target.txtJijin = null;
    target.llJijinGo = null;
    target.txtGlod = null;
    target.txtFenrun = null;
    target.txtBack = null;
    target.txtTixiandetail = null;
    target.txt_card = null;
    target.btnPwd = null;
    target.btnTixian = null;

    // Every view field here is set in the constructor, so unbind relies on construction having
    // completed.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtPointsView.setOnClickListener(null);
    txtPointsView = null;
    txtPointtxtView.setOnClickListener(null);
    txtPointtxtView = null;
    llAliverView.setOnClickListener(null);
    llAliverView = null;
    llJijinGoView.setOnClickListener(null);
    llJijinGoView = null;
    txtGlodView.setOnClickListener(null);
    txtGlodView = null;
    txtFenrunView.setOnClickListener(null);
    txtFenrunView = null;
    txtBackView.setOnClickListener(null);
    txtBackView = null;
    txtTixiandetailView.setOnClickListener(null);
    txtTixiandetailView = null;
    txtCardView.setOnClickListener(null);
    txtCardView = null;
    btnPwdView.setOnClickListener(null);
    btnPwdView = null;
    btnTixianView.setOnClickListener(null);
    btnTixianView = null;
  }
}
