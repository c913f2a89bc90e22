/*
 * Wires ActivityJjYz to its layout. The constructor finds each required view under a source view
 * and assigns it to the activity's fields. The three photo slots and the commit button get
 * debouncing listeners that forward to the activity's onClick. unbind clears those fields and
 * listeners again.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.wigdet.TitleView;

public class ActivityJjYz_ViewBinding implements Unbinder {
  private ActivityJjYz target;

  /**
   * The four clickable views are kept so that unbind can detach their listeners.
   */
  private View viewImg1;

  private View viewImg2;

  private View viewImg3;

  private View viewBtnCommit;

  @UiThread
  public ActivityJjYz_ViewBinding(ActivityJjYz target) {
    // Uses the window's decor view as the root, so views are found anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityJjYz_ViewBinding(final ActivityJjYz target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired lookups fail at binding time if an id is absent or has the wrong
    // type, rather than leaving a null field.
    target.titleview = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleview'", TitleView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_1, "field 'img1' and method 'onClick'");
    target.img1 = Utils.castView(view, R.id.img_1, "field 'img1'", ImageView.class);
    viewImg1 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on a slot or
    // on commit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_2, "field 'img2' and method 'onClick'");
    target.img2 = Utils.castView(view, R.id.img_2, "field 'img2'", ImageView.class);
    viewImg2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_3, "field 'img3' and method 'onClick'");
    target.img3 = Utils.castView(view, R.id.img_3, "field 'img3'", ImageView.class);
    viewImg3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    viewBtnCommit = view;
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
    ActivityJjYz target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleview = null;
    target.etName = null;
    target.etContent = null;
    target.etPrice = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.btnCommit = null;

    viewImg1.setOnClickListener(null);
    viewImg1 = null;
    viewImg2.setOnClickListener(null);
    viewImg2 = null;
    viewImg3.setOnClickListener(null);
    viewImg3 = null;
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
