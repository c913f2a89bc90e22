/*
 * Binds ActivityJiJinRecode's three @BindView fields in ButterKnife's generated style. The
 * constructor looks up each view by id under the given root and assigns it, throwing if the view
 * is missing or of the wrong type. unbind nulls the fields again. unbind may run only once,
 * because a second call finds target already null and throws IllegalStateException.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;
import com.pridatra.app.wigdet.TitleView;

public class ActivityJiJinRecode_ViewBinding implements Unbinder {
  private ActivityJiJinRecode target;

  @UiThread
  public ActivityJiJinRecode_ViewBinding(ActivityJiJinRecode target) {
    // With no root given, the lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityJiJinRecode_ViewBinding(ActivityJiJinRecode target, View source) {
    this.target = target;

    target.titleview = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleview'", TitleView.class);
    target.lvJijinRecord = Utils.findRequiredViewAsType(source, R.id.lv_jijin_record, "field 'lvJijinRecord'", ListView.class);
    target.customView = Utils.findRequiredViewAsType(source, R.id.custom_view, "field 'customView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityJiJinRecode target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.titleview = null;
    target.lvJijinRecord = null;
    target.customView = null;
  }
}
