/*
 * Connects the views of the month bill layout to FragmentMonthBill. It looks up each required view
 * by id, stores it in the fragment's public fields, and sends touches on the date label and the
 * minus and plus buttons to the fragment's onTouch. It keeps the three touch views so that unbind
 * can remove their listeners and clear every field it set.
 */
package com.pridatra.app.ui;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.purse.DayBillViewPurse;
import com.pridatra.app.ui.customeview.purse.MonthCheConBillViewPurse;
import com.pridatra.app.ui.customeview.purse.MonthConRetBillViewPurse;
import com.pridatra.app.ui.customeview.purse.MonthProRetRefBillViewPurse;

public class FragmentMonthBill_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private FragmentMonthBill target;

  /**
   * Kept only so that unbind can remove the touch listeners added here.
   */
  private View dateView;
  private View minusView;
  private View plusView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public FragmentMonthBill_ViewBinding(final FragmentMonthBill target, View source) {
    this.target = target;

    View view;
    // dateTextView is both the txtDate field and a touch source, so it is looked up once and used
    // for both; the text names them for the lookup's error message.
    view = Utils.findRequiredView(source, R.id.dateTextView, "field 'txtDate' and method 'onTouch'");
    target.txtDate = Utils.castView(view, R.id.dateTextView, "field 'txtDate'", TextView.class);
    dateView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    target.monthCheConBillView = Utils.findRequiredViewAsType(source, R.id.monthCheConBillView, "field 'monthCheConBillView'", MonthCheConBillViewPurse.class);
    target.monthProRetRefBillView = Utils.findRequiredViewAsType(source, R.id.monthProRetRefBillView, "field 'monthProRetRefBillView'", MonthProRetRefBillViewPurse.class);
    // This field is looked up under the id MonthConRetBillViewPurse, unlike the lowercase ids of
    // the other views.
    target.monthConRetBillView = Utils.findRequiredViewAsType(source, R.id.MonthConRetBillViewPurse, "field 'monthConRetBillView'", MonthConRetBillViewPurse.class);
    target.dayWithdrawBillView = Utils.findRequiredViewAsType(source, R.id.dayWithdrawBillView, "field 'dayWithdrawBillView'", DayBillViewPurse.class);
    // The minus and plus images have no field in the fragment; only their touch handlers are set,
    // and the views are kept for unbind.
    view = Utils.findRequiredView(source, R.id.img_date_minus, "method 'onTouch'");
    minusView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_date_plus, "method 'onTouch'");
    plusView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    FragmentMonthBill target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view references so that the fragment no longer holds these views after
    // unbind.
    target.txtDate = null;
    target.monthCheConBillView = null;
    target.monthProRetRefBillView = null;
    target.monthConRetBillView = null;
    target.dayWithdrawBillView = null;

    // Each listener is removed before its reference is dropped, so the views stop calling back
    // into the fragment.
    dateView.setOnTouchListener(null);
    dateView = null;
    minusView.setOnTouchListener(null);
    minusView = null;
    plusView.setOnTouchListener(null);
    plusView = null;
  }
}
