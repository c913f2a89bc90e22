/*
 * Shows a grid of order-status choices, marks one as checked, and lets the title bar's right
 * button either hand the checked entry back to the caller or open the order list for it. initData
 * pairs each name from a string array with a fixed status code, marks the entry at the incoming
 * position and builds the adapter. onCreate attaches that adapter only after initData has run.
 * Item taps move the check flag and redraw the grid. The static returnResult flag, set outside
 * this class, decides which completion path runs.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.supermaket.model.OrderStatusMenuBean;
import com.pridatra.app.supermaket.ui.adapter.BaseListAdapter;
import com.pridatra.app.supermaket.ui.adapter.ViewHolder;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.wigdet.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单状态选择
 */
public class ActivityOrderStatusSelect extends ActivityBaseCompat {

    /**
     * Static, so every instance reads the same value. 1 makes the completion button return the
     * checked bean through setResult. Any other value, including the default 0, opens
     * ActivityOrderListByStatus instead.
     */
    public static int returnResult = 0;
    private TitleView titleView;
    private GridView gridView;
    /**
     * Index into statusList of the checked entry. It is seeded from the intent extra in initData
     * and updated on each item tap.
     */
    private int selectedPosition = 0;
    private ArrayList<OrderStatusMenuBean> statusList;
    private OrderStatusAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.enableTranslucentStatus(this, R.color.title_color_green_sm);
        setContentView(R.layout.activity_supermarket_orderstatus_select);
        titleView = (TitleView) findViewById(R.id.titleview);
        gridView = (GridView) findViewById(R.id.gv_order_status);

        initTitleBar();
        initData();

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the cell that is already checked does nothing. Otherwise the flag moves
                // from the old index to the new one: a tap moving from 0 to 3 clears entry 0 and
                // sets entry 3. notifyDataSetChanged then makes bindView redraw the
                // CheckedTextViews.
                if(selectedPosition != position){
                    if(statusList.get(selectedPosition) != null) {
                        statusList.get(selectedPosition).setIsChecked(false);
                        statusList.get(position).setIsChecked(true);
                        selectedPosition = position;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        // 获取配置数据
        Bundle b = getIntent().getExtras();
        // Assumes the intent carries extras. A missing position defaults to 0, so the first entry
        // starts checked. A position past the end of the array leaves every entry unchecked.
        selectedPosition = b.getInt(getResources().getString(R.string.intent_key_position), 0);
        String[] names = getResources().getStringArray(R.array.func_order_status);
        // Codes pair with names by index, so entry i gets codes[i]. The order of the resource
        // array must match this one, and the array can hold at most seven names.
        int[] codes = {-1, 1, 5, 4, 0, 7, 6};
        statusList = new ArrayList<OrderStatusMenuBean>();
        for (int i = 0; i < names.length; i++){
            OrderStatusMenuBean bean = new OrderStatusMenuBean();
            bean.setTitle(names[i]);
            bean.setStatus(codes[i]);
            if(selectedPosition == i){
                bean.setIsChecked(true);
            }
            // The id is just the list index written as a string.
            bean.setId("" + i);
            statusList.add(bean);
        }

        adapter = new OrderStatusAdapter(this, statusList, R.layout.item_super_market_select_order);
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    private void initTitleBar() {
        // title bar
        titleView.setFitsSystemWindows(true);
        titleView.setRightIconVisible(true);
        titleView.setTitle(getResources().getString(R.string.supermarket_title_order_status));
        titleView.setTitleBgColor(getResources().getColor(R.color.title_color_green));
        titleView.setTitleVisibility(View.VISIBLE);
        titleView.setTitleHeight(80);
        titleView.setTxtSize(12, 12);
        titleView.setRight(getResources().getString(R.string.completed), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the first checked bean they find. If no entry is checked, the
                // intent or bundle carries no bean.
                if(returnResult == 1) {
                    // 返回结果
                    Intent mIntent = new Intent();
                    for (int i = 0; i < statusList.size(); i++) {
                        if (statusList.get(i).isChecked()) {
                            // The caller gets the bean itself, not its index, even though the
                            // position key is reused.
                            mIntent.putExtra(getResources().getString(R.string.intent_key_position), (Serializable) statusList.get(i));
                            break;
                        }
                    }
                    setResult(RESULT_OK, mIntent);
                    finish();
                }else{
                    Bundle bundle = new Bundle();
                    // 跳转到订单列表页面
                    for (int i = 0; i < statusList.size(); i++) {
                        if (statusList.get(i).isChecked()) {
                            bundle.putSerializable(getResources().getString(R.string.intent_key_bean), statusList.get(i));
                            break;
                        }
                    }
                    ActivityNavigator.startActivity(ActivityOrderStatusSelect.this, ActivityOrderListByStatus.class, bundle);
                }
            }
        }, R.color.white);
        // Cancel finishes without calling setResult, so a caller waiting for a result gets the
        // default cancelled result.
        titleView.setLeft(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.color.white, false);
    }

    /**
     * Writes each bean's title into a CheckedTextView and mirrors the bean's checked flag. The
     * grid's click listener depends on notifyDataSetChanged re-running this binding.
     */
    class OrderStatusAdapter extends BaseListAdapter<OrderStatusMenuBean>{
        public OrderStatusAdapter(Context context, List<OrderStatusMenuBean> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void bindView(ViewHolder viewHolder, OrderStatusMenuBean bean, int position) {
            viewHolder.setText(R.id.ctxt_show_select, bean.getTitle());
            if(bean.isChecked()){
                ((CheckedTextView)viewHolder.getView(R.id.ctxt_show_select)).setChecked(true);
            }else{
                ((CheckedTextView)viewHolder.getView(R.id.ctxt_show_select)).setChecked(false);
            }
        }
    }
}
