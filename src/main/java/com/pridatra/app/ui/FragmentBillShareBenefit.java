/*
 * Shows one month of reward records as a day-by-day list with month totals, and lets the user step
 * through months or pick one. onActivityCreated sets the month (the current one by default),
 * builds the list and sends the first request. Month changes and load-more set page and call
 * requestBills. The reply arrives in onHttpResult, and handleBillResult writes it into days and
 * the list. isLoading allows one request at a time, and requestedYearMonth lets a reply for a
 * month the user has since left be dropped and replaced by a request for the shown month.
 */
package com.pridatra.app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.BillItem;
import com.pridatra.app.model.BillMonth;
import com.pridatra.app.model.WalletLogDay;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.MonthYearPicker;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *  奖励明细
 */
public class FragmentBillShareBenefit extends FragmentBase implements View.OnTouchListener, MonthYearPicker.OnMonthYearSetListener {

    private String yearMonth;       // 格式：2016-08
    private TextView txtDate;
    private TextView txtFreezeAmount, txtTradeAmount, labelFreeze, labelTrade;
    private ImageView imgDateMinus, imgDatePlus;
    /**
     * 1-based page number sent with each request; month changes set it back to 1 so the reply
     * replaces the list instead of appending.
     */
    private int page = 1;
    /**
     * Holds every row shown so far; the same list is passed to the adapter and also read directly
     * by DayAdapter.bindDataViewHolder.
     */
    private List<WalletLogDay> days = new ArrayList<>();
    private PullToRefreshRecyclerView<WalletLogDay> recyclerView;
    private MonthYearPicker datePicker;

    /**
     * Becomes true only when the last reply held at least two day entries; it decides whether
     * load-more stays enabled.
     */
    private boolean hasMore = false;    // 初始值：没数据
    private boolean isFirstLoad = true;
    /**
     * True from the moment a request is sent until handleBillResult or the stale-reply path in
     * onHttpResult clears it; while true, requestBills sends nothing.
     */
    private boolean isLoading;
    /**
     * The month that the in-flight request was sent for, compared with yearMonth when the reply
     * arrives.
     */
    private String requestedYearMonth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bill, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading indicator stays visible until a reply for request code 35 arrives.
        if (this.activity != null) {
            this.activity.setLoadingVisible(true);
        }


        // Calendar.MONTH is zero-based, hence the +1; in January it gives 0 + 1 = 1, formatted as
        // "01".
        if (TextUtils.isEmpty(yearMonth)) {
            Calendar calendar = Calendar.getInstance();
            yearMonth = calendar.get(Calendar.YEAR) + "-" + formatMonth(calendar.get(Calendar.MONTH) + 1);
        }

        txtDate = (TextView) rootView.findViewById(R.id.txt_date);
        Calendar calendar = Calendar.getInstance();
        // Splitting "2016-08" on "-" yields year 2016 and month 8, shown as 2016 + year text +
        // "08" + month text.
        int year = Integer.parseInt(yearMonth.split("-")[0]);
        int month = Integer.parseInt(yearMonth.split("-")[1]);
        txtDate.setText(year + getString(R.string.year) + formatMonth(month) + getString(R.string.month));

        labelFreeze = (TextView) rootView.findViewById(R.id.label_freeze);
        labelTrade = (TextView) rootView.findViewById(R.id.label_trade);

        labelTrade.setBackgroundResource(R.drawable.circle_for_in);
        labelTrade.setText(R.string.in);

        txtFreezeAmount = (TextView) rootView.findViewById(R.id.txt_freeze_amount);
        txtTradeAmount = (TextView) rootView.findViewById(R.id.txt_trade_amount);

        imgDateMinus = (ImageView) rootView.findViewById(R.id.img_date_minus);
        imgDatePlus = (ImageView) rootView.findViewById(R.id.img_date_plus);


        // The three views share onTouch, which tells them apart by view id.
        txtDate.setOnTouchListener(this);
        imgDateMinus.setOnTouchListener(this);
        imgDatePlus.setOnTouchListener(this);

