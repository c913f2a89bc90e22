/*
 * Binds StoreActivity's view fields to views found by id in a source view, routes clicks on eight
 * of them to the activity's single onClick, and undoes all of it in unbind. The one-argument
 * constructor searches the window's decor view, so it must run after the content view is set. Each
 * clickable view is also kept in a field of this class so unbind can detach its listener after the
 * activity's fields are cleared. iv_shopcar has no activity field and is reachable only through
 * this class. unbind may be called only once.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.LoadImageView;

public class StoreActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the binding as released and is how a second unbind
   * is detected.
   */
  private StoreActivity target;

  /**
   * The clickable views are held here from the constructor until unbind so their listeners can be
   * removed.
   */
  private View viewIvBack;

  private View viewIvShare;

  private View viewIvSave;

  private View viewBtnBuy;

  private View viewIvCall;

  private View viewTvBill;

  private View viewRlAddress;

  private View viewIvShopcar;

  @UiThread
  public StoreActivity_ViewBinding(StoreActivity target) {
    // The content view must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreActivity_ViewBinding(final StoreActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup fail with an exception, and the
    // quoted text names the field in its message.
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
    target.llGoods = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'llGoods'", LinearLayout.class);
    // Clickable views are fetched once as a plain View and then cast for the typed field, so the
    // field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // A debounced listener ignores further clicks on this or any other debounced view until a
    // reset posted to the main thread runs, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound click goes to the same handler, which must tell the views apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'vShare' and method 'onClick'");
    target.vShare = Utils.castView(view, R.id.iv_share, "field 'vShare'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'ivSave' and method 'onClick'");
    target.ivSave = Utils.castView(view, R.id.iv_save, "field 'ivSave'", ImageView.class);
    viewIvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.livImg = Utils.findRequiredViewAsType(source, R.id.liv_img, "field 'livImg'", LoadImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.tvShopType = Utils.findRequiredViewAsType(source, R.id.tv_shop_type, "field 'tvShopType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onClick'");
    target.btnBuy = Utils.castView(view, R.id.btn_buy, "field 'btnBuy'", Button.class);
    viewBtnBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'onClick'");
    target.ivCall = Utils.castView(view, R.id.iv_call, "field 'ivCall'", ImageView.class);
    viewIvCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bill, "field 'tvBill' and method 'onClick'");
    target.tvBill = Utils.castView(view, R.id.tv_bill, "field 'tvBill'", TextView.class);
    viewTvBill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    // shadowView is kept as a plain View, so no cast is done.
    target.shadowView = Utils.findRequiredView(source, R.id.shadowView, "field 'shadowView'");
    view = Utils.findRequiredView(source, R.id.rl_address, "field 'rlAddress' and method 'onClick'");
    target.rlAddress = Utils.castView(view, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
    viewRlAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a click handler is bound here; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.iv_shopcar, "method 'onClick'");
    viewIvShopcar = view;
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
    StoreActivity target = this.target;
    // A second call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind fails even if a step below
    // throws.
    this.target = null;

    // Nulling the fields lets the views be collected while the activity lives on, and any later
    // use of them fails at once.
    target.rvCategory = null;
    target.llGoods = null;
    target.ivBack = null;
    target.vShare = null;
    target.ivSave = null;
    target.livImg = null;
    target.tvName = null;
    target.tvSend = null;
    target.tvShopType = null;
    target.btnBuy = null;
    target.tvAddress = null;
    target.ivCall = null;
    target.tvNum = null;
    target.tvMoney = null;
    target.tvBill = null;
    target.rlBottom = null;
    target.shadowView = null;
    target.rlAddress = null;

    // The listeners are removed because each anonymous listener holds the activity through target.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvSave.setOnClickListener(null);
    viewIvSave = null;
    viewBtnBuy.setOnClickListener(null);
    viewBtnBuy = null;
    viewIvCall.setOnClickListener(null);
    viewIvCall = null;
    viewTvBill.setOnClickListener(null);
    viewTvBill = null;
    viewRlAddress.setOnClickListener(null);
    viewRlAddress = null;
    viewIvShopcar.setOnClickListener(null);
    viewIvShopcar = null;
  }
}
