/*
 * Gives a RecyclerView a wrap_content size computed from its items. onMeasure fetches every
 * adapter position through measureChild, which writes each child's size plus margins into the
 * shared childSize buffer. onMeasure then sums these along the orientation and keeps the largest
 * across it. Each fetched view is recycled right after it is measured.
 */
package com.pridatra.app.ui.customeview.layoutmgr;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * 按子项尺寸测量 wrap_content 大小的 LinearLayoutManager
 */
public class BetterLinearLayoutManager extends LinearLayoutManager {

    /**
     * Reused output buffer for measureChild: [0] is width, [1] is height, both including margins.
     */
    private int[] childSize = new int[2];

    public BetterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Sums the children along the orientation and takes the largest across it. An EXACTLY spec
     * overrides the computed size.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every adapter position is bound and measured on each pass, not only the visible ones;
        // for example, vertical items 40, 60 and 50 px high with 8 px top and bottom padding give
        // a height of 166.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == HORIZONTAL) {
                // The axis being summed is measured UNSPECIFIED, so each child reports its natural
                // length; the cross axis keeps the parent's spec.
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec);
                width += childSize[0];
                height = Math.max(height, childSize[1]);
            } else {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height += childSize[1];
                width = Math.max(width, childSize[0]);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Only EXACTLY replaces the computed size; under AT_MOST the summed size is used as it is.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Writes the measured size plus margins of the child at position into childSize; on failure
     * the size counts as 0.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
        // Reset first, so a child that is null or throws adds 0 instead of the previous child's
        // size.
        childSize[0] = 0;
        childSize[1] = 0;
        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                childSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                childSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // Hands the view back to the recycler's pool once its size has been read, so
                // layout can reuse it.
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