        // The list must exist before the request is sent, since handleBillResult writes the reply
        // into recyclerView.
        initBillList();
        requestBills();
    }

    private void initBillList() {
        recyclerView = new DayAdapter(activity);

        // 禁用顶部刷新控件
        recyclerView.setCanRefresh(false);
        recyclerView.setCanLoadMore(true);
        recyclerView.setNoResultTextVisiable(true, getString(R.string.no_bill_info));

        // 把列表加到界面上
        FrameLayout frame = (FrameLayout)   rootView.findViewById(R.id.fragmentBillContainer);

        frame.addView(recyclerView);
    }

    @Override
    public void onResume() {
        // The toolbar is set only while this fragment is visible, so a hidden instance does not
        // overwrite the toolbar of the one on top.
        if (!isHidden()) {
            if (toolbarConfig != null) {
                toolbarConfig.title = "奖励明细";
                toolbarConfig.showRightText = true;
                toolbarConfig.rightText = "详情";
                toolbarConfig.rightTextBackground = 0;
                applyToolbarState();
            }
        }
        super.onResume();
    }

    private void requestBills() {
        // While a request is in flight, this call is skipped; if the month changed meanwhile,
        // onHttpResult notices the mismatch and sends the request then.
        if (!isLoading) {
            isLoading = true;
            // Recorded before sending so the reply can be matched to the month it was sent for.
            requestedYearMonth = yearMonth;
            // The reply comes back through onHttpResult, which handles it only for requestCode
            // 35.
            HttpRequestManager.getInstance().requestWalletLog(className, yearMonth, 2, page, this);
        }

    }

    private String formatMonth(int month) {
        // Values 1 to 9 get a leading zero (8 gives "08"); every other value, including 0 or
        // negatives, is printed as is (12 gives "12").
        String m = "";
        if (month < 10 && month >= 1)
            m = "0" + month;
        else m = month + "";
        return m;
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        dismissLoadingDelayed();
        super.onHttpResult(requestCode, result);
        // Once the fragment is detached, its views are not updated.
        if (isDetached()) {
            return;
        }
        // A reply for a month that is no longer shown is dropped and the shown month is requested.
        if (35 == requestCode && !TextUtils.equals(requestedYearMonth, yearMonth)) {
            isLoading = false;
            requestBills();
            return;
        }
        // Both branches hide the activity loading indicator and pass the result on;
        // handleBillResult itself separates code 0 from error codes.
        switch (result.getCode()) {
            case 0:
                // 35：奖励账单请求
                if (35 == requestCode) {
                    if (this.activity != null) {
                        this.activity.setLoadingVisible(false);
                    }
                    handleBillResult(result);
                }
                break;
            default:
                if (35 == requestCode) {
                    if (this.activity != null) {
                        this.activity.setLoadingVisible(false);
                    }
                    handleBillResult(result);
                }
                break;
        }

    }

    private void handleBillResult(NetworkResult result) {
        // Any code other than 0 leaves the rows as they are and only marks the list as failed.
        if (result.getCode() == 0) {
            BillItem item = result.getObject(BillItem.class);
            List<WalletLogDay> walletLogDay = item != null ? item.getWalletLogDay() : null;
            BillMonth monthBill = null;
            if (item != null) {
                List<BillMonth> walletLogMonth = item.getWalletLogMonth();
                if (walletLogMonth != null && walletLogMonth.size() > 0) {
                    // Only the first month entry is used for the totals.
                    monthBill = walletLogMonth.get(0);
                }
            }


            // 显示数据
            showMonthSummary(monthBill);
            // Fewer than two day entries, or none at all, turns load-more off at the end of this
            // method.
            this.hasMore = (walletLogDay != null && walletLogDay.size() >= 2);
            // Page 1 replaces every row; later pages append to days.
            if (page == 1) {
                days.clear();
                if (walletLogDay != null)
                    days.addAll(walletLogDay);
                this.recyclerView.setDatas(days);
                this.recyclerView.refreshAdapter();
            } else {
                int posStart = days.size();
                if (walletLogDay != null)
                    days.addAll(walletLogDay);
                recyclerView.setDatas(days);
                // Example: with 10 rows shown and 5 new ones, posStart is 10 and
                // notifyRangeAdded(10, 5) is called. An empty page or an empty starting list falls
                // back to a full refresh.
                if (walletLogDay != null && walletLogDay.size() > 0 && posStart > 0) {
                    this.recyclerView.notifyRangeAdded(posStart, days.size() - posStart);
                } else {
                    this.recyclerView.refreshAdapter();
                }

            }
            this.recyclerView.setCanLoadMore(this.hasMore);
        } else {
            this.recyclerView.setError();
        }

        // 停止显示刷新
        this.recyclerView.setRefreshing(false);
        // 关闭loading
        this.isLoading = false;

    }

    /**
     * A missing month entry shows both totals as "0元", so values from the previous month are never
     * left on screen.
     */
    private void showMonthSummary(BillMonth monthBill) {
        if (monthBill != null) {
            txtFreezeAmount.setText(monthBill.getCountForzen() + "元");

            String indexCount = monthBill.getCountEarn() + "元";
            txtTradeAmount.setText(indexCount);
        } else {
            txtFreezeAmount.setText("0元");
            txtTradeAmount.setText("0元");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showMonthPicker() {
        // The picker is created once and reused; this fragment receives its choice through
        // onMonthYearSet.
        if (null == datePicker) {
            datePicker = new MonthYearPicker();
            datePicker.setOnMonthYearSetListener(FragmentBillShareBenefit.this);
        }
        // The isAdded check stops a second tap from showing the same dialog fragment again while
        // it is open.
        if (!datePicker.isAdded()) {
            datePicker.show(getFragmentManager(), "DatePicker");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only finger-up acts, so one tap changes the month once; returning true consumes every
        // event on these views.
        if (MotionEvent.ACTION_UP == event.getAction()) {

            // If yearMonth is empty or lacks a "-", year and month stay 0 and the step below works
            // from 0.
            int year = 0;
            int month = 0;
            switch (v.getId()) {
                case R.id.txt_date:
                    showMonthPicker();
                    break;
                case R.id.img_date_minus:
                    if (!TextUtils.isEmpty(yearMonth)) {
                        String[] ys = yearMonth.split("-");
                        if (null != ys && ys.length > 1) {
                            year = Integer.parseInt(ys[0]);
                            month = Integer.parseInt(ys[1]);
                        }

                    }
                    month--;
                    // Stepping back from January wraps to December of the previous year: "2016-01"
                    // becomes "2015-12".
                    if (month < 1) {
                        month = 12;
                        year--;
                    }
                    yearMonth = year + "-" + formatMonth(month);
                    txtDate.setText(year + getString(R.string.year) + formatMonth(month) + getString(R.string.month));
                    // Page is reset before the request so the reply replaces the list; the request
                    // may be skipped if one is already running, in which case onHttpResult sends
                    // it later.
                    page = 1;

                    showLoading();

                    requestBills();

                    break;
                case R.id.img_date_plus:
                    if (!TextUtils.isEmpty(yearMonth)) {
                        String[] ys = yearMonth.split("-");
                        if (null != ys && ys.length > 1) {
                            year = Integer.parseInt(ys[0]);
                            month = Integer.parseInt(ys[1]);
                        }

                    }
                    month++;
                    // Stepping forward from December wraps to January of the next year: "2016-12"
                    // becomes "2017-01".
                    if (month > 12) {
                        month = 1;
                        year++;
                    }
                    yearMonth = year + "-" + formatMonth(month);

                    txtDate.setText(year + getString(R.string.year) + formatMonth(month) + getString(R.string.month));
                    page = 1;
                    showLoading();
                    requestBills();
                    break;
            }
        }
        return true;
    }

    @Override
    public void onMonthYearSet(int year, int month) {
        txtDate.setText(year + getString(R.string.year) + formatMonth(month) + getString(R.string.month));
        yearMonth = year + "-" + formatMonth(month);
        page = 1;

        showLoading();

        requestBills();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                // Navigation goes to nextFragment when one is set; otherwise the base class
                // handles the click.
                if (this.nextFragment != null) {
                    showFragment(this.nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            case R.id.toolbarRightMenu:
                // 显示账户明细
                FragmentBill fragment = FragmentBill.newInstance(2);
                // The new FragmentBill is linked back to this fragment before it is added to the
                // account container.
                setPreviousFragment(fragment);
                addFragment(R.id.activityMyAccountContainer, fragment);
                break;
        }
    }

    class DayAdapter extends PullToRefreshRecyclerView<WalletLogDay> {
        public DayAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Rows are read from the fragment's days list, not from the adapter's own copy.
            if (days == null || days.size() < 1 || position < 0) {
                return;
            }

            if (holder instanceof DayViewHolder) {
                WalletLogDay day = days.get(position);

                if (day != null) {
                    DayViewHolder viewHolder = (DayViewHolder) holder;

                    viewHolder.dateText.setText(day.getTime());            // 显示日期
                    viewHolder.orderCountText.setText(day.getCount() + "笔");    // 显示交易笔数
                    // Amounts are rendered as HTML so the whole part is large and the decimals are
                    // small; see formatAmountHtml.
                    viewHolder.totalPriceText.setText(Html.fromHtml(FragmentBillShareBenefit.this.formatAmountHtml(day.getMoney())));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_bill_share_benefit_item, parent, false);

            return new DayViewHolder(view);

        }

        @Override
        public int getDataItemViewType(int position) {
            // Each position gets its own view type, so a holder created for one row is reused only
            // for that same position.
            return position;
        }

        @Override
        public void onLoadMore() {
            // page is advanced only when no request is running, so a page is not skipped while one
            // is in flight.
            if (!isLoading) {
                page++;
                requestBills();
            }
        }

        @Override
        public void onRefresh() {
            if (!isLoading) {
                page = 1;
                requestBills();
            }
        }
    }

    /**
     * The float is turned into text and split at the dot: 12.5 gives
     * "<big>12</big><small>.5</small>".
     */
    private String formatAmountHtml(float amount) {
        StringBuilder builder = new StringBuilder();

        String[] parts = (amount + "").split("[.]");
        if (parts.length > 1) {
            builder.append("<big>")
                    .append(parts[0])
                    .append("</big>")
                    .append("<small>.").append(parts[1]).append("</small>");
        } else {
            // Reached only when the text has no dot; ".00" is then appended after the whole value.
            builder.append("<big>").append(amount).append("</big>")
                    .append("<small>.00</small>");
        }

        return builder.toString();
    }

    /**
     * Holds the date, record count and amount views of one row in
     * fragment_bill_share_benefit_item, looked up once when the holder is created.
     */
    class DayViewHolder extends FadeSlideViewHolder {
        TextView dateText;
        TextView orderCountText;
        TextView totalPriceText;

        public DayViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.dateView);
            orderCountText = (TextView) itemView.findViewById(R.id.orderCountTextView);
            totalPriceText = (TextView) itemView.findViewById(R.id.billTotalPriceTextView);
        }
    }
}
