/*
 * Serves a fixed list of prebuilt page views to a ViewPager, plus a parallel title list for the
 * tab bar; titles must have an entry for every page index.
 */
package com.pridatra.app.supermaket.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 订单页的 ViewPager: 每页一个视图, 标题供 SlidingTabLayout 显示
 */
public class OrderPagerAdapter extends PagerAdapter {

    private final ArrayList<View> pages;
    private final ArrayList<String> titles;

    public OrderPagerAdapter(ArrayList<View> pages, ArrayList<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pages and is re-added when the pager needs it again.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
