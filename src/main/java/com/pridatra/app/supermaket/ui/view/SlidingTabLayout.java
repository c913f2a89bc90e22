/*
 * Tab bar for a ViewPager. setViewPager builds one bold, centred text tab per adapter page, and
 * tapping a tab switches to that page. A page-change listener forwards scroll progress to
 * SlidingTabStrip, which holds the tabs. It also scrolls this HorizontalScrollView so the current
 * tab stays near the left edge, 24dp in. currentPosition follows the selected page for
 * getCurrentPosition.
 */
package com.pridatra.app.supermaket.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏: 每页一个标签 (PagerAdapter.getPageTitle), 指示条由 SlidingTabStrip 绘制并跟随滑动.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * 指示条的颜色, 按标签位置给出
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 14;

    /**
     * 24dp converted to pixels once; at a density of 2 it is 48px, the gap kept to the left of any
     * selected tab other than the first at rest.
     */
    private final int titleOffset;
    private final SlidingTabStrip tabStrip;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private int currentPosition;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the viewport width, which evenly distributed tabs need in
        // order to share the full width.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomColorizer(tabColorizer);
    }

    /**
     * true 时各标签平分宽度; 须在 setViewPager 之前调用
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped before rebuilding. The pager must already have its adapter, since
        // populateTabStrip reads it.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalPageChangeListener());
            // Seeds currentPosition from the pager, because onPageSelected only fires on later
            // changes.
            currentPosition = viewPager.getCurrentItem();
            populateTabStrip();
        }
    }

    /**
     * 切换到第 position 页
     */
    public void setCurrent(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createTabView(getContext());
            if (distributeEvenly) {
                // Width 0 with weight 1 gives every tab the same weight, so they split the strip
                // equally.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tabView.setLayoutParams(lp);
            }
            tabView.setText(adapter.getPageTitle(i));
            // Captures a copy of i so each listener opens its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
    }

    private TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // 16dp of padding on every side, 32px at a density of 2.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Aligns the bar to the pager's current tab once attached, with no swipe offset.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * 滚动标签栏, 使选中的标签 (加上滑动偏移) 留在可见处
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        // Returns without scrolling when there are no tabs or the index has no tab.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The first tab at rest scrolls to its own left edge, 0. Otherwise the offset is kept
            // to its left: a tab at 300px with offset 0 and a titleOffset of 48 scrolls to 252,
            // and scrollTo clamps to the scrollable range.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state reported by the pager, read by onPageSelected.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.onPageScrolled(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Adds the swiped fraction of the current tab's width, so halfway (0.5) across a 200px
            // tab moves the bar 100px further.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // 点击标签切页时没有滑动回调, 这里直接移动指示条
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
        }
    }
}
