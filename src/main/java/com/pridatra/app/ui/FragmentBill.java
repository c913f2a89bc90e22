/*
 * Shows one month of bills for a single bill type in a list built in code. The bills are fetched
 * from the server page by page and fetched again whenever the month changes. onActivityCreated
 * reads the type from the arguments, defaults the month to the current one, builds the list and
 * calls requestBills, which picks one of three HttpRequestManager calls by type and passes this
 * fragment as the callback. Results reach handleBillResult through onHttpResult; page 1 replaces
 * the rows and later pages append. The date arrows, the month picker, refresh and load-more all go
 * through requestBills, where the loading and reloadPending flags stop a second request being sent
 * while one is pending, and tapping a row opens FragmentBillDetailOld with that Bill.
 */
package com.pridatra.app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Bill;
import com.pridatra.app.model.BillItem;
import com.pridatra.app.model.BillMonth;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.MonthYearPicker;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentBill extends FragmentBase implements View.OnTouchListener, AdapterView.OnItemClickListener, MonthYearPicker.OnMonthYearSetListener {

    private TextView dateText;
    private ImageView minusButton;
    private ImageView plusButton;

    /**
     * Created in initBillList rather than found in the layout, so it is null until
     * onActivityCreated has run.
     */
    private PullToRefreshRecyclerView<Bill> billList;
    private TextView tradeAmountText;
    private TextView freezeAmountText;
    private TextView labelTrade;
    private TextView labelFreeze;

    private MonthYearPicker datePicker;

    /**
     * One-based page number, sent only by the wallet-log request for types 2, 5 and 6. A month
     * change or refresh sets it back to 1 and load-more adds one; page 1 means the result replaces
     * the rows.
     */
    private int page = 1;
    /**
     * Month being shown, as year, hyphen and two-digit month; it is sent as is with each request
     * and onTouch splits it on the hyphen to step the month.
     */
    private String date;
    /**
     * Set before a request and cleared in handleBillResult. While it is set, refresh and load-more
     * send no new request, and a month change is sent once the pending result arrives.
     */
    private boolean loading;
    /**
     * Set when requestBills is called while a request is pending; handleBillResult then drops that
     * pending result and requests again with the current date and page.
     */
    private boolean reloadPending;

    /**
     * The same list instance is handed to the list view by setDatas, and bindDataViewHolder and
     * onItemClick index into it by adapter position. Each change in handleBillResult is followed
     * by setDatas and a refresh or range notice.
     */
    private List<Bill> bills = new ArrayList<>();
    /**
     * True when the last page held at least two bills; handleBillResult hands it to
     * setCanLoadMore.
     */
    private boolean hasMore = false;
    private boolean autoLoad = true;

    /**
     * -1 means no bill type was given, and requestBills sends no request in that case.
     */
    private int billType = -1;

    /**
     * Stores the type under "bill_type", which onActivityCreated reads back; only types 2 to 6
     * lead to a request in requestBills.
     */
    public static FragmentBill newInstance(int billType) {
        FragmentBill fragment = new FragmentBill();
        Bundle bundle = new Bundle();
        bundle.putInt("bill_type", billType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because onActivityCreated and initBillList look up their views through
        // it.
        this.rootView = inflater.inflate(R.layout.fragment_bill, container, false);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments billType stays -1, so requestBills returns without sending anything.
        Bundle bundle = getArguments();
        if (bundle != null) {
            billType = bundle.getInt("bill_type");
        }

        // The activity's loading indicator is hidden again in onHttpResult when a bill result
        // arrives.
        if (activity != null) {
            activity.setLoadingVisible(true);
        }

        // The month is defaulted only when empty, so a month already set on this instance is kept.
        // Calendar.MONTH counts from 0, hence the +1: July gives 6 + 1 = 7, which formatTwoDigits
        // turns into "07".
        if (TextUtils.isEmpty(date)) {
            Calendar calendar = Calendar.getInstance();
            date = calendar.get(Calendar.YEAR) + "-" + formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
        }

        dateText = (TextView) this.rootView.findViewById(R.id.txt_date);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Builds the label by swapping the hyphen for the year word and appending the month word,
        // the same text the arrows and picker later write directly.
        dateText.setText(date.replace("-", getString(R.string.year)) + getString(R.string.month));

        labelFreeze = (TextView) this.rootView.findViewById(R.id.label_freeze);
        labelTrade = (TextView) this.rootView.findViewById(R.id.label_trade);
        freezeAmountText = (TextView) this.rootView.findViewById(R.id.txt_freeze_amount);
        tradeAmountText = (TextView) this.rootView.findViewById(R.id.txt_trade_amount);
        minusButton = (ImageView) this.rootView.findViewById(R.id.img_date_minus);
        plusButton = (ImageView) this.rootView.findViewById(R.id.img_date_plus);

        // onTouch serves all three views and acts only on the finger-up event.
        dateText.setOnTouchListener(this);
        minusButton.setOnTouchListener(this);
        plusButton.setOnTouchListener(this);

        // The list must exist and be attached before requestBills, because its result handler
        // writes into billList.
        initBillList();

        requestBills();
    }

    /**
     * Pads 1 to 9 with a leading zero, so 7 gives "07"; 10 to 12 come back unchanged, as do 0 and
     * negative numbers.
     */
    private String formatTwoDigits(int num) {
        if (num >= 1 && num < 10) {
            return "0" + num;
        }

        return num + "";
    }


    /**
     * Swipe refresh is off and load-more starts off; handleBillResult turns load-more on when a
     * page suggests more data. The empty-state text shows while the list has no rows.
     */
    private void initBillList() {

        billList = new BillListView(activity);
        billList.setSwipeEnabled(false);
        billList.setCanLoadMore(false);
        billList.setNoResultTextVisiable(true, getString(R.string.no_bill_info));

        FrameLayout container = (FrameLayout) rootView.findViewById(R.id.fragmentBillContainer);
        container.addView(billList);
    }

    /**
     * The title is set before applyToolbarState so the toolbar uses it; types 2 to 6 replace the
     * fixed default with a string resource, and any other type keeps the default. Nothing changes
     * while hidden or without a toolbar config.
     */
    @Override
    public void onResume() {
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = "账单明细";
            switch (billType) {
                case 2:
                    toolbarConfig.title = getString(R.string.share_bonus_detail);
                    break;
                case 3:
                    toolbarConfig.title = getString(R.string.withdraw_detail);
                    break;
                case 4:
                    toolbarConfig.title = getString(R.string.consumer_detail);
                    break;
                case 5:
                    toolbarConfig.title = getString(R.string.refund_detail);
                    break;
                case 6:
                    toolbarConfig.title = getString(R.string.gold_cashback);
                    break;
            }
            super.applyToolbarState();
        }
        super.onResume();
    }

    /**
     * The simple class name is the request tag and this fragment is the callback, so the answer
     * comes back through onHttpResult. Types 3 and 4 send only the month; types 2, 5 and 6 also
     * send the type and page.
     */
    private void requestBills() {

        if (billType == -1)
            return;
        if (loading) {
            reloadPending = true;
            return;
        }

        loading = true;
        if (billType == 3) {
            HttpRequestManager.getInstance().getWithdrawBill(this.getClass().getSimpleName(), date, this);
        } else if (billType == 4){
            HttpRequestManager.getInstance().getConsumerBill(this.getClass().getSimpleName(), date, this);
        } else if (2 == billType || 5 == billType || 6 == billType) {
            HttpRequestManager.getInstance().requestWalletLog(this.getClass().getSimpleName(), date, billType, page, this);
        }
    }

    /**
     * The loading dialog is dismissed for every result before the base class sees it; the list is
     * updated only for codes 27 and 35, and only when the fragment is not detached.
     */
    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        dismissLoadingDelayed();

        super.onHttpResult(requestCode, result);

        // Only request code 27 is handled here; results with a non-zero code are shown as an
        // error.
        if (!isDetached()) {

            switch (requestCode) {
                case 27:
                case 35:
                    if (activity != null) {
                        activity.setLoadingVisible(false);
                    }
                    handleBillResult(result);
                    break;
            }
        }

    }

    /**
     * A pending reload wins over this result: the result is dropped and loading is cleared first,
     * so requestBills does not just set reloadPending again. Then a new request goes out. For
     * example, two quick taps on the minus arrow send a request for the previous month and mark a
     * reload; when that answer arrives it is dropped and the month two back is requested.
     */
    private void handleBillResult(NetworkResult result) {
        if (reloadPending) {
            reloadPending = false;
            loading = false;
            requestBills();
            return;
        }
        if (result.getCode() == 0) {
            BillItem billItem = result.getObject(BillItem.class);
            List<Bill> tmp = null;
            if (billItem != null) {
                tmp = billItem.getWalletLog();
            }

            // A page with zero or one bill turns load-more off; two or more turn it on.
            hasMore = tmp != null && tmp.size() >= 2;

            // Page 1 replaces every row, so after a month change or refresh no rows from another
            // month remain.
            if (page == 1) {
                bills.clear();
                if (tmp != null) {
                    bills.addAll(tmp);
                }
                billList.setDatas(bills);
                billList.refreshAdapter();
            } else {
                // startIndex is the old size, so only the new rows are announced: with 10 rows
                // held and 5 new, notifyRangeAdded(10, 5). An empty page, or a list that was empty
                // before, falls back to a full refresh.
                int startIndex = bills.size();
                if (tmp != null) {
                    bills.addAll(tmp);
                }
                billList.setDatas(bills);
                if (tmp != null && tmp.size() > 0 && startIndex > 0) {
                    billList.notifyRangeAdded(startIndex, bills.size() - startIndex);
                } else {
                    billList.refreshAdapter();
                }
            }
            billList.setCanLoadMore(hasMore);
            billList.setRefreshing(false);

        } else {
            // On a non-zero code the rows stay as they were and the list shows its error state.
            billList.setError();
        }

        // Cleared after both success and error, so refresh, load-more and month changes can send
        // again.
        loading = false;
    }

    /**
     * Types 2, 5 and 6 show earnings with the in label; every other type shows expense with the
     * out label. A null summary shows 0元 in both fields, and the frozen amount always comes from
     * getCountForzen.
     */
    private void updateSummary(BillMonth billMonth) {
        if (billMonth != null) {
            freezeAmountText.setText(billMonth.getCountForzen() + "元");
            String amount;
            if (2 == billType || 5 == billType || 6 == billType) {
                amount = billMonth.getCountEarn() + "元";
            } else {
                amount = billMonth.getCountExpense() + "元";
            }

            tradeAmountText.setText(amount);
        } else {
            freezeAmountText.setText("0元");
            tradeAmountText.setText("0元");
        }

        if (2 == billType || 5 == billType || 6 == billType) {
            labelTrade.setBackgroundResource(R.drawable.circle_for_in);
            labelTrade.setText(R.string.in);
        } else {
            labelTrade.setBackgroundResource(R.drawable.circle_for_out);
            labelTrade.setText(R.string.out);
        }
    }

    /**
     * The picker is built once with this fragment as its listener and then reused; the isAdded
     * check keeps a second touch from showing it again while it is on screen.
     */
    @TargetApi(11)
    private void showMonthPicker() {
        if (datePicker == null) {
            datePicker = new MonthYearPicker();
            datePicker.setOnMonthYearSetListener(this);
        }

        if (!datePicker.isAdded()) {
            datePicker.show(getFragmentManager(), "DatePicker");
        }
    }

    /**
     * Returns true for every event, consuming it, but acts only on finger-up.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
            switch (view.getId()) {

                case R.id.txt_date: {
                    showMonthPicker();
                    break;
                }

                case R.id.img_date_minus: {

                    // If date is empty or has no hyphen, year and month start at 0, and the step
                    // below yields month 12 of year -1.
                    int year = 0;
                    int month = 0;
                    if (!TextUtils.isEmpty(date)) {
                        String[] array = date.split("-");
                        if (array != null && array.length > 1) {
                            year = Integer.parseInt(array[0]);
                            month = Integer.parseInt(array[1]);
                        }
                    }

                    // Stepping back from January wraps to December of the previous year: month 1
                    // becomes 12 and the year drops by one.
                    month = month - 1;
                    if (month < 1) {
                        month = 12;
                        year = year - 1;
                    }

                    date = year + "-" + formatTwoDigits(month);
                    dateText.setText(year + getString(R.string.year) + formatTwoDigits(month) + getString(R.string.month));

                    // Page goes back to 1 so the result replaces the rows; if a request is
                    // pending, requestBills marks a reload instead of sending.
                    page = 1;
                    showLoading();
                    requestBills();
                    break;
                }

                case R.id.img_date_plus: {

                    int year = 0;
                    int month = 0;
                    if (!TextUtils.isEmpty(date)) {
                        String[] array = date.split("-");
                        if (array != null && array.length > 1) {
                            year = Integer.parseInt(array[0]);
                            month = Integer.parseInt(array[1]);
                        }
                    }

                    // Stepping past December wraps to January of the next year: month 12 becomes 1
                    // and the year rises by one.
                    month = month + 1;
                    if (month > 12) {
                        month = 1;
                        year = year + 1;
                    }

                    date = year + "-" + formatTwoDigits(month);
                    dateText.setText(year + getString(R.string.year) + formatTwoDigits(month) + getString(R.string.month));

                    page = 1;
                    showLoading();
                    requestBills();
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Same follow-up as the arrows: the label and date are rewritten from the picked values, page
     * is reset to 1 and a request is made.
     */
    @Override
    public void onMonthYearSet(int year, int month) {
        dateText.setText(year + getString(R.string.year) + formatTwoDigits(month) + getString(R.string.month));
        date = year + "-" + formatTwoDigits(month);

        page = 1;
        showLoading();
        requestBills();
    }

    /**
     * position comes from getAdapterPosition, which is -1 when the row has no position, hence the
     * check. The Bill goes in as a Serializable under "bill_detail", the key FragmentBillDetailOld
     * reads, and the detail fragment is added to the account container.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bills != null && bills.size() > position && position != -1) {
            Bill bill = bills.get(position);

            FragmentBillDetailOld fragment = new FragmentBillDetailOld();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bill_detail", bill);
            fragment.setArguments(bundle);
            setPreviousFragment(fragment);
            addFragment(R.id.activityMyAccountContainer, fragment);
        }
    }

    /**
     * Routes row clicks to the listener with a null parent and the adapter position as both
     * position and id.
     */
    class BillViewHolder extends FadeSlideViewHolder {

        TextView dateView;
        TextView timeView;
        TextView orderView;
        TextView typeView;
        TextView numView;

        public BillViewHolder(View itemView, final AdapterView.OnItemClickListener listener) {
            super(itemView);
            this.dateView = (TextView) itemView.findViewById(R.id.dateView);
            this.timeView = (TextView) itemView.findViewById(R.id.timeView);
            this.orderView = (TextView) itemView.findViewById(R.id.billOrderView);
            this.typeView = (TextView) itemView.findViewById(R.id.billTypeView);
            this.numView = (TextView) itemView.findViewById(R.id.billNumView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(null, itemView, getAdapterPosition(), (long) getAdapterPosition());
                }
            });
        }
    }

    /**
     * Inner class, so it reads and writes the fragment's bills, page and loading directly.
     */
    class BillListView extends PullToRefreshRecyclerView<Bill> {

        public BillListView(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int position) {
            View convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_bill_item, parent, false);
            return new BillViewHolder(convertView, FragmentBill.this);

        }

        /**
         * Sign and color depend on the bill type: 1 and 3 get a plus, 2 a minus, and for any other
         * type numView is left as it was. Date and time are two formats of the same creation time.
         */
        @Override
        public void bindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (null == bills || bills.size() < 1 || position < 0) {
                return;
            }

            if (holder instanceof BillViewHolder) {
                Bill bill = bills.get(position);
                BillViewHolder viewHolder = (BillViewHolder) holder;

                switch (bill.getBillType()) {
                    case 1:
                        viewHolder.numView.setTextColor(0xffc56261);
                        viewHolder.numView.setText("+" + bill.getMoney());
                        break;
                    case 2:
                        viewHolder.numView.setTextColor(0xffebc344);
                        viewHolder.numView.setText("-" + bill.getMoney());
                        break;
                    case 3:
                        viewHolder.numView.setTextColor(0xff8ce082);
                        viewHolder.numView.setText("+" + bill.getMoney());
                        break;
                }

                viewHolder.orderView.setText("" + bill.getObjNum());
                viewHolder.typeView.setText(bill.getTypeMes());

                long crTime = bill.getCrtime();

                String date = DateTimeHelper.formatDate(crTime, "yy-MM-dd");
                String time = DateTimeHelper.formatDate(crTime, "HH:mm:ss");

                viewHolder.dateView.setText(date);
                viewHolder.timeView.setText(time);
            }
        }

        /**
         * Each position is its own view type, so RecyclerView never reuses a holder made for one
         * position at another.
         */
        @Override
        public int getDataItemViewType(int position) {
            return position;
        }

        @Override
        public void onLoadMore() {

            if (!loading) {
                page = page + 1;
                requestBills();
            }
        }

        /**
         * Refresh restarts at page 1 unless a request is pending, in which case the gesture sends
         * nothing.
         */
        @Override
        public void onRefresh() {
            if (!loading) {
                page = 1;
                requestBills();
            }
        }
    }

    /**
     * The toolbar back button shows nextFragment when one is set; otherwise the base class handles
     * the click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarNavigation:
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(view);
                }
                break;
        }
    }
}
