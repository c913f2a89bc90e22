/*
 * Measures a staggered grid for wrap_content by simulating placement. onMeasure measures every
 * item through measureChild into the shared childSize pair and drops each item into whichever lane
 * is currently shortest (findMinIndex). The tallest lane (findMaxValue) becomes the size along the
 * scrolling axis. The cross axis stays 0 unless its spec is EXACTLY, and an EXACTLY spec wins on
 * either axis. columnHeights is rebuilt on every measure pass, so totals never carry over between
 * passes.
 */
package com.pridatra.app.ui.customeview.layoutmgr;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * 按子项尺寸测量 wrap_content 大小的瀑布流布局管理器
 */
public class BetterStaggedGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Running length of each lane along the scrolling axis, one slot per span; it is reallocated
     * at the start of every onMeasure.
     */
    private int[] columnHeights;
    private int[] childSize = new int[2];

    public BetterStaggedGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);

        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        columnHeights = new int[getSpanCount()];

        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == VERTICAL) {
                // Greedy shortest-lane placement: span 2 with item heights 100, 50 and 80 goes
                // [100,0], then [100,50], then 80 joins lane 1 for [100,130], so the height
                // becomes 130.
                int column = findMinIndex(columnHeights);
                columnHeights[column] += childSize[1];

            } else {
                int column = findMinIndex(columnHeights);
                columnHeights[column] += childSize[0];
            }
        }

        // Only the scrolling axis gets a content size; the other axis stays 0 unless its spec is
        // EXACTLY.
        if (getOrientation() == VERTICAL) {
            height = findMaxValue(columnHeights);
        } else {
            width = findMaxValue(columnHeights);
        }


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
     * Measures the view at this exact position, so items of differing size feed the lanes, and
     * writes the measured size plus margins into sizes before recycling the view. On an exception
     * or a null view, sizes keep the previous item's values.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] sizes) {
        if (position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);

                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    sizes[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    sizes[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the largest lane total; it reads column[0] first, so the array must hold at least
     * one entry.
     */
    private int findMaxValue(int[] column) {
        int max = column[0];
        for (int i = 0; i < column.length; i++) {
            max = column[i] > max ? column[i] : max;
        }
        return max;
    }

    /**
     * Returns the first index holding the smallest total; the strict less-than sends ties to the
     * lowest index, so even lanes fill from left to right.
     */
    private int findMinIndex(int[] column) {
        int minIndex = 0;
        int min = column[0];
        for (int i = 0; i < column.length; i++) {
            if (column[i] < min) {
                min = column[i];
                minIndex = i;
            }
        }
        return minIndex;
    }
}
