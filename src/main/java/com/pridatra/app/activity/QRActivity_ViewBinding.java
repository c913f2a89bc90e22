/*
 * Butter Knife binding for QRActivity, which finds its ten required views under the activity's
 * decor view or a given source view and assigns them to the activity's fields. The back image and
 * the menu text get debouncing click listeners that both call QRActivity.onClick, which tells them
 * apart by view id. unbind nulls every bound field, removes the two listeners and throws if the
 * bindings were already cleared.
 */
package com.pridatra.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class QRActivity_ViewBinding implements Unbinder {
  private QRActivity target;

  /**
   * The two clickable views are kept so that unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View viewIvBack;

  private View viewTvMenu;

  @UiThread
  public QRActivity_ViewBinding(QRActivity target) {
    // The single-argument constructor searches the whole window by passing the decor view as the
    // source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRActivity_ViewBinding(final QRActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and castView then checks the type, so the error
    // message names both the field and the click method.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // Repeated clicks are ignored until the pending one is handled, and then the view goes to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    viewTvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining views are bound without listeners; the activity fills them in initData.
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.headImageView, "field 'headImageView'", ImageView.class);
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nicknameView, "field 'nicknameView'", TextView.class);
    target.sexTagView = Utils.findRequiredViewAsType(source, R.id.sexTagView, "field 'sexTagView'", ImageView.class);
    target.nicknameContainer = Utils.findRequiredViewAsType(source, R.id.nicknameContainer, "field 'nicknameContainer'", LinearLayout.class);
    target.regionNameView = Utils.findRequiredViewAsType(source, R.id.regionNameView, "field 'regionNameView'", TextView.class);
    target.QRCodeView = Utils.findRequiredViewAsType(source, R.id.QRCodeView, "field 'QRCodeView'", ImageView.class);
    target.qrContainer = Utils.findRequiredViewAsType(source, R.id.qrContainer, "field 'qrContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRActivity target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvMenu = null;
    target.headImageView = null;
    target.nicknameView = null;
    target.sexTagView = null;
    target.nicknameContainer = null;
    target.regionNameView = null;
    target.QRCodeView = null;
    target.qrContainer = null;

    // The listeners are removed after the fields are cleared, so the anonymous classes no longer
    // reference the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvMenu.setOnClickListener(null);
    viewTvMenu = null;
  }
}
