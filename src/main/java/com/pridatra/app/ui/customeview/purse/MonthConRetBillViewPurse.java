/*
 * Shows a monthly table of income and spending per date, loaded in one request chosen by billType.
 * getDataList marks loading and sends the date range. onHttpResult clears the flag, swaps the data
 * for the response list with an empty BillConRet at index 0, and tells loadListener whether it
 * succeeded. That placeholder sits behind the header row at position 0, which is never bound. Row
 * taps go from MonthConRetViewHolder through onItemClick to billItemClickListener.
 */
package com.pridatra.app.ui.customeview.purse;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.purse.BillConRet;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.StringUtils;

import java.util.List;

public class MonthConRetBillViewPurse extends PubPurseRecylerView implements AdapterView.OnItemClickListener {

    /**
     * Only getDataList reads this value: 7 and 8 choose between the two monthly requests, and any
     * other value sends none. Binding does not depend on it.
     */
    private int billType;//账单的类型

    public MonthConRetBillViewPurse(Context context) {
        super(context);
    }

    public MonthConRetBillViewPurse(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = position;
        if(holder != null) {
            pos = holder.getAdapterPosition();
        }

        // Skips the header at position 0 and any position outside the data.
        if(pos < 0 || pos >= getDatas().size() ||
                !(holder instanceof MonthConRetViewHolder)) {
            return;
        }

        MonthConRetViewHolder vh = (MonthConRetViewHolder)holder;

        BillConRet detail = (BillConRet)getDatas().get(pos);

        vh.timeView.setText(DateTimeHelper.formatDate(detail.getCountDate(),"yyyy-MM-dd"));
        // Both amounts are always set with no currency prefix: income in red with a plus and
        // spending in orange with a minus, each sign shown only when its amount is above zero. For
        // example, income 12 and spending 0 show + before the formatted 12, and the formatted 0
        // with no sign.
        setAmountText(vh.incomeView,R.color.purse_red,"","+",detail.getIncomeAmount());
        setAmountText(vh.consumeView,R.color.purse_orange,"","-",detail.getConsumeAmount());
    }

    /**
     * Builds the prefix, then the sign for positive amounts, then
     * StringUtils.formatDecimal(amount, 2).
     */
    private void setAmountText(TextView view,int resId,String prefix,String qianzhui,double amount) {
        String amoutStr;
        if(amount > 0) {
            amoutStr = prefix + qianzhui;
        }
        else {
            amoutStr = prefix;
        }

        amoutStr += StringUtils.formatDecimal(amount,2);

        view.setTextColor(getResources().getColor(resId));
        view.setText(amoutStr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if(viewType == -1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.bill_month_con_ret_item_header,
                    parent, false);
            holder = new RecyclerView.ViewHolder(itemView) {};
        }
        else {
            // Rows reuse the bill_month_che_con_item layout, and the holder reads its message and
            // amount views as income and spending.
            View itemView = LayoutInflater.from(context).inflate(R.layout.bill_month_che_con_item,
                    parent, false);
            holder = new MonthConRetViewHolder(itemView, MonthConRetBillViewPurse.this);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? -1 : position;
    }

    @Override
    public void getDataList() {
        // Ignores calls while a request is pending; onHttpResult clears the flag.
        if(isLoading) {
            return;
        }

        isLoading = true;
        switch (billType) {
            case 7:
                HttpRequestManager.getInstance().requestConRetMonthBill(
                        startDate, endDate, this);
                break;
            case 8:
                HttpRequestManager.getInstance().requestRetConMonthBill(
                        startDate,endDate,this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpResult(int requestType, NetworkResult entity) {
        super.onHttpResult(requestType, entity);
        isLoading = false;
        // Success rebuilds the list and calls onLoadFinished; a non-zero code leaves the rows in
        // place and calls onLoadFailed.
        if(entity.getCode() == 0) {
            resetBills(entity.getObjectList(BillConRet.class));

            if(loadListener != null) {
                loadListener.onLoadFinished();
            }
        }
        else {
            if(loadListener != null) {
                loadListener.onLoadFailed();
            }
        }
    }

    //添加数据(第一页)
    private void resetBills(List<BillConRet> billCheCons) {
        // Inserts the header placeholder into the passed list, copies that list into the data, and
        // turns off loading more.
        getDatas().clear();
        billCheCons.add(0,new BillConRet());
        getDatas().addAll(billCheCons);
        notifyDataChanged();

        setCanLoadMore(false);
        setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops -1 (RecyclerView.NO_POSITION) and any index past the data.
        if(billItemClickListener != null && getDatas() != null && getDatas().size() > position && position != -1) {//有效的item
            billItemClickListener.onBillItemClick(this,position,getDatas().get(position));
        }
    }

    public void setmMonthBillType(int monthBillType) {
        this.billType = monthBillType;
    }

    class MonthConRetViewHolder extends FadeSlideViewHolder {
        TextView timeView;
        TextView incomeView;
        TextView consumeView;

        public MonthConRetViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView);
            timeView = (TextView)itemView.findViewById(R.id.monthBillTimeTextView);
            // In this holder, monthBillMessageTextView shows income and monthBillAmountTextView
            // shows spending.
            incomeView = (TextView)itemView.findViewById(R.id.monthBillMessageTextView);
            consumeView = (TextView)itemView.findViewById(R.id.monthBillAmountTextView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // The parent is null, and the adapter position fills both position and id;
                        // onItemClick uses only the position.
                        listener.onItemClick(null,itemView,getAdapterPosition(),getAdapterPosition());
                    }
                }
            });
        }
    }
}
