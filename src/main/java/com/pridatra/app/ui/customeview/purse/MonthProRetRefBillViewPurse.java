/*
 * Fills the month bill list for the reward, refund and return types. setmMonthBillType must run
 * before getDataList, which picks the request from the stored type and marks the view as loading.
 * onHttpResult then replaces the whole list with the returned rows behind an empty header item,
 * turns load-more off and reports to loadListener. onBindViewHolder draws each row from its
 * BillProRetRef.
 */
package com.pridatra.app.ui.customeview.purse;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.purse.BillProRetRef;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.StringUtils;

import java.util.List;

/**
 * Monthly list per date for types 3 (rewards), 4 (refunds) and 5 (returns), loaded in one unpaged
 * request. Index 0 is an empty BillProRetRef standing for the header row. The header, the rows and
 * their clicks are those of MonthCheConBillViewPurse; only the requests and the row's bill differ.
 */
public class MonthProRetRefBillViewPurse extends MonthCheConBillViewPurse {

    /**
     * Starts at 0, which no case in getDataList handles, so nothing is requested until
     * setmMonthBillType stores 3, 4 or 5.
     */
    private int billType;//账单的类型

    public MonthProRetRefBillViewPurse(Context context) {
        super(context);
    }

    public MonthProRetRefBillViewPurse(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Prefers the holder's adapter position, which follows later inserts and removals, over
        // the position argument.
        int pos = position;
        if(holder != null) {
            pos = holder.getAdapterPosition();
        }

        // Out-of-range positions, including -1 when the holder has no adapter position, and
        // holders of another class are left unbound.
        if(pos < 0 || pos >= getDatas().size() ||
                !(holder instanceof MonthCheConViewHolder)) {
            return;
        }

        MonthCheConViewHolder vh = (MonthCheConViewHolder)holder;

        BillProRetRef detail = (BillProRetRef)getDatas().get(pos);

        vh.timeView.setText(DateTimeHelper.formatDate(detail.getCountDate(),"yyyy-MM-dd"));
        vh.messageView.setText(detail.getMessage());
        // Every amount of these types is drawn in the same green with a ¥ prefix.
        vh.amountView.setTextColor(getResources().getColor(R.color.purse_green));
        vh.amountView.setText("¥" + StringUtils.formatDecimal(detail.getAmount(),2));
    }

    @Override
    public void getDataList() {
        if(isLoading) {
            return;
        }

        isLoading = true;
        switch (billType) {
            case 3:
                HttpRequestManager.getInstance().requestProMonthBill(startDate, endDate, this);
                break;
            case 4:
                HttpRequestManager.getInstance().requestRefMonthBill(startDate, endDate, this);
                break;
            case 5:
                HttpRequestManager.getInstance().requestRetMonthBill(startDate, endDate, this);
                break;
            default:
                // No request went out, so the flag is cleared at once; otherwise every later call
                // would return early.
                isLoading = false;
                break;
        }
    }

    @Override
    public void onHttpResult(int requestType, NetworkResult entity) {
        // MonthCheConBillViewPurse's handling reads BillCheCon rows, so only its parts are taken.
        setRefreshing(false);
        isLoading = false;
        if(entity.getCode() == 0) {
            List<BillProRetRef> bills = entity.getObjectList(BillProRetRef.class);
            // Puts the empty header item at index 0, so a single returned row makes a list of two
            // and the base's load listener reports a result rather than an empty one.
            bills.add(0,new BillProRetRef());
            getDatas().clear();
            getDatas().addAll(bills);
            notifyDataChanged();
            // The request is not paged, so scrolling to the end must not ask again.
            setCanLoadMore(false);

            if(loadListener != null) {
                loadListener.onLoadFinished();
            }
        }
        else if(loadListener != null) {
            loadListener.onLoadFailed();
        }
    }

    @Override
    public void setmMonthBillType(int monthBillType) {
        this.billType = monthBillType;
    }
}
