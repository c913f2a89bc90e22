/*
 * Attaches views from a source hierarchy to the fields of a FragmentPersonScanIdCardAuth and
 * routes clicks on five views to its onClickByButterknife handler through debouncing listeners.
 * The constructor looks up each required view by id, casting it where the target field needs a
 * specific type. It keeps its own references to the clickable views so unbind can detach their
 * listeners. unbind is meant to run once: it clears the target's view fields and all five
 * listeners, and a second call throws IllegalStateException because target is already null.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.OneKeyDeleteEditView;
import com.pridatra.app.ui.customeview.ProgressWheel;

public class FragmentPersonScanIdCardAuth_ViewBinding implements Unbinder {
  /**
   * Bound fragment, held until unbind; null means the bindings were already cleared, which is what
   * unbind checks for.
   */
  private FragmentPersonScanIdCardAuth target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners; the four scan views
   * have no field on the target at all.
   */
  private View nextButtonView;

  private View scanIdCardFrontBtnView;

  private View scanIdCardFrontCameraView;

  private View scanIdCardReverseBtnView;

  private View scanIdCardReverseCameraView;

  @UiThread
  public FragmentPersonScanIdCardAuth_ViewBinding(final FragmentPersonScanIdCardAuth target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required: ButterKnife's Utils throws if the id is missing from the source or
    // the view is not of the requested type, and the quoted description names the field in that
    // error.
    target.idCardFrontImageView = Utils.findRequiredViewAsType(source, R.id.idCardFrontImageView, "field 'idCardFrontImageView'", ImageView.class);
    target.idCardNameContainer = Utils.findRequiredViewAsType(source, R.id.idCardNameContainer, "field 'idCardNameContainer'", LinearLayout.class);
    target.idCardNameEditText = Utils.findRequiredViewAsType(source, R.id.idCardNameEditText, "field 'idCardNameEditText'", OneKeyDeleteEditView.class);
    target.idCardNumberContainer = Utils.findRequiredViewAsType(source, R.id.idCardNumberContainer, "field 'idCardNumberContainer'", LinearLayout.class);
    target.idCardNumberEditText = Utils.findRequiredViewAsType(source, R.id.idCardNumberEditText, "field 'idCardNumberEditText'", OneKeyDeleteEditView.class);
    target.idCardReverseImageView = Utils.findRequiredViewAsType(source, R.id.idCardReverseImageView, "field 'idCardReverseImageView'", ImageView.class);
    target.idCardOfficeContainer = Utils.findRequiredViewAsType(source, R.id.idCardOfficeContainer, "field 'idCardOfficeContainer'", LinearLayout.class);
    target.idCardOfficeEditText = Utils.findRequiredViewAsType(source, R.id.idCardOfficeEditText, "field 'idCardOfficeEditText'", OneKeyDeleteEditView.class);
    target.idCardValiddateContainer = Utils.findRequiredViewAsType(source, R.id.idCardValiddateContainer, "field 'idCardValiddateContainer'", LinearLayout.class);
    target.idCardValiddateEditText = Utils.findRequiredViewAsType(source, R.id.idCardValiddateEditText, "field 'idCardValiddateEditText'", OneKeyDeleteEditView.class);
    // nextButton is both a field and a click source, so it is found once as a plain View, cast for
    // the field, and the same instance is stored for unbind.
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onClickByButterknife'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such listeners,
    // so rapid taps on any of these views produce a single onClickByButterknife call until the
    // flag is re-enabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
    target.idFrontProgressWheel = Utils.findRequiredViewAsType(source, R.id.idFrontProgressWheel, "field 'idFrontProgressWheel'", ProgressWheel.class);
    target.idBackProgressWheel = Utils.findRequiredViewAsType(source, R.id.idBackProgressWheel, "field 'idBackProgressWheel'", ProgressWheel.class);
    // The scan buttons and camera views have only a method binding, so nothing is assigned on the
    // target and only the local reference is kept.
    view = Utils.findRequiredView(source, R.id.scanIdCardFrontBtn, "method 'onClickByButterknife'");
    scanIdCardFrontBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanIdCardFrontCamera, "method 'onClickByButterknife'");
    scanIdCardFrontCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanIdCardReverseBtn, "method 'onClickByButterknife'");
    scanIdCardReverseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanIdCardReverseCamera, "method 'onClickByButterknife'");
    scanIdCardReverseCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByButterknife(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before anything else, so a repeated unbind fails
    // fast instead of touching already cleared views.
    FragmentPersonScanIdCardAuth target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idCardFrontImageView = null;
    target.idCardNameContainer = null;
    target.idCardNameEditText = null;
    target.idCardNumberContainer = null;
    target.idCardNumberEditText = null;
    target.idCardReverseImageView = null;
    target.idCardOfficeContainer = null;
    target.idCardOfficeEditText = null;
    target.idCardValiddateContainer = null;
    target.idCardValiddateEditText = null;
    target.nextButton = null;
    target.idFrontProgressWheel = null;
    target.idBackProgressWheel = null;

    // Removing the listeners matters because each anonymous listener captures the target, so views
    // that outlive the fragment would otherwise keep it reachable.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    scanIdCardFrontBtnView.setOnClickListener(null);
    scanIdCardFrontBtnView = null;
    scanIdCardFrontCameraView.setOnClickListener(null);
    scanIdCardFrontCameraView = null;
    scanIdCardReverseBtnView.setOnClickListener(null);
    scanIdCardReverseBtnView = null;
    scanIdCardReverseCameraView.setOnClickListener(null);
    scanIdCardReverseCameraView = null;
  }
}
