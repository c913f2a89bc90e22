/*
 * Binds the identity card fragment's layout views to its fields by id and routes clicks from five
 * views to onClickByButterknife. The constructor looks each view up in source and keeps the
 * clickable ones in its own fields. unbind clears the target's view fields, removes those
 * listeners, and may run only once.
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

public class FragmentPersonScanIdCardAuthNew_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null and refuses a second call.
   */
  private FragmentPersonScanIdCardAuthNew target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View nextButtonView;

  private View scanFrontBtnView;

  private View scanFrontCameraView;

  private View scanReverseBtnView;

  private View scanReverseCameraView;

  @UiThread
  public FragmentPersonScanIdCardAuthNew_ViewBinding(final FragmentPersonScanIdCardAuthNew target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent from the layout or
    // the view has a different type, and the quoted text names the field in that message.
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
    // nextButton is both a bound field and a click target, so it is found once, cast to Button and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onClickByButterknife'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has moved on, so a fast
    // double tap calls onClickByButterknife once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    target.idFrontProgressWheel = Utils.findRequiredViewAsType(source, R.id.idFrontProgressWheel, "field 'idFrontProgressWheel'", ProgressWheel.class);
    target.idBackProgressWheel = Utils.findRequiredViewAsType(source, R.id.idBackProgressWheel, "field 'idBackProgressWheel'", ProgressWheel.class);
    // The four scan views have no field on the target and are looked up only for their clicks.
    view = Utils.findRequiredView(source, R.id.scanIdCardFrontBtn, "method 'onClickByButterknife'");
    scanFrontBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanIdCardFrontCamera, "method 'onClickByButterknife'");
    scanFrontCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanIdCardReverseBtn, "method 'onClickByButterknife'");
    scanReverseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanIdCardReverseCamera, "method 'onClickByButterknife'");
    scanReverseCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickByButterknife(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPersonScanIdCardAuthNew target = this.target;
    // A second unbind throws because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields releases the fragment's view references, and updateNextButtonState
    // checks the button and text fields for null.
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

    // Detaching the listeners stops the views from calling into the fragment after unbinding.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    scanFrontBtnView.setOnClickListener(null);
    scanFrontBtnView = null;
    scanFrontCameraView.setOnClickListener(null);
    scanFrontCameraView = null;
    scanReverseBtnView.setOnClickListener(null);
    scanReverseBtnView = null;
    scanReverseCameraView.setOnClickListener(null);
    scanReverseCameraView = null;
  }
}
