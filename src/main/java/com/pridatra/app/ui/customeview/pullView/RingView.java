/*
 * Draws a circular progress ring: a full circle in the background color, overlaid by an arc in the
 * progress color whose sweep follows percent.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class RingView extends View {

    private int backgroundColor;
    private int progressColor;
    private Paint paint;
    private int strokeWidth;
    private float percent;
    private RectF arcBounds;

    public RingView(Context context, int backgroudColor, int progressColor, int strokeWidth) {
        super(context);
        this.backgroundColor = backgroudColor;
        this.progressColor = progressColor;
        this.strokeWidth = strokeWidth;
        arcBounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    /**
     * Unlike setPercent, this does not invalidate, so the ring changes only at the next redraw.
     */
    public void reset() {
        percent = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int radius;
        // Radius fits the smaller side minus two stroke widths; width 100, height 80 and stroke 4
        // give (80 - 8) / 2 = 36.
        if (viewWidth > viewHeight) {
            radius = (viewHeight - strokeWidth * 2) / 2;
        } else {
            radius = (viewWidth - strokeWidth * 2) / 2;
        }

        // The box starts half a stroke in, so the stroke's outer edge stays inside the view; with
        // stroke 4 and radius 36 it spans 2 to 78.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, strokeWidth + (radius * 2) + strokeWidth / 2,
                strokeWidth + (radius * 2) + strokeWidth / 2);

        paint.setColor(backgroundColor);
        canvas.drawArc(arcBounds, 0, 360, false, paint);

        paint.setColor(progressColor);
        // The sweep starts at 0 degrees (the right side) and runs clockwise; percent 0.25 draws a
        // quarter, 90 degrees.
        canvas.drawArc(arcBounds, 0, percent * 360, false, paint);
    }
}
