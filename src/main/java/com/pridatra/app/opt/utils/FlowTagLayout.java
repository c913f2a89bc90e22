/*
 * Lays out adapter-supplied tag views left to right, wrapping to a new line when the next tag
 * would overflow the width, and tracks which tag positions the user has tapped. setAdapter
 * registers an observer, so any change or invalidation of the adapter rebuilds every child through
 * reloadTags, which also clears the selection. onMeasure and onLayout walk the visible children
 * with the same wrapping rule, so the measured height matches where the children are placed.
 * onTagClick toggles each view's selected state and then hands the listener a copy of the selected
 * positions.
 */
package com.pridatra.app.opt.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局: 标签按行排列, 一行放不下时换行. 标签由 adapter 提供.
 * 选中模式: 0 不可选, 1 单选, 2 多选. 选中的标签处于 selected 状态.
 */
public class FlowTagLayout extends ViewGroup {

    /**
     * Only modes 0 and 1 have constants. onTagClick checks only for these two, so any other value,
     * such as 2, behaves as multi-select.
     */
    private static final int CHECKED_NONE = 0;
    private static final int CHECKED_SINGLE = 1;

    private ListAdapter adapter;
    /**
     * Starts as none, so clicks do nothing until setTagCheckedMode is called.
     */
    private int tagCheckedMode = CHECKED_NONE;
    private OnTagSelectListener onTagSelectListener;
    /**
     * Holds positions in the order they were selected. It is emptied whenever the tags are
     * rebuilt.
     */
    private final List<Integer> selectedList = new ArrayList<>();

    /**
     * Both callbacks do a full rebuild, so the tags always match the adapter's current count and
     * views.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }

        @Override
        public void onInvalidated() {
            reloadTags();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changing the mode keeps the current selection. After switching from multi to single, several
     * tags stay selected until the next click that selects a tag clears them.
     */
    public void setTagCheckedMode(int tagCheckedMode) {
        this.tagCheckedMode = tagCheckedMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old adapter so its later data changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs even when the adapter is null, so the old tags and selection are removed.
        reloadTags();
    }

    /**
     * 按 adapter 重新生成全部标签, 之前的选中状态清空
     */
    private void reloadTags() {
        // Existing children are discarded rather than reused. Selection is cleared because old
        // positions may not match the new data.
        removeAllViews();
        selectedList.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Passes no convertView, so the adapter builds a new view for every position on each
            // rebuild.
            final View tag = adapter.getView(i, null, this);
            addView(tag);
            // Any click listener the adapter already put on the view is replaced here.
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is fixed when the tag is built and stays valid until the next
                    // rebuild.
                    onTagClick(tag, position);
                }
            });
        }
    }

    private void onTagClick(View tag, int position) {
        if (tagCheckedMode == CHECKED_NONE) {
            return;
        }
        if (tag.isSelected()) {
            tag.setSelected(false);
            // Removes by value through Integer.valueOf. The int overload of remove would remove by
            // index instead, so deselecting position 3 in [3, 0] would fail or drop the wrong
            // entry.
            selectedList.remove(Integer.valueOf(position));
        } else {
            // Single mode deselects every child and empties the list first. For example, with 0
            // selected, tapping 3 leaves only [3].
            if (tagCheckedMode == CHECKED_SINGLE) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(false);
                }
                selectedList.clear();
            }
            tag.setSelected(true);
            // In multi mode, tapping 2 and then 0 gives [2, 0].
            selectedList.add(position);
        }
        if (onTagSelectListener != null) {
            // The listener gets a copy, so changing it cannot corrupt the internal list. The
            // listener is also called on deselection, possibly with an empty list.
            onTagSelectListener.onTagSelect(this, new ArrayList<>(selectedList));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so all tags stay on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The used-width and used-height arguments are 0, so each child is measured against
            // the whole parent spec less padding and its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the line already holds a tag, so a tag wider than maxWidth sits
            // alone on its own line. With maxWidth 300 and tags 120, 120 and 100: 240 + 100 > 300,
            // so the third tag wraps, giving lines of 240 and 100 and a usedWidth of 240.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last line, which the loop never adds because no tag follows it to trigger a
        // wrap.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;

        // EXACTLY takes the spec size. Otherwise the width is the widest line plus padding, capped
        // at the spec size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left starts at paddingLeft, so this test equals onMeasure's lineWidth + childWidth >
        // maxWidth whenever the final width equals the measured spec size.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the same first-on-line rule as onMeasure, so lines break at the same tags.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Each tag's margins are inset inside its slot, and the slot advances by the full
            // width including margins.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams, so all four
     * overrides make sure children carry that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When this returns false, ViewGroup.addView converts the params through
        // generateLayoutParams(LayoutParams), which keeps the width and height and sets the
        // margins to zero.
        return p instanceof MarginLayoutParams;
    }
}
