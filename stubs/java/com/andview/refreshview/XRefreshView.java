// Stand-in for com.andview.refreshview.XRefreshView (XRefreshView 3.6 pull-to-refresh container).
// A vertical LinearLayout around the content child from the layout, with a text header above it and
// a text footer below it. Pulling down at the top of the content shows the header and, released
// far enough, refreshes; pulling up at the bottom (or, with auto load-more, scrolling to the end)
// loads more. stopRefresh()/stopLoadMore() end the two; setLoadComplete(true) marks the end of data.
package com.andview.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {

        /** Kept by the library beside onRefresh(boolean); both are called on each refresh. */
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerHeight;
    private TextView headerView;
    private TextView footerView;
    private View contentView;
    private XRefreshViewListener listener;

    private boolean pullLoadEnable;
    private boolean autoLoadMore = true;
    private boolean moveForHorizontal;
    private int pinnedTime = 1000;
    private boolean releaseToLoadMore;
    private boolean recyclerViewPullUp = true;
    private boolean pullUpWhenLoadCompleted;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;

    private float downX;
    private float downY;
    // 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise.
    private int dragDirection;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            setHeight(headerView, 0);
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Auto load-more: the content was scrolled and has reached its end.
            if (autoLoadMore && pullLoadEnable && !loadComplete && !refreshing && !loadingMore && dragDirection == 0
                    && contentView != null && contentView.canScrollVertically(-1) && !contentView.canScrollVertically(1)) {
                startLoadMore(true);
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = createTipView(context);
        footerView = createTipView(context);
    }

    private TextView createTipView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        view.setTextColor(0xff666666);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildCount() > 0 ? getChildAt(0) : null;
        if (contentView != null) {
            // The content takes what header and footer leave.
            contentView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        handler.removeCallbacks(hideHeader);
        super.onDetachedFromWindow();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loadingMore = false;
            setHeight(footerView, 0);
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Lets horizontal drags through to the content (e.g. a banner pager inside it). */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    /** How long (ms) the header stays after a refresh has ended. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** Load more only when the pulled-up footer is released, not as soon as it shows. */
    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoadMore = enable;
    }

    /** Whether the content may be pulled up at its end to load more. */
    public void enableRecyclerViewPullUp(boolean enable) {
        recyclerViewPullUp = enable;
    }

    /** Whether the content may still be pulled up (to show "no more") once loading is complete. */
    public void enablePullUpWhenLoadCompleted(boolean enable) {
        pullUpWhenLoadCompleted = enable;
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        headerView.setText("刷新成功");
        handler.removeCallbacks(hideHeader);
        handler.postDelayed(hideHeader, pinnedTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
        setHeight(footerView, 0);
    }

    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) {
            stopLoadMore();
        }
    }

    private void startRefresh() {
        refreshing = true;
        handler.removeCallbacks(hideHeader);
        headerView.setText("正在刷新...");
        setHeight(headerView, triggerHeight);
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    private void startLoadMore(boolean silence) {
        loadingMore = true;
        footerView.setText("正在加载...");
        setHeight(footerView, triggerHeight);
        if (listener != null) {
            listener.onLoadMore(silence);
        }
    }

    private void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (contentView == null || refreshing || loadingMore || dragDirection != 0) {
                    break;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) < touchSlop || (moveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
                    break;
                }
                if (dy > 0 && !contentView.canScrollVertically(-1)) {
                    dragDirection = 1;
                    headerView.setText("下拉刷新");
                } else if (dy < 0 && pullLoadEnable && recyclerViewPullUp && !contentView.canScrollVertically(1)
                        && (!loadComplete || pullUpWhenLoadCompleted)) {
                    dragDirection = -1;
                    footerView.setText(loadComplete ? "没有更多数据了" : "上拉加载更多");
                }
                break;
        }
        return dragDirection != 0 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    // Nothing below took the gesture: decide here as onInterceptTouchEvent does.
                    onInterceptTouchEvent(ev);
                    return true;
                }
                // The tip follows the finger at half speed.
                int pulled = (int) Math.max(0, (ev.getY() - downY) * dragDirection / 2);
                if (dragDirection == 1) {
                    headerView.setText(pulled >= triggerHeight ? "松开刷新数据" : "下拉刷新");
                    setHeight(headerView, pulled);
                } else {
                    if (!loadComplete) {
                        footerView.setText(pulled >= triggerHeight ? "松开载入更多" : "上拉加载更多");
                    }
                    setHeight(footerView, pulled);
                    if (!loadComplete && !releaseToLoadMore && pulled >= triggerHeight) {
                        dragDirection = 0;
                        startLoadMore(false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (dragDirection == 1) {
            if (headerView.getLayoutParams().height >= triggerHeight) {
                startRefresh();
            } else {
                setHeight(headerView, 0);
            }
        } else if (dragDirection == -1) {
            if (!loadComplete && footerView.getLayoutParams().height >= triggerHeight) {
                startLoadMore(false);
            } else {
                setHeight(footerView, 0);
            }
        }
        dragDirection = 0;
    }
}
