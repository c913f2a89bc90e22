/*
 * Turns a ViewPager over a list of views on a timer, with a subclass-made indicator drawn over its
 * bottom. setSlideViews fills the slideViews list that SlideAdapter reads on every call, and
 * resets pager and indicator to the first page. startAutoSlide sets sliding and posts slideTask,
 * which moves one page and reposts itself each time. Page changes update the indicator; a drag,
 * detaching from the window and reattaching remove or repost the task, the reposts only while
 * sliding is set. All posting goes through one main-looper handler.
 */
package com.pridatra.app.ui.autoSlideView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of views, moving on by itself every timeInterval milliseconds and wrapping
 * from the last page to the first. A page indicator from createPageControl sits at the bottom.
 * Touching the pager pauses the sliding until the finger lifts.
 */
public abstract class AutoSlideBase extends FrameLayout {

    private final ViewPager viewPager;
    private final PageControlBase pageControl;
    /**
     * Shared by setSlideViews and the adapter; the adapter reads it live, so it must change only
     * together with notifyDataSetChanged.
     */
    private final List<View> slideViews = new ArrayList<>();
    /**
     * Bound to the main looper so the task always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeInterval = 3000;
    /**
     * Set by startAutoSlide; the drag and reattach handlers repost the task only when it is set.
     */
    private boolean sliding;
    private OnItemClickListener itemClickListener;

    private final Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            if (slideViews.size() > 1) {
                // E.g. with 3 views on page 2 the next page is (2 + 1) % 3 = 0, back to the first;
                // with 0 or 1 views the pager is not moved.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % slideViews.size(), true);
            }
            // Reposting on every run keeps the loop going, even with no page to move, until
            // removeCallbacks stops it.
            handler.postDelayed(this, timeInterval);
        }
    };

    public AutoSlideBase(Context context) {
        this(context, null);
    }

    public AutoSlideBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new SlideAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs for timer moves and drags alike, so the indicator always follows the pager.
                pageControl.setCurrPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag pauses the sliding; it goes on from the page the drag ends on.
                if (sliding) {
                    // Any state change drops the pending move, and only idle reposts it, so a full
                    // interval passes after a drag ends.
                    handler.removeCallbacks(slideTask);
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        handler.postDelayed(slideTask, timeInterval);
                    }
                }
            }
        });
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the pager, so the FrameLayout draws the indicator above the pages.
        pageControl = createPageControl(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 8 dp in pixels, e.g. 16 at density 2.
        lp.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(pageControl, lp);
    }

    /**
     * The indicator that follows the current page.
     */
    protected abstract PageControlBase createPageControl(Context context);

    /**
     * Milliseconds between two automatic moves.
     */
    public void setTimeInterval(long timeInterval) {
        // Used from the next posting on; a move already posted keeps its old delay.
        this.timeInterval = timeInterval;
    }

    public void setSlideViews(List<View> views) {
        slideViews.clear();
        if (views != null) {
            slideViews.addAll(views);
        }
        for (int i = 0; i < slideViews.size(); i++) {
            final int position = i;
            // Each view captures its own index; the listener is read at click time, so it may be
            // set after the views.
            slideViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, v);
                    }
                }
            });
        }
        viewPager.getAdapter().notifyDataSetChanged();
        // Without animation, so a new list always starts on its first page.
        viewPager.setCurrentItem(0, false);
        pageControl.setTotalPage(slideViews.size());
        pageControl.setCurrPage(0);
    }

    public void startAutoSlide() {
        sliding = true;
        // Removing first means a second call restarts the loop rather than running two.
        handler.removeCallbacks(slideTask);
        handler.postDelayed(slideTask, timeInterval);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer while off screen; sliding stays set so reattaching resumes it.
        handler.removeCallbacks(slideTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sliding) {
            handler.removeCallbacks(slideTask);
            handler.postDelayed(slideTask, timeInterval);
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the view's index in the list given to setSlideViews.
         */
        void onItemClick(int position, View view);
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = slideViews.get(position);
            // A view that still has a parent is detached first, because ViewGroup.addView throws
            // for a child already attached elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the view list changes.
            return POSITION_NONE;
        }
    }
}
