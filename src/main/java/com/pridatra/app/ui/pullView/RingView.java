/*
 * Ring progress view: each draw paints a full circle in the back color, then an arc in the
 * progress color over it, both as anti-aliased strokes of the given width, fitted to the view's
 * shorter side.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 环形进度
 */
public class RingView extends View {

    private int backColor;
    private int progressColor;
    private int strokeWidth;
    private float percent;

    private RectF arcRect;
    private Paint paint;

    public RingView(Context context, int backColor, int progressColor, int strokeWidth) {
        super(context);
        this.backColor = backColor;
        this.progressColor = progressColor;
        this.strokeWidth = strokeWidth;
        arcRect=new RectF();
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPercent(float percent) {
        // The sweep is 360 times percent, so 0.25 draws a quarter ring; invalidate redraws at
        // once.
        this.percent = percent;
        invalidate();
    }

    public void reset(){
        // No invalidate here, so the ring keeps its old arc until the next draw.
        percent=0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getWidth();
        int height=getHeight();
        int squareWidth;
        // squareWidth is the radius left after one stroke width on each side of the shorter side,
        // e.g. 100x80 with stroke 4 gives (80-8)/2 = 36.
        if(width>height){
            squareWidth=(height-strokeWidth*2)/2;
        }else{
            squareWidth=(width-strokeWidth*2)/2;
        }
        // Each edge is inset by half a stroke so the stroke stays inside the view: with 36 and 4
        // the rect runs 2 to 78, the stroke reaches 0 to 80, and the ring sits at the top-left.
        arcRect.set(strokeWidth/2,strokeWidth/2,squareWidth*2+strokeWidth+strokeWidth/2,squareWidth*2+strokeWidth+strokeWidth/2);
        paint.setColor(backColor);
        canvas.drawArc(arcRect,0,360,false,paint);

        paint.setColor(progressColor);
        // The arc starts at 0 degrees, the three o'clock point, and sweeps clockwise.
        canvas.drawArc(arcRect, 0, 360 * percent, false, paint);
    }
}
