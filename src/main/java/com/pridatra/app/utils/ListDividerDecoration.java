package com.pridatra.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * This array has a single attribute, so index 0 of the TypedArray is the theme's listDivider
     * drawable.
     */
    private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;  // 分隔drawable
    private Paint paint;       // 画笔
    private int orientation;   // 方向，水平或垂直

    private int dividerSize = 2;   // 默认的分割线大小（像素）

    /**
     * 无分割线大小构造器
     *
     * @param context     上下文
     * @param orientation 方向
     */
    public ListDividerDecoration(Context context, int orientation) {

        // 判断方向输入是否正确
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            // Only LinearLayoutManager.VERTICAL or HORIZONTAL are accepted; any other value
            // throws.
            throw new IllegalArgumentException("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u53c2\u6570\uff01");
        }
        this.orientation = orientation;

        // 去系统默认的分隔线容器【一组属性，属性id都为：android.R.attr.listDivider】
        final TypedArray ta = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = ta.getDrawable(0);
        // The drawable is read before recycling, because the TypedArray must not be used after
        // recycle().
        ta.recycle(); // 回收
    }

    /**
     * 分割线大小为drawable高度构造器
     *
     * @param context     上下文
     * @param orientation 布局方向
     * @param splitId     分隔线图片id
     */
    public ListDividerDecoration(Context context, int orientation, int splitId) {
        this(context, orientation);

        divider = ContextCompat.getDrawable(context, splitId);   // 获取分隔线
        dividerSize = divider.getIntrinsicHeight();              // 获取分隔线大小
    }

    /**
     * 分割线大小为dividerSize，颜色为color构造器
     *
     * @param context     上下文
     * @param orientation 布局方向
     * @param dividerSize 自定义分隔线大小
     * @param color       分隔线颜色
     */
    public ListDividerDecoration(Context context, int orientation, int dividerSize, int color) {
        // The theme divider set by this(...) is kept. Both the theme drawable and the coloured
        // rectangle are drawn in the same bounds, with the rectangle on top.
        this(context, orientation);

        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);  // 创建画笔
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);          // 实心样式
    }

    /**
     * 设置子视图的偏移量
     *
     * @param outRect 一个矩形用来指定offsets
     * @param view    必须是属于RecyclerView
     * @param parent  调用该对象的View
     * @param state   RecyclerView的当前状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is always reserved below each child, whatever the orientation, including the last
        // child.
        super.getItemOffsets(outRect, view, parent, state);
        // 设置矩形为：0，0，0，divider的高度或是自定义大小
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // 根据方向画分割线
        if (orientation == LinearLayoutManager.VERTICAL) {
            // For a VERTICAL list, drawVertical places bars beneath children spanning the padded
            // width, in the space getItemOffsets reserves. drawHorizontal places a bar to the
            // right of each child spanning the padded height.
            drawVertical(c, parent);   // 画竖向分隔线
        } else {
            drawHorizontal(c, parent); // 画横向分隔线
        }
    }

    /**
     * 画竖向分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts below the child's bottom margin and is dividerSize pixels tall. The
            // left and right edges respect the parent's padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            // 画竖向分隔线
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            // 画自定义矩形分隔线
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 画横向分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts past the child's right margin and is dividerSize pixels wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            // 画横向分隔线
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            // 画自定义矩形分隔线
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
