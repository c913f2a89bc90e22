/*
 * Shows one supermarket order as two swipeable tabs, order details and order status. initPages
 * reads the order bean and an order type from the launching intent, stores them in static fields,
 * and builds both fragments up front; the pager adapter then hands out those two instances. Tab
 * taps move the pager, page changes rewrite the title bar, and a REFLUSH_DATA_ORDER broadcast
 * received through ActivityBase closes the screen.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pridatra.app.R;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.supermaket.model.OrderDetailBean;
import com.pridatra.app.supermaket.ui.fragment.FragmentSMOrderDetail;
import com.pridatra.app.supermaket.ui.fragment.FragmentSMOrderStatus;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.ui.customeview.ViewPagerCustomDuration;
import com.pridatra.app.wigdet.TitleView;

public class ActivityOrderDetail extends ActivityBase implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    public final static int PAGE_STATUS = 1;
    public final static int PAGE_COUNT = 2;

    /**
     * Static, so the last opened order and type stay reachable after this screen is created, and a
     * second instance overwrites them.
     */
    public static OrderDetailBean order;
    public static int orderType;

    private TabLayout tabLayout;
    private ViewPagerCustomDuration viewPager;
    private FragmentSMOrderDetail detailFragment;
    private FragmentSMOrderStatus statusFragment;

    private TitleView titleView;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtil.enableTranslucentStatus(this, R.color.basic_color_blue);
        setContentView(R.layout.activity_super_market_order_detail);
        titleView = ViewUtil.initTitleView(this, R.color.basic_color_blue,R.color.white, getResources().getString(R.string.title_order_detail));

        initPages();

        initEvents();
    }

    /**
     * Left empty because ActivityBase calls initView and initData inside super.onCreate, before
     * this class has set its content view. The real setup runs later in onCreate.
     */
    @Override
    public void initView(){

    }

    @Override
    public void initData(){

    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA_ORDER")) {
            finish();
        }
    }

    private void initEvents() {

    }

    private void initPages() {
        // The extras must be present; order_type defaults to 0 when it is absent.
        orderType=getIntent().getExtras().getInt("order_type",0);
        order=(OrderDetailBean)getIntent().getExtras().getSerializable("order");
        // Without an order nothing is built: the pager stays null, and updateTitle then does
        // nothing.
        if(order!=null) {

            FragmentManager fm = getSupportFragmentManager();
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            viewPager = (ViewPagerCustomDuration) findViewById(R.id.viewPager);
            detailFragment = FragmentSMOrderDetail.newInstance(order,orderType);
            // The status fragment receives only the order's id, converted to a Long.
            statusFragment = FragmentSMOrderStatus.newInstance(Long.valueOf(order.getDmId()));

            // PAGE_COUNT of 2 matches the two positions that getItem and getPageTitle handle.
            OrderDetailPagerAdapter adapter = new OrderDetailPagerAdapter(fm, PAGE_COUNT);

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Tab selection and page changes are both routed back to this activity, so a tap
            // scrolls the pager and a swipe updates the title.
            tabLayout.setOnTabSelectedListener(ActivityOrderDetail.this);
            viewPager.addOnPageChangeListener(ActivityOrderDetail.this);

            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position, true);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateTitle(){
        if(viewPager!=null){
            // Page 0 gets the detail title and every other page gets the status title, matching
            // getPageTitle for the two pages.
            if(viewPager.getCurrentItem()==0){
                titleView.setTitle("订单详情");
            }else{
                titleView.setTitle("订单状态");
            }
        }
    }

    class OrderDetailPagerAdapter extends FragmentPagerAdapter {
        private int pageCount;

        private OrderDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public OrderDetailPagerAdapter(FragmentManager fm, int pageCount) {
            this(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // The fragments are the instances built in initPages. A position other than 0 or 1
            // would give null, but with a count of 2 the pager never asks for one.
            FragmentBaseCompat fragment = null;

            switch (position) {

                case 0:
                    fragment = detailFragment;
                    break;
                case PAGE_STATUS:
                    fragment = statusFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            CharSequence title = null;
            switch (position) {
                case 0:
                    title = "订单详情";
                    break;
                case PAGE_STATUS:
                    title = "订单状态";
                    break;
                default:
                    // Positions beyond the two pages fall back to the parent's title.
                    title = super.getPageTitle(position);
                    break;
            }
            return title;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
