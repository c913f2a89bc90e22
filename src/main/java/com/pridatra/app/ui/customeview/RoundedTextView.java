/*
 * TextView that centers its text over a filled circle drawn in cornerColor. The radius comes from
 * attributes, or else from half the shorter side.
 */
package com.pridatra.app.ui.customeview;

import com.pridatra.app.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;


public class RoundedTextView extends TextView {

	private Paint paint;
  /**
   * 边角的颜色
   */
  private int cornerColor = 0;

  private float radius = 0;
  /**
   * 字体颜色
   */
  private int textColor = 0;

	public RoundedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setGravity(android.view.Gravity.CENTER);
    if (attrs != null) {
      TypedArray a =
          context.obtainStyledAttributes(attrs, R.styleable.RoundedTextView, 0, 0);
      // Without attrs cornerColor stays 0; with attrs it defaults to opaque black.
      cornerColor = a.getColor(1
          , Color.parseColor("#ff000000"));
      radius = a.getDimension(0, 0);
      a.recycle();
    }
		// This is the TextView's own paint, so onDraw must put the text color back after drawing
		// the circle.
		paint = this.getPaint();
		if (this.getTextColors() != null) {
			this.textColor = this.getTextColors().getDefaultColor();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
    int width = this.getWidth();
    int height = this.getHeight();
    //如果 半径未设置  则以　最小边的一半　为半径
    if (radius <= 0) {
      // Integer half of the shorter side, so 200×80 gives 40. The value is stored, and later draws
      // reuse it.
      radius = width > height ? height / 2 : width / 2;
    }
		paint.setColor(cornerColor);
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		paint.setColor(textColor);
		super.onDraw(canvas);
	}
}
