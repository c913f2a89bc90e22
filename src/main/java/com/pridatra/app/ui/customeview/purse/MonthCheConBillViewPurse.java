/*
 * Shows a monthly list of BillCheCon entries under one header row, loaded in a single request.
 * getDataList picks the request from billType and marks loading. onHttpResult clears the flag,
 * replaces all data with the response list plus an empty placeholder at index 0, and reports to
 * loadListener. The placeholder backs the header view type at position 0, so each real entry sits
 * one index after its place in the response. Row taps travel from MonthCheConViewHolder to
 * onItemClick and then to billItemClickListener.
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
import com.pridatra.app.model.purse.BillCheCon;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.StringUtils;

import java.util.List;

public class MonthCheConBillViewPurse extends PubPurseRecylerView implements AdapterView.OnItemClickListener {

    /**
     * Only the values 1 and 6 do anything; they pick the request in getDataList and the amount
     * style in onBindViewHolder.
     */
    private int billType;//账单的类型

    public MonthCheConBillViewPurse(Context context) {
        super(context);
    }

    public MonthCheConBillViewPurse(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = position;
        if(holder != null) {
            pos = holder.getAdapterPosition();
        }

        // Position 0 holds the header holder and is skipped here, as is any position beyond the
        // data.
        if(pos < 0 || pos >= getDatas().size() ||
                !(holder instanceof MonthCheConViewHolder)) {
            return;
        }

        MonthCheConViewHolder vh = (MonthCheConViewHolder)holder;

        BillCheCon detail = (BillCheCon)getDatas().get(pos);

        vh.timeView.setText(DateTimeHelper.formatDate(detail.getDateTime(),"yyyy-MM-dd"));
        vh.messageView.setText(detail.getMessage());

        // Type 1 shows the amount in green with no sign, and type 6 shows it in orange with a
        // minus for positive amounts. Other types leave amountView untouched.
        switch (billType) {
            case 1:
                setAmountText(vh.amountView,R.color.purse_green,"¥","",detail.getAmount());
                break;
            case 6:
                setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                break;
            default:
                break;
        }
    }

    /**
     * The sign string is added only for amounts above zero, and then the two-decimal text follows;
     * for example, ¥, - and 8 give ¥- and then the formatted 8.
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
            View itemView = LayoutInflater.from(context).inflate(R.layout.bill_month_che_con_item_header,
                    parent, false);
            holder = new RecyclerView.ViewHolder(itemView) {};
        }
        else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.bill_month_che_con_item,
                    parent, false);
            holder = new MonthCheConViewHolder(itemView, MonthCheConBillViewPurse.this);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Header type -1 goes to position 0 only; every other position is treated as a row.
        return position == 0 ? -1 : position;
    }

    @Override
    public void getDataList() {
        // Ignores calls while a request is pending; onHttpResult clears the flag.
        if(isLoading) {
            return;
        }

        isLoading = true;
        // Both requests send just the date range, so no paging state is involved; other types send
        // nothing.
        switch (billType) {
            case 1:
                HttpRequestManager.getInstance().requestCheMonthBill(
                        startDate, endDate, this);
                break;
            case 6:
                HttpRequestManager.getInstance().requestCheMonthExpense(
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
        // On success the list is rebuilt and onLoadFinished fires; a non-zero code keeps the old
        // rows and fires onLoadFailed.
        if(entity.getCode() == 0) {
            resetBills(entity.getObjectList(BillCheCon.class));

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
    private void resetBills(List<BillCheCon> billCheCons) {
        // The header placeholder is inserted into the response list in place, and that list is
        // then copied into the data. Loading more is disabled because this list is complete.
        getDatas().clear();
        billCheCons.add(0,new BillCheCon());
        getDatas().addAll(billCheCons);
        notifyDataChanged();

        setCanLoadMore(false);
        setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores -1 (RecyclerView.NO_POSITION) from a row that is no longer bound, and any index
        // past the data.
        if(billItemClickListener != null && getDatas() != null && getDatas().size() > position && position != -1) {//有效的item
            billItemClickListener.onBillItemClick(this,position,getDatas().get(position));
        }
    }

    public void setmMonthBillType(int monthBillType) {
        this.billType = monthBillType;
    }

    class MonthCheConViewHolder extends FadeSlideViewHolder {
        TextView timeView;
        TextView messageView;
        TextView amountView;

        public MonthCheConViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView);
            timeView = (TextView)itemView.findViewById(R.id.monthBillTimeTextView);
            messageView = (TextView)itemView.findViewById(R.id.monthBillMessageTextView);
            amountView = (TextView)itemView.findViewById(R.id.monthBillAmountTextView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // The parent is null, and the adapter position is passed as both position
                        // and id.
                        listener.onItemClick(null,itemView,getAdapterPosition(),getAdapterPosition());
                    }
                }
            });
        }
    }
}
