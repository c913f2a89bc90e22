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
import com.pridatra.app.model.purse.BillBase;
import com.pridatra.app.model.purse.BillProRetRef;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.StringUtils;

import java.util.List;

/**
 * Monthly list per date for types 3 (rewards), 4 (refunds) and 5 (returns), loaded in one unpaged
 * request. Index 0 is an empty BillProRetRef standing for the header row. It shares the row
 * layouts of MonthCheConBillViewPurse.
 */
public class MonthProRetRefBillViewPurse extends PubPurseRecylerView implements AdapterView.OnItemClickListener {

    private int billType;//账单的类型

    public MonthProRetRefBillViewPurse(Context context) {
        super(context);
    }

    public MonthProRetRefBillViewPurse(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = position;
        if(holder != null) {
            pos = holder.getAdapterPosition();
        }

        if(pos < 0 || pos >= getDatas().size() ||
                !(holder instanceof MonthProRetRefViewHolder)) {
            return;
        }

        MonthProRetRefViewHolder vh = (MonthProRetRefViewHolder)holder;

        BillProRetRef detail = (BillProRetRef)getDatas().get(pos);

        vh.timeView.setText(DateTimeHelper.formatDate(detail.getCountDate(),"yyyy-MM-dd"));
        vh.messageView.setText(detail.getMessage());
        vh.amountView.setTextColor(getResources().getColor(R.color.purse_green));
        vh.amountView.setText("¥" + StringUtils.formatDecimal(detail.getAmount(),2));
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
            holder = new MonthProRetRefViewHolder(itemView, MonthProRetRefBillViewPurse.this);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? -1 : position;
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
                isLoading = false;
                break;
        }
    }

    @Override
    public void onHttpResult(int requestType, NetworkResult entity) {
        super.onHttpResult(requestType, entity);
        isLoading = false;
        if(entity.getCode() == 0) {
            resetBills(entity.getObjectList(BillProRetRef.class));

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

    private void resetBills(List<BillProRetRef> bills) {
        getDatas().clear();
        bills.add(0,new BillProRetRef());
        getDatas().addAll(bills);
        notifyDataChanged();

        setCanLoadMore(false);
        setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(billItemClickListener != null && getDatas().size() > position && position > 0) {
            billItemClickListener.onBillItemClick(this,position,(BillBase)getDatas().get(position));
        }
    }

    public void setmMonthBillType(int monthBillType) {
        this.billType = monthBillType;
    }

    class MonthProRetRefViewHolder extends FadeSlideViewHolder {
        TextView timeView;
        TextView messageView;
        TextView amountView;

        public MonthProRetRefViewHolder(View itemView, final AdapterView.OnItemClickListener listener) {
            super(itemView);
            timeView = (TextView)itemView.findViewById(R.id.monthBillTimeTextView);
            messageView = (TextView)itemView.findViewById(R.id.monthBillMessageTextView);
            amountView = (TextView)itemView.findViewById(R.id.monthBillAmountTextView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onItemClick(null,v,getAdapterPosition(),getAdapterPosition());
                    }
                }
            });
        }
    }
}
