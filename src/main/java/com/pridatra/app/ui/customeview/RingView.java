/*
 * Draws a single drawable stretched over the view's content area, which is its bounds minus
 * padding. At construction initAttributes reads a text, two colors and radii from the RingView
 * styleable attributes, and each value falls back to its field default when no attribute is given.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.app.R;
import com.pridatra.app.utils.DensityUtil;

/**
 * 圆环形  绘制
 */
public class RingView extends View {

  private String text;
  // Colors (with defaults)
  private int backgroundColor = Color.parseColor("#dedede");// 背景颜色
  private int ringColor = Color.parseColor("#4545e0");// 圆环颜色

  // Dimensions
  private float outerRadius = DensityUtil.dpToPxGlobal(28.0F);
  private float innerRadius = DensityUtil.dpToPxGlobal(25.0F);
  private float startAngle;
  private float sweepAngle;
  /**
   * Loaded during field initialisation, before any constructor body runs, so drawing has an image
   * even without attributes.
   */
  private Drawable icon = getResources().getDrawable(R.drawable.ic_launcher);

  public RingView(Context context) {
    super(context);
    initAttributes(null, 0);
  }

  public RingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs, 0);
  }

  public RingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(attrs, defStyle);
  }

  /**
   * attrs is null from the one-argument constructor, and each getter then falls back to the
   * field's current value.
   */
  private void initAttributes(AttributeSet attrs, int defStyle) {
    // Load attributes
    final TypedArray a = getContext().obtainStyledAttributes(
            attrs, R.styleable.RingView, defStyle, 0);
    text = a.getString(
            0);
    backgroundColor = a.getColor(
            3,
            backgroundColor);
    ringColor = a.getColor(
            4,
            ringColor);

    outerRadius = a.getDimension(
            1,
            outerRadius);
    innerRadius = a.getDimension(
            1,
            innerRadius);

    // Recycled once all values are read; the array must not be used afterwards.
    a.recycle();

  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();
    int contentWidth = getWidth() - paddingLeft - paddingRight;
    int contentHeight = getHeight() - paddingTop - paddingBottom;
    if (icon != null) {
      // The drawable is stretched to the padded content box with no aspect correction. A 100×100
      // view with padding 10 on each side gets bounds (10, 10, 90, 90).
      icon.setBounds(paddingLeft, paddingTop,
              paddingLeft + contentWidth, paddingTop + contentHeight);
      icon.draw(canvas);
    }

  }
}
