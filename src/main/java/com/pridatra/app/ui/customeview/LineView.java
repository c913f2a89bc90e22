/*
 * Draws two vertical strips that span the full height, one against the left edge and one against
 * the right, with widths and colors read once from the LineView styleable at construction. With no
 * attributes, the widths and colors stay 0 and nothing visible is drawn.
 */
package com.pridatra.app.ui.customeview;

import com.pridatra.app.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;


/**
 * 显示左右边界线
 */
public class LineView extends View {

    private Paint paint;
    private int leftColor;
    private float leftWidth;
    private int rightColor;
    private float rightWidth;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

    }

    /**
     * The style arguments are ignored; both extra constructors go through the two-argument one.
     */
    public LineView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineView, 0, 0);
            leftWidth = array.getDimension(0, 0);
            leftColor = array.getColor(1, 0);
            rightWidth = array.getDimension(2, 0);
            rightColor = array.getColor(3, 0);
            array.recycle();
        }
        // The paint is created even when attrs is null, so onDraw can always use it.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        paint.setColor(leftColor);
        canvas.drawRect(0, 0, leftWidth, height, paint);
        paint.setColor(rightColor);
        // The right strip starts rightWidth before the right edge: on a 300 px wide view with
        // rightWidth 2 it covers x 298 to 300.
        canvas.drawRect(width - rightWidth, 0, width, height, paint);
    }
}
