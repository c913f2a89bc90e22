package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.purse.BillBase;
import com.pridatra.app.model.purse.BillDayDetail;
import com.pridatra.app.ui.customeview.purse.DayBillViewPurse;
import com.pridatra.app.ui.customeview.purse.PubPurseRecylerView;
import com.pridatra.app.ui.listeners.OnSeekListener;
import com.pridatra.app.utils.DateTimeHelper;

import java.util.Calendar;

/**
 * 日账单: the bill rows of one day for a bill type. The arrows step the day, the date text opens a
 * picker, and a row opens its detail.
 */
public class FragmentDayBill extends FragmentBase implements
        PubPurseRecylerView.OnItemClickListener, PubPurseRecylerView.OnNetWorkResultListener {

    /**
     * Bill type and day for a screen opened by id (MY_DETAIL), which cannot pass arguments. Set
     * both before opening it; newInstance passes its values in the arguments instead.
     */
    public static int billType;
    public static long selectedDate;

    /**
     * The bill type shown, as DayBillViewPurse reads it (1 to 11).
     */
    private int dayBillType;
    /**
     * The day shown. It drives both the header text and the request date.
     */
    private long dateMillis;

    private DayBillViewPurse dayBillView;
    private TextView txtDate;

    public static FragmentDayBill newInstance(int billType, long date) {
        FragmentDayBill fragment = new FragmentDayBill();
        Bundle bundle = new Bundle();
        bundle.putInt("bill_type", billType);
        bundle.putLong("selected_date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_day_bill, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments win; without them (or when they were replaced) the statics are used.
        Bundle bundle = getArguments();
        dayBillType = billType;
        dateMillis = selectedDate;
        if (bundle != null && bundle.containsKey("bill_type")) {
            dayBillType = bundle.getInt("bill_type");
            dateMillis = bundle.getLong("selected_date");
        }
        // A row without a date gives 0: show today then.
        if (dateMillis <= 0) {
            dateMillis = System.currentTimeMillis();
        }

        txtDate = (TextView) rootView.findViewById(R.id.dateTextView);
        txtDate.setOnClickListener(this);
        rootView.findViewById(R.id.img_date_minus).setOnClickListener(this);
        rootView.findViewById(R.id.img_date_plus).setOnClickListener(this);

        dayBillView = (DayBillViewPurse) rootView.findViewById(R.id.dayBillView);
        dayBillView.setOnItemClickListener(this);
        dayBillView.setOnNetWorkResultListener(this);
        dayBillView.setRequestTag(className);
        dayBillView.setmDayBillType(dayBillType);

        loadDay(dateMillis);
    }

    /**
     * Shows the day in the header and loads its rows. "yyyy-M-d" selects that day only.
     */
    private void loadDay(long day) {
        dateMillis = day;
        txtDate.setText(DateTimeHelper.formatDate(dateMillis, "yyyy\u5e74MM\u6708dd\u65e5"));
        showLoading();
        dayBillView.setmSelectDate(DateTimeHelper.formatDate(dateMillis, "yyyy-M-d"));
        dayBillView.requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            applyToolbarState();
        }
    }

    @Override
    public void applyToolbarState() {
        if (toolbarConfig != null) {
            toolbarConfig.useMenu = false;
            toolbarConfig.title = getString(R.string.purse_detail);
        }
        super.applyToolbarState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_date_minus:
                loadDay(DateTimeHelper.addToTime(dateMillis, Calendar.DAY_OF_MONTH, -1));
                break;
            case R.id.img_date_plus:
                loadDay(DateTimeHelper.addToTime(dateMillis, Calendar.DAY_OF_MONTH, 1));
                break;
            case R.id.dateTextView:
                DateTimeHelper.showDatePicker(activity, DateTimeHelper.toCalendar(dateMillis),
                        true, true, true, false, false, new OnSeekListener() {
                            @Override
                            public void onSeek(long seekDateMillis) {
                                loadDay(seekDateMillis);
                            }
                        });
                break;
            // toolbarNavigation goes to nextFragment when one is set; otherwise the base class
            // handles the click.
            case R.id.toolbarNavigation:
                if (null != nextFragment) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * A row opens its detail in activityMyAccountContainer, with this fragment's bill type.
     */
    @Override
    public void onBillItemClick(PubPurseRecylerView view, int position, BillBase billBase) {
        if (billBase instanceof BillDayDetail) {
            FragmentBillDetail fragBillDetail = new FragmentBillDetail();
            Bundle bundle = new Bundle();
            bundle.putSerializable("billDayDetail", (BillDayDetail) billBase);
            bundle.putInt("billType", dayBillType);
            fragBillDetail.setArguments(bundle);
            setPreviousFragment(fragBillDetail);
            addFragment(R.id.activityMyAccountContainer, fragBillDetail);
        }
    }

    @Override
    public void onEmptyResult() {
        dismissLoadingDelayed();
    }

    @Override
    public void onResultLoaded() {
        dismissLoadingDelayed();
    }
}
