/*
 * Shows one month of bill records for a bill type fixed at creation, and lets the user step to
 * another month or pick one. The type passed to newInstance goes through the arguments bundle into
 * billType. In onActivityCreated, billType decides which one of four list views is shown and wired
 * with this fragment as its item-click and network-result listener. The field dateMillis holds the
 * shown month; each change to it rewrites the date label, shows loading and asks the active view
 * for that month's data. Network callbacks end the loading state, and taps on items open a detail
 * or day bill fragment in the account container.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTouch;

import java.util.Calendar;

import com.pridatra.app.R;
import com.pridatra.app.model.purse.BillBase;
import com.pridatra.app.model.purse.BillCheCon;
import com.pridatra.app.model.purse.BillConRet;
import com.pridatra.app.model.purse.BillDayDetail;
import com.pridatra.app.model.purse.BillProRetRef;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.customeview.purse.DayBillViewPurse;
import com.pridatra.app.ui.customeview.purse.MonthCheConBillViewPurse;
import com.pridatra.app.ui.customeview.purse.MonthConRetBillViewPurse;
import com.pridatra.app.ui.customeview.purse.MonthProRetRefBillViewPurse;
import com.pridatra.app.ui.customeview.purse.PubPurseRecylerView;
import com.pridatra.app.ui.listeners.OnSeekListener;
import com.pridatra.app.utils.DateTimeHelper;

/**
 * 描述月账单
 */
