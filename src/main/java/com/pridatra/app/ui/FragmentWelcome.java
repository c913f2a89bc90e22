/*
 * Shows a three-page swipeable intro of asset images with a dot indicator, then hands over to
 * FragmentSplash. Setup is deferred: onActivityCreated clears the image disk cache and posts a
 * message for 100 ms later, and handleMessage then wires up the pager, the indicator, the next
 * container and a gesture detector. The splash screen has two entry points: tapping the next
 * container, which is visible only on the last page, or swiping forward once more on the last
 * page, which an activity-level touch listener detects. Both paths clear that listener, add
 * FragmentSplash to the splash container and remove this fragment without animation.
 */
package com.pridatra.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.utils.ImageOptionsUtils;

public class FragmentWelcome extends FragmentBase implements ViewPager.OnPageChangeListener {

    /**
     * One pager page per entry, each loaded as an asset URI; getCount and the last-page checks use
     * its length, so the last index is 2.
     */
    private String[] pageImages = new String[]{"w1.png", "w2.png", "w3.png"};

    private GestureDetectorCompat gestureDetector;

    /**
     * Index of the selected page; onPageSelected updates it and the scroll gesture reads it to
     * tell whether the last page is showing.
     */
    private int currentPage;

    /**
     * Set by the first forward scroll on the last page; the touch listener checks it right after
     * feeding the detector, so the screen is left on that same touch.
     */
    private boolean reachedLastPage;

    /**
     * The dot currently drawn as selected; it starts as child 0 of the indicator container and is
     * swapped in onPageSelected.
     */
    private ImageView currentIndicator;

    private ViewPager viewPager;

    private LinearLayout pagerIndicatorContainer;

    private LinearLayout nextPageContainer;

    /**
     * Carries the delayed setup message (what = 0) into handleMessage; onDestroy removes any
     * pending one.
     */
    private Handler handler4 = new Handler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageLoader.getInstance().clearDiskCache();
        // Setup runs about 100 ms later in handleMessage, not here.
        handler4.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // If the fragment has no activity or is detached when the message arrives, all setup is
        // skipped.
        if (activity != null && !isDetached()) {
            pagerIndicatorContainer = (LinearLayout) rootView.findViewById(R.id.pagerIndicatorContainer);
            nextPageContainer = (LinearLayout) rootView.findViewById(R.id.nextPageContainer);
            nextPageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        // Clears the activity touch listener so later touches no longer reach this
                        // fragment's gesture detector.
                        activity.setActivityListener((ActivityBase.ActivityListener) null);
                        addFragment(R.id.activitySplashContainer, new FragmentSplash());
                        removeFragmentWithoutAnim((Fragment) FragmentWelcome.this);
                    }
                }
            });
            // The indicator container is expected to hold one ImageView per page, in page order.
            currentIndicator = (ImageView) pagerIndicatorContainer.getChildAt(0);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
            viewPager.setOnPageChangeListener(this);
            // A limit of 3 on each side is more than the three pages need, so pages are not
            // destroyed once created.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return pageImages.length;
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    // Each page's key object is its own inflated view, which is why identity
                    // comparison is enough.
                    return view == o;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = LayoutInflater.from(container.getContext()).inflate(R.layout.welcome_page, container, false);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.welcomePageView);
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.defaut_empty_bg)
                            .showImageOnLoading(R.drawable.defaut_empty_bg)
                            .showImageOnFail(R.drawable.defaut_empty_bg)
                            .considerExifParams(false)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                    // The default background shows while loading, on failure or for an empty URI;
                    // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
                    ImageLoader.getInstance().displayImage(ImageOptionsUtils.assetUri(pageImages[position]), imageView, options);
                    container.addView(view);
                    return view;
                }
            });
            if (activity != null && !isDetached()) {
                gestureDetector = new GestureDetectorCompat(activity, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // Swiping further on the last page leaves the welcome screen
                        if (currentPage == pageImages.length - 1) {
                            if (reachedLastPage) {
                                // Once the flag is set, further scrolls are consumed here.
                                return true;
                            } else {
                                // In GestureDetector, distanceX is the previous x minus the
                                // current x, so a positive value means the finger moved left, a
                                // forward swipe; a backward swipe on the last page does not set
                                // the flag.
                                if (distanceX > 0) {
                                    reachedLastPage = true;
                                }
                            }
                        }
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                });
                activity.setActivityListener(new ActivityBase.ActivityListener() {
                    @Override
                    public boolean onDispatchTouchEvent(MotionEvent ev) {
                        // Each touch on the activity goes to the detector first, so a flag set in
                        // onScroll is seen by the check just below on the same event.
                        gestureDetector.onTouchEvent(ev);
                        if (reachedLastPage && activity != null) {
                            activity.setActivityListener((ActivityBase.ActivityListener) null);
                            addFragment(R.id.activitySplashContainer, new FragmentSplash());
                            removeFragmentWithoutAnim((Fragment) FragmentWelcome.this);
                        }
                        return false;
                    }
                });
            }
        }
        // The message is reported as handled in every case.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            // The adapter is removed before pageImages is set to null below, since its getCount
            // reads that array.
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
        pageImages = null;
        gestureDetector = null;
        // Drops the setup message if it has not run yet.
        handler4.removeMessages(0);
        viewPager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The welcome pages show without a toolbar or a navigation button.
        toolbarConfig.toolbarVisibility = View.GONE;
        toolbarConfig.navigationVisible = false;
        applyToolbarState();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Resets the previously selected dot, marks the dot at the new position and remembers it
        // for the next change.
        currentIndicator.setImageResource(R.drawable.unselected);
        ImageView currentPointer = (ImageView) pagerIndicatorContainer.getChildAt(position);
        currentPointer.setImageResource(R.drawable.selected);
        currentIndicator = currentPointer;
        // The next container is visible only on the last page, e.g. position 2 of 3.
        if (position == pageImages.length - 1) {
            nextPageContainer.setVisibility(View.VISIBLE);
        } else {
            nextPageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
