/*
 * Binds ActivityJjJinDetail's 15 @BindView fields and wires its commit button to onClick() in
 * ButterKnife's generated style. The constructor looks up each view under the root, throwing if it
 * is missing or of the wrong type. The commit view is looked up once, cast into btnCommit, kept in
 * commitClickView and given a debouncing click listener that calls target.onClick(). unbind nulls
 * all 15 fields, then detaches that listener. A second unbind throws IllegalStateException.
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
import com.pridatra.app.wigdet.TitleView;

public class ActivityJjJinDetail_ViewBinding implements Unbinder {
  private ActivityJjJinDetail target;

  /**
   * Kept so that unbind can detach the click listener, which holds a reference to the activity.
   */
  private View commitClickView;

  @UiThread
  public ActivityJjJinDetail_ViewBinding(ActivityJjJinDetail target) {
    // With no root given, the lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityJjJinDetail_ViewBinding(final ActivityJjJinDetail target, View source) {
    this.target = target;

    target.titleview = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleview'", TitleView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.txtApplyTime = Utils.findRequiredViewAsType(source, R.id.txt_apply_time, "field 'txtApplyTime'", TextView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
    target.txtCanPrice = Utils.findRequiredViewAsType(source, R.id.txt_can_price, "field 'txtCanPrice'", TextView.class);
    target.txtCanTime = Utils.findRequiredViewAsType(source, R.id.txt_can_time, "field 'txtCanTime'", TextView.class);
    View view;
    // The view is looked up without a cast because it serves both the btnCommit field and the
    // click listener. The description names both of them for the error message.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    commitClickView = view;
    // The debouncing listener ignores a second click that arrives before clicks are re-enabled, so
    // a quick double tap calls onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.llOther = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'llOther'", LinearLayout.class);
    target.txt1 = Utils.findRequiredViewAsType(source, R.id.txt_1, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.txt_2, "field 'txt2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityJjJinDetail target = this.target;
    // Clearing target right after this check makes any repeated unbind call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleview = null;
    target.txtStatus = null;
    target.txtName = null;
    target.txtContent = null;
    target.txtPrice = null;
    target.txtApplyTime = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.txtCanPrice = null;
    target.txtCanTime = null;
    target.btnCommit = null;
    target.llOther = null;
    target.txt1 = null;
    target.txt2 = null;

    // commitClickView is always set in the constructor, so this call cannot meet null during the
    // first unbind.
    commitClickView.setOnClickListener(null);
    commitClickView = null;
  }
}
