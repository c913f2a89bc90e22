/*
 * Scroller whose five-argument startScroll multiplies the requested duration by a settable factor
 * before passing it on. The factor starts at 1, so durations stay unchanged until setScaleFactor
 * is called, and a new factor affects only scrolls started after the call.
 */
package com.pridatra.app.ui.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScaleScroller extends Scroller {

  private double scaleFactor = 1f;

  public DurationScaleScroller(Context context) {
    super(context);
  }

  public DurationScaleScroller(Context context, Interpolator interpolator) {
    super(context, interpolator);
  }

  @SuppressLint("NewApi")
  public DurationScaleScroller(Context context, Interpolator interpolator,
      boolean flywheel) {
    super(context, interpolator, flywheel);
  }

  public void setScaleFactor(double scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {

    // The int cast truncates: 250 ms with factor 1.5 becomes 375, with 0.5 becomes 125, and a
    // factor of 0 gives a 0 ms scroll.
    duration = (int) (duration * scaleFactor);

    super.startScroll(startX, startY, dx, dy, duration);
  }
}
