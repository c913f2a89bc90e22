/*
 * Connects FragmentMeNew's bound fields and its onClick handler to views found in a source view,
 * and undoes that in unbind. The constructor looks up fourteen views by id into the target's
 * fields and fails if a view is missing or of the wrong type. It gives nine views a debounced
 * click listener that forwards to target.onClick. Each clickable view is also kept in a field of
 * its own so unbind can remove its listener. unbind may run once; it clears every field it set and
 * drops the target.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.LoadImageView;

public class FragmentMeNew_ViewBinding implements Unbinder {
  /**
   * The target is held only until unbind. Null afterwards means the bindings are cleared.
   */
  private FragmentMeNew target;

  /**
   * These are kept so unbind can detach the listeners. Each listener holds the target, so
   * listeners left in place would keep the fragment reachable from its views.
   */
  private View meClickView;
  private View purseClickView;
  private View myUserClickView;
  private View myDetailsClickView;
  private View favoriteClickView;
  private View addFriendClickView;
  private View addressClickView;
  private View settingClickView;
  private View qrCodeClickView;

  /**
   * This must run on the UI thread after source has been inflated. The description strings are
   * used only in the error raised when a lookup fails.
   */
  @UiThread
  public FragmentMeNew_ViewBinding(final FragmentMeNew target, View source) {
    this.target = target;

    View view;
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nicknameView, "field 'nicknameView'", TextView.class);
    target.llNick = Utils.findRequiredViewAsType(source, R.id.ll_nick, "field 'llNick'", LinearLayout.class);
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.headImageView, "field 'headImageView'", LoadImageView.class);
    target.txtLoactionSex = Utils.findRequiredViewAsType(source, R.id.txt_loaction_sex, "field 'txtLoactionSex'", TextView.class);
    target.txtAcount = Utils.findRequiredViewAsType(source, R.id.txt_acount, "field 'txtAcount'", TextView.class);
    target.forwardAarowView = Utils.findRequiredViewAsType(source, R.id.forwardAarowView, "field 'forwardAarowView'", LoadImageView.class);
    // Clickable views are first looked up as plain Views and then cast to the field type, so the
    // same View serves as both the field and the listener holder.
    view = Utils.findRequiredView(source, R.id.meView, "field 'meView' and method 'onClick'");
    target.meView = Utils.castView(view, R.id.meView, "field 'meView'", RelativeLayout.class);
    meClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before it calls doClick, so a quick
    // double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_purse, "field 'txtPurse' and method 'onClick'");
    target.txtPurse = Utils.castView(view, R.id.txt_purse, "field 'txtPurse'", TextView.class);
    purseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_my_user, "field 'txtMyUser' and method 'onClick'");
    target.txtMyUser = Utils.castView(view, R.id.txt_my_user, "field 'txtMyUser'", TextView.class);
    myUserClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_my_details, "field 'txtMyDetails' and method 'onClick'");
    target.txtMyDetails = Utils.castView(view, R.id.txt_my_details, "field 'txtMyDetails'", TextView.class);
    myDetailsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_shoucang, "field 'txtShoucang' and method 'onClick'");
    target.txtShoucang = Utils.castView(view, R.id.txt_shoucang, "field 'txtShoucang'", TextView.class);
    favoriteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_add_friend, "field 'txtAddFriend' and method 'onClick'");
    target.txtAddFriend = Utils.castView(view, R.id.txt_add_friend, "field 'txtAddFriend'", TextView.class);
    addFriendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_address, "field 'txtAddress' and method 'onClick'");
    target.txtAddress = Utils.castView(view, R.id.txt_address, "field 'txtAddress'", TextView.class);
    addressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_setting, "field 'txtSetting' and method 'onClick'");
    target.txtSetting = Utils.castView(view, R.id.txt_setting, "field 'txtSetting'", TextView.class);
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_qrCode has a click handler but no field, so it is kept only in qrCodeClickView.
    view = Utils.findRequiredView(source, R.id.rl_qrCode, "method 'onClick'");
    qrCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws instead of clearing twice.
    FragmentMeNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its views without holding on to them.
    target.nicknameView = null;
    target.llNick = null;
    target.headImageView = null;
    target.txtLoactionSex = null;
    target.txtAcount = null;
    target.forwardAarowView = null;
    target.meView = null;
    target.txtPurse = null;
    target.txtMyUser = null;
    target.txtMyDetails = null;
    target.txtShoucang = null;
    target.txtAddFriend = null;
    target.txtAddress = null;
    target.txtSetting = null;

    // Removing each listener breaks the link from the views back to the target captured by the
    // anonymous listeners.
    meClickView.setOnClickListener(null);
    meClickView = null;
    purseClickView.setOnClickListener(null);
    purseClickView = null;
    myUserClickView.setOnClickListener(null);
    myUserClickView = null;
    myDetailsClickView.setOnClickListener(null);
    myDetailsClickView = null;
    favoriteClickView.setOnClickListener(null);
    favoriteClickView = null;
    addFriendClickView.setOnClickListener(null);
    addFriendClickView = null;
    addressClickView.setOnClickListener(null);
    addressClickView = null;
    settingClickView.setOnClickListener(null);
    settingClickView = null;
    qrCodeClickView.setOnClickListener(null);
    qrCodeClickView = null;
  }
}
