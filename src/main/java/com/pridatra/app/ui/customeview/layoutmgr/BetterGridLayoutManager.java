/*
 * Measures a RecyclerView grid so that wrap_content sizes come from its items. onMeasure walks
 * every adapter position and has measureChild fill the shared childSize pair with a size that
 * includes margins. It adds that size once per row (vertical) or once per column (horizontal)
 * along the scrolling axis, while the cross axis takes one item's size. An EXACTLY spec on either
 * axis overrides the computed value before setMeasuredDimension.
 */
package com.pridatra.app.ui.customeview.layoutmgr;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * 按子项尺寸测量 wrap_content 大小的 GridLayoutManager
 */
public class BetterGridLayoutManager extends GridLayoutManager {

    /**
     * Reused scratch pair filled by measureChild: index 0 is width and index 1 is height, both
     * including margins; it keeps the previous values whenever a measurement is skipped.
     */
    private int[] childSize = new int[2];

    public BetterGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public BetterGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                // A new column starts every span items, so only those positions add width; for
                // example, span 2 with 5 items counts positions 0, 2 and 4, giving three item
                // widths.
                if (i % span == 0) {
                    width += childSize[0];
                }
                // The cross axis takes a single item's size, not span times it.
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                // A new row starts every span items, so only those positions add height; for
                // example, span 3 with 7 items counts positions 0, 3 and 6, giving three row
                // heights.
                if (i % span == 0) {
                    height += childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // Only EXACTLY replaces the computed width, falling through to the break; AT_MOST and
        // UNSPECIFIED keep the value summed from the items.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            default:
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            default:
                break;

        }
        setMeasuredDimension(width, height);
    }

    /**
     * Measures a view from the recycler against the given specs, minus this manager's padding and
     * according to the view's layout params, and writes the measured size plus margins into sizes.
     * It then hands the view back to the recycler. Positions at or past getItemCount are ignored,
     * and any exception is printed, leaving sizes unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] sizes) {
        if (position < getItemCount()) {
            try {
                // 以第一个子项的尺寸作为所有子项的尺寸
                View view = recycler.getViewForPosition(0);

                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    sizes[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    sizes[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // Returns the borrowed view to the recycler pool so the layout pass can take
                    // it again.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