public class FragmentMonthBill extends FragmentBase implements
        View.OnTouchListener, PubPurseRecylerView.OnItemClickListener,
        PubPurseRecylerView.OnNetWorkResultListener {
    /**
     * Bill type read from the arguments; it stays -1 when none were set, and -1 matches no case
     * below, so no list view is set up or asked for data.
     */
    private int billType = -1;
    /**
     * Epoch milliseconds of the month now shown. It starts at the current time and is replaced by
     * every minus, plus or picker change, and both the label and the request date are built from
     * it.
     */
    private long dateMillis;
    /**
     * The four list views live in one layout; for each handled bill type exactly one is made
     * visible and the other three are set to GONE.
     */
    @BindView(R.id.monthCheConBillView)
    public MonthCheConBillViewPurse monthCheConBillView;
    @BindView(R.id.monthProRetRefBillView)
    public MonthProRetRefBillViewPurse monthProRetRefBillView;
    @BindView(R.id.MonthConRetBillViewPurse)
    public MonthConRetBillViewPurse monthConRetBillView;
    @BindView(R.id.dayWithdrawBillView)
    public DayBillViewPurse dayWithdrawBillView;
    /**
     * Shows the month in the label pattern and is also the touch target that opens the month
     * picker.
     */
    @BindView(R.id.dateTextView)
    public TextView txtDate;

    /**
     * Stores the type under the key bill_type, the same key onActivityCreated reads; a fragment
     * created with the plain constructor keeps billType at -1.
     */
    public static FragmentMonthBill newInstance(int billType) {
        FragmentMonthBill fragment = new FragmentMonthBill();
        Bundle bundle = new Bundle();
        bundle.putInt("bill_type", billType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false so the inflater does not add the view to container itself; the
        // result is kept in the inherited rootView.
        rootView = inflater.inflate(R.layout.fragment_month_bill, container,
                false);
        // The view fields are first dereferenced in onActivityCreated, which Fragment calls after
        // onCreateView returns.
        new ViewInjector(this, this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are absent only when the fragment was not built through newInstance, in which
        // case billType keeps -1.
        if (getArguments() != null) {
            billType = getArguments().getInt("bill_type");
        }
        // Loading is shown before any request; onResultLoaded or onEmptyResult ends it.
        showLoading();
        dateMillis = System.currentTimeMillis();
        txtDate.setText(DateTimeHelper
                .formatDate(dateMillis, "yyyy\u5e74MM\u6708"));
        // Types 1 and 6 share monthCheConBillView, 2 uses dayWithdrawBillView, 3 to 5 share
        // monthProRetRefBillView, and 7 and 8 share monthConRetBillView; for example type 4 shows
        // monthProRetRefBillView, hides the other three and requests its data.
        switch (billType) {
            case 1:
            case 6:
                monthCheConBillView.setVisibility(View.VISIBLE);
                monthProRetRefBillView.setVisibility(View.GONE);
                monthConRetBillView.setVisibility(View.GONE);
                dayWithdrawBillView.setVisibility(View.GONE);
                // Listener, request tag and type are set before requestData so that the request
                // and its callbacks come back to this fragment; the tag is the inherited
                // className.
                monthCheConBillView.setOnItemClickListener(this);
                monthCheConBillView.setOnNetWorkResultListener(this);
                monthCheConBillView.setRequestTag(className);
                monthCheConBillView.setmMonthBillType(billType);
                // The request date uses yyyy-M, so the month has no leading zero: the third month
                // gives a string ending in -3, while the label's MM pattern gives 03.
                monthCheConBillView.setmSelectDate(DateTimeHelper
                        .formatDate(dateMillis, "yyyy-M"));
                monthCheConBillView.requestData();
                break;
            case 2:
                monthCheConBillView.setVisibility(View.GONE);
                monthProRetRefBillView.setVisibility(View.GONE);
                monthConRetBillView.setVisibility(View.GONE);
                // The withdraw view is configured through setmDayBillType rather than
                // setmMonthBillType, but it still receives a month string as its date.
                dayWithdrawBillView.setVisibility(View.VISIBLE);
                dayWithdrawBillView.setOnItemClickListener(this);
                dayWithdrawBillView.setOnNetWorkResultListener(this);
                dayWithdrawBillView.setRequestTag(className);
                dayWithdrawBillView.setmDayBillType(billType);
                dayWithdrawBillView.setmSelectDate(DateTimeHelper
                        .formatDate(dateMillis, "yyyy-M"));
                dayWithdrawBillView.requestData();
                break;
            case 3:
            case 4:
            case 5:
                monthCheConBillView.setVisibility(View.GONE);
                monthProRetRefBillView.setVisibility(View.VISIBLE);
                monthConRetBillView.setVisibility(View.GONE);
                dayWithdrawBillView.setVisibility(View.GONE);
                monthProRetRefBillView.setOnItemClickListener(this);
                monthProRetRefBillView.setOnNetWorkResultListener(this);
                monthProRetRefBillView.setRequestTag(className);
                monthProRetRefBillView.setmMonthBillType(billType);
                monthProRetRefBillView.setmSelectDate(
                        DateTimeHelper.formatDate(dateMillis, "yyyy-M"));
                monthProRetRefBillView.requestData();
                break;
            case 7:
            case 8:
                monthCheConBillView.setVisibility(View.GONE);
                monthProRetRefBillView.setVisibility(View.GONE);
                monthConRetBillView.setVisibility(View.VISIBLE);
                dayWithdrawBillView.setVisibility(View.GONE);
                monthConRetBillView.setOnItemClickListener(this);
                monthConRetBillView.setOnNetWorkResultListener(this);
                monthConRetBillView.setRequestTag(className);
                monthConRetBillView.setmMonthBillType(billType);
                monthConRetBillView.setmSelectDate(DateTimeHelper
                        .formatDate(dateMillis, "yyyy-M"));
                monthConRetBillView.requestData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Title updates are skipped while the fragment is hidden, so a hidden instance leaves the
        // toolbar as it is.
        if (!isHidden()) {
            if (null != toolbarConfig) {
                // A default title is set first and kept for any type the switch does not list,
                // such as -1.
                toolbarConfig.title = "\u6708\u8d26\u5355";
                switch (billType) {
                    case 3:
                        toolbarConfig.title = getString(R.string.title_bill_pro_month);
                        break;
                    case 5:
                        toolbarConfig.title = getString(R.string.title_bill_ret_month);
                        break;
                    case 1:
                        toolbarConfig.title = getString(R.string.title_bill_checking_month);
                        break;
                    case 2:
                        toolbarConfig.title = getString(R.string.title_bill_withdraw_month);
                        break;
                    case 4:
                        toolbarConfig.title = getString(R.string.title_bill_ref_month);
                        break;
                    case 6:
                        toolbarConfig.title = getString(R.string.title_bill_consumption_month);
                        break;
                    case 7:
                        toolbarConfig.title = getString(R.string.title_bill_consumption_return_month);
                        break;
                    case 8:
                        toolbarConfig.title = getString(R.string.title_bill_haitao_subsidy_month);
                        break;
                    default:
                        break;
                }
                // Applies the updated toolbarConfig; this is reached only when toolbarConfig is
                // non-null and the fragment is not hidden.
                super.applyToolbarState();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnTouch({R.id.img_date_minus, R.id.img_date_plus, R.id.dateTextView})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP, so one tap gives one change; the method still returns true for
        // every event, which also consumes the down and move events.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            // Placeholder; the minus and plus branches overwrite it before it is used.
            long resultDate = -1;
            switch (v.getId()) {
                case R.id.img_date_minus:
                    // Asks DateTimeHelper.addToTime for dateMillis shifted one calendar month
                    // back; the label is written from the new value and then dateMillis is
                    // replaced.
                    resultDate = DateTimeHelper.addToTime(dateMillis, Calendar.MONTH, -1);
                    txtDate.setText(DateTimeHelper.formatDate(resultDate, "yyyy\u5e74MM\u6708"));
                    dateMillis = resultDate;
                    showLoading();
                    // Same type-to-view mapping as in onActivityCreated, but only the date is
                    // reset and data re-requested, because listeners, tag and type were set once
                    // at start.
                    switch (billType) {
                        case 1:
                        case 6:
                            monthCheConBillView.setmSelectDate(DateTimeHelper.formatDate(dateMillis,
                                    "yyyy-M"));
                            monthCheConBillView.requestData();
                            break;
                        case 2:
                            dayWithdrawBillView.setmSelectDate(DateTimeHelper.formatDate(dateMillis,
                                    "yyyy-M"));
                            dayWithdrawBillView.requestData();
                            break;
                        case 3:
                        case 4:
                        case 5:
                            monthProRetRefBillView.setmSelectDate(
                                    DateTimeHelper.formatDate(dateMillis, "yyyy-M"));
                            monthProRetRefBillView.requestData();
                            break;
                        case 7:
                        case 8:
                            monthConRetBillView.setmSelectDate(DateTimeHelper.formatDate(dateMillis,
                                    "yyyy-M"));
                            monthConRetBillView.requestData();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.img_date_plus:
                    // Mirrors the minus branch with a shift of +1 month.
                    resultDate = DateTimeHelper.addToTime(dateMillis, Calendar.MONTH, 1);
                    txtDate.setText(DateTimeHelper.formatDate(resultDate, "yyyy\u5e74MM\u6708"));
                    dateMillis = resultDate;
                    monthCheConBillView.setmSelectDate(DateTimeHelper.formatDate(dateMillis,
                            "yyyy-M"));
                    showLoading();
                    switch (billType) {
                        case 1:
                        case 6:
                            monthCheConBillView.setmSelectDate(DateTimeHelper.formatDate(dateMillis,
                                    "yyyy-M"));
                            monthCheConBillView.requestData();
                            break;
                        case 2:
                            dayWithdrawBillView.setmSelectDate(DateTimeHelper.formatDate(dateMillis,
                                    "yyyy-M"));
                            dayWithdrawBillView.requestData();
                            break;
                        case 3:
                        case 4:
                        case 5:
                            monthProRetRefBillView.setmSelectDate(
                                    DateTimeHelper.formatDate(dateMillis, "yyyy-M"));
                            monthProRetRefBillView.requestData();
                            break;
                        case 7:
                        case 8:
                            monthConRetBillView.setmSelectDate(DateTimeHelper.formatDate(dateMillis,
                                    "yyyy-M"));
                            monthConRetBillView.requestData();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.dateTextView:
                    // Opens a picker that starts at the shown month; the listener runs later, when
                    // a date is chosen, not inside this touch event.
                    DateTimeHelper.showDatePicker(activity,
                            DateTimeHelper.toCalendar(dateMillis),
                            true, true,
                            false, false,
                            false, new OnSeekListener() {
                                @Override
                                public void onSeek(long seekDateMillis) {
                                    txtDate.setText(DateTimeHelper.formatDate(seekDateMillis,
                                            "yyyy\u5e74MM\u6708"));
                                    dateMillis = seekDateMillis;
                                    showLoading();
                                    switch (billType) {
                                        case 1:
                                        case 6:
                                            monthCheConBillView
                                                    .setmSelectDate(
                                                            DateTimeHelper.formatDate(
                                                                    dateMillis,
                                                                    "yyyy-M"));
                                            monthCheConBillView.requestData();
                                            break;
                                        case 2:
                                            dayWithdrawBillView.setmSelectDate(
                                                    DateTimeHelper.formatDate(dateMillis,
                                                            "yyyy-M"));
                                            dayWithdrawBillView.requestData();
                                            break;
                                        case 3:
                                        case 4:
                                        case 5:
                                            monthProRetRefBillView
                                                    .setmSelectDate(
                                                            DateTimeHelper.formatDate(dateMillis,
                                                                    "yyyy-M"));
                                            monthProRetRefBillView.requestData();
                                            break;
                                        case 7:
                                        case 8:
                                            monthConRetBillView.setmSelectDate(
                                                    DateTimeHelper.formatDate(
                                                            dateMillis,
                                                            "yyyy-M"));
                                            monthConRetBillView.requestData();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar navigation view is handled; it goes to nextFragment when one is set and
        // otherwise falls back to the base class handling.
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                if (null != nextFragment) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBillItemClick(PubPurseRecylerView view, int position,
                            BillBase billBase) {
        // Day detail rows open FragmentBillDetail with the item under billDayDetail and the type
        // under billType; every other row opens a FragmentDayBill built from the row's own time.
        if (billBase instanceof BillDayDetail) {
            FragmentBillDetail fragBillDetail = new FragmentBillDetail();
            Bundle bundle = new Bundle();
            bundle.putSerializable("billDayDetail",
                    (BillDayDetail) billBase);
            bundle.putInt("billType", billType);
            fragBillDetail.setArguments(bundle);
            // setPreviousFragment is called with the new fragment before that fragment is added to
            // activityMyAccountContainer.
            setPreviousFragment(fragBillDetail);
            addFragment(R.id.activityMyAccountContainer, fragBillDetail);
        } else {
            FragmentDayBill fragmentDayBill;
            // A local separate from the field dateMillis; it stays 0 if billBase is none of the
            // three checked types, and FragmentDayBill then receives 0.
            long dateMillis = 0;
            if (billBase instanceof BillCheCon) {
                dateMillis = ((BillCheCon) billBase).getDateTime();
            } else if (billBase instanceof BillProRetRef) {
                dateMillis = ((BillProRetRef) billBase).getCountDate();
            } else if (billBase instanceof BillConRet) {
                dateMillis = ((BillConRet) billBase).getCountDate();
            }
            fragmentDayBill = FragmentDayBill.newInstance(billType, dateMillis);
            setPreviousFragment(fragmentDayBill);
            addFragment(R.id.activityMyAccountContainer, fragmentDayBill);
        }
    }

    @Override
    public void onEmptyResult() {
        // An empty result also hides the activity's loading indicator, guarded against a null
        // activity.
        dismissLoadingDelayed();
        if (null!=activity)
        activity.setLoadingVisible(false);
    }

    @Override
    public void onResultLoaded() {
        // Only the delayed dismissal; the activity's loading indicator is not touched here.
        dismissLoadingDelayed();
    }
}
