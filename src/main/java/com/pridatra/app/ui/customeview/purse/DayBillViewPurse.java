/*
 * Shows a day-by-day bill list with a header row, fetches its pages through HttpRequestManager,
 * and styles each amount by bill type, source type and status. getDataList picks one request from
 * billType and marks loading. The response arrives in onHttpResult, which either replaces the
 * whole list or appends a page and advances pageIndex. After each load the first data slot holds
 * an empty BillDayDetail so that position 0 maps to the header view type, and real rows start at
 * index 1. Rows report taps through DayBillViewHolder to onItemClick, which hands the tapped item
 * to billItemClickListener.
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
import com.pridatra.app.model.purse.BillDay;
import com.pridatra.app.model.purse.BillDayDetail;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DayBillViewPurse extends PubPurseRecylerView implements AdapterView.OnItemClickListener {

    /**
     * Chooses both the request sent by getDataList and the colour and sign rules in
     * onBindViewHolder; set it with setmDayBillType before the first load.
     */
    private int billType;//账单的类型

    /**
     * Sent as the filter argument of the paged requests for bill types 1 and 3 to 8; types 2 and 9
     * to 11 do not use it.
     */
    private int secondBillType; //获取二级账单类型

    public DayBillViewPurse(Context context) {
        super(context);
    }

    public DayBillViewPurse(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Whenever a holder exists, its adapter position is used instead of the passed position,
        // so binding follows the current adapter order.
        int pos = position;
        if(holder != null) {
            pos = holder.getAdapterPosition();
        }

        // Skips the header row at position 0, whose holder is a plain ViewHolder, and any position
        // outside the data list.
        if(pos < 0 || pos >= getDatas().size() ||
                !(holder instanceof DayBillViewHolder)) {
            return;
        }

        DayBillViewHolder vh = (DayBillViewHolder)holder;

        // Every non-header slot is expected to hold a BillDayDetail; the cast fails for any other
        // element type.
        BillDayDetail detail = (BillDayDetail)getDatas().get(pos);

        vh.dateView.setText(DateTimeHelper.formatDate(detail.getCreateOn(),"yyyy-MM-dd"));
        vh.timeView.setText(DateTimeHelper.formatDate(detail.getCreateOn(),"HH:mm:ss"));
        vh.numberView.setText(detail.getSaleOrdersId());
        vh.typeView.setText(detail.getType());

        // Each case calls setAmountText with one of three styles: orange with a minus, red with a
        // plus, or green with no sign. For example, billType 2 with status 2 and amount 30 gets
        // red text starting with ¥+. A status or source type that no case lists leaves amountView
        // with whatever text it already had.
        switch (billType) {
            case 1:
                setAmountText(vh.amountView,R.color.purse_green,"¥","",detail.getAmount());
                break;
            case 2:
                switch (detail.getStatus()) {
                    case 0:
                    case 1:
                    case 4:
                        setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                        break;
                    case 2:
                        setAmountText(vh.amountView,R.color.purse_red,"¥","+",detail.getAmount());
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // For type 3, source types 1 and 4 get a plus and 3 gets a minus, while source
                // type 2 follows the same status rule as type 2.
                switch (detail.getSourceType()) {
                    case 1:
                    case 4:
                        setAmountText(vh.amountView,R.color.purse_red,"¥","+",detail.getAmount());
                        break;
                    case 2:
                        switch (detail.getStatus()) {
                            case 0:
                            case 1:
                            case 4:
                                setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                                break;
                            case 2:
                                setAmountText(vh.amountView,R.color.purse_red,"¥","+",detail.getAmount());
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                // Types 4 and 5 both apply the status rule to source type 3 and give source type 2
                // a minus; only type 4 also treats source type 0 as a plus.
                switch (detail.getSourceType()) {
                    case 0:
                    case 1:
                    case 4:
                        setAmountText(vh.amountView,R.color.purse_red,"¥","+",detail.getAmount());
                        break;
                    case 2:
                        setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                        break;
                    case 3:
                        switch (detail.getStatus()) {
                            case 0:
                            case 1:
                            case 4:
                                setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                                break;
                            case 2:
                                setAmountText(vh.amountView,R.color.purse_red,"¥","+",detail.getAmount());
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (detail.getSourceType()) {
                    case 1:
                    case 4:
                        setAmountText(vh.amountView,R.color.purse_red,"¥","+",detail.getAmount());
                        break;
                    case 2:
                        setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                        break;
                    case 3:
                        switch (detail.getStatus()) {
                            case 0:
                            case 1:
                            case 4:
                                setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                                break;
                            case 2:
                                setAmountText(vh.amountView,R.color.purse_red,"¥","+",detail.getAmount());
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                break;
            case 7:
                // Types 7 and 8 style only source types 1 (plus) and 2 (minus).
                switch (detail.getSourceType()) {
                    case 1:
                        setAmountText(vh.amountView,R.color.purse_red,"¥","+",detail.getAmount());
                        break;
                    case 2:
                        setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                switch (detail.getSourceType()) {
                    case 1:
                        setAmountText(vh.amountView,R.color.purse_red,"¥","+",detail.getAmount());
                        break;
                    case 2:
                        setAmountText(vh.amountView,R.color.purse_orange,"¥","-",detail.getAmount());
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                setAmountText(vh.amountView,R.color.purse_green,"¥","",detail.getAmount());
                // Types 9 to 11 also replace the type and number text set above with the content
                // type and the order id.
                vh.typeView.setText(detail.getContentType());
                vh.numberView.setText(detail.getOrderId());
                break;
            case 10:
                setAmountText(vh.amountView,R.color.purse_green,"¥","",detail.getAmount());
                vh.typeView.setText(detail.getContentType());
                vh.numberView.setText(detail.getOrderId());
                break;
            case 11:
                setAmountText(vh.amountView,R.color.purse_green,"¥","",detail.getAmount());
                vh.typeView.setText(detail.getContentType());
                vh.numberView.setText(detail.getOrderId());
                break;
            default:
                break;
        }
    }

    /**
     * Builds prefix, then the sign only when amount is above zero, then
     * StringUtils.formatDecimal(amount, 2), so zero or negative amounts get no added sign. For
     * example, prefix ¥, sign - and amount 5 give ¥- followed by the two-decimal text of 5.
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

        // resId is a colour resource id, resolved through getResources before it is applied.
        view.setTextColor(getResources().getColor(resId));
        view.setText(amoutStr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Only position 0 yields view type -1, so exactly one header is inflated, and it gets no
        // click listener.
        if(viewType == -1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.bill_day_item_header,
                    parent, false);
            holder = new RecyclerView.ViewHolder(itemView) {};
        }
        else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.bill_day_item, parent, false);
            // Passing this view as the listener routes row taps to onItemClick.
            holder = new DayBillViewHolder(itemView, DayBillViewPurse.this);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to the header type -1; other positions return themselves, which
        // onCreateViewHolder treats as row holders.
        return position == 0 ? -1 : position;
    }

    @Override
    public void getDataList() {
        // Drops calls while a request is pending; onHttpResult clears the flag on success and
        // on error.
        if(isLoading) {
            return;
        }

        isLoading = true;
        // Types 1 and 3 to 8 send startDate, endDate, pageIndex and secondBillType. Type 2 sends
        // only the date range, and types 9 to 11 send 0 in place of secondBillType. Any other
        // billType sends no request.
        switch (billType) {
            case 1:
                HttpRequestManager.getInstance().requestBalanceDayBill(
                        startDate, endDate, pageIndex,secondBillType,this);
                break;
            case 2:
                HttpRequestManager.getInstance().requestCheDayBill(startDate,endDate,this);
                break;
            case 3:
                HttpRequestManager.getInstance().requestCheDayExpense(
                        startDate,endDate,pageIndex,secondBillType,this);
                break;
            case 4:
                HttpRequestManager.getInstance().requestHuodaoDayBill(
                        startDate,endDate,pageIndex,secondBillType,this);
                break;
            case 5:
                HttpRequestManager.getInstance().requestHuodaoDayExpense(
                        startDate,endDate,pageIndex,secondBillType,this);
                break;
            case 6:
                HttpRequestManager.getInstance().requestHuafeiDayBill(
                        startDate,endDate,pageIndex,secondBillType,this);
                break;
            case 7:
                HttpRequestManager.getInstance().requestHuafeiDayExpense(
                        startDate,endDate,pageIndex,secondBillType,this);
                break;
            case 8:
                HttpRequestManager.getInstance().requestDianfeiDayExpense(
                        startDate,endDate,pageIndex,secondBillType,this);
                break;
            case 9:
                HttpRequestManager.getInstance().requestDianfeiDayBill(
                        startDate, endDate, pageIndex, 0, this);
                break;
            case 10:
                HttpRequestManager.getInstance().requestYinhuaCardDayBill(
                        startDate, endDate, pageIndex, 0, this);
                break;
            case 11:
                HttpRequestManager.getInstance().requestURechargeDayBill(
                        startDate, endDate, pageIndex, 0, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpResult(int requestType, NetworkResult entity) {
        // The base class sees the result first; then the loading flag is cleared so getDataList
        // accepts the next call.
        super.onHttpResult(requestType, entity);
        isLoading = false;
        if(entity.getCode() == 0) {
            // Besides being unpaged, this branch replaces all rows and turns loading more off,
            // unlike the paged branch.
            if(requestType == 42) {//该请求返回列表,不分页
                resetDayBills(entity.getObjectList(BillDayDetail.class));
            }
            else {
                appendDayBills(entity.getObject(BillDay.class));
            }

            if(loadListener != null) {
                loadListener.onLoadFinished();
            }
        }
        else {
            // A non-zero code still reports onLoadFinished and leaves the current rows as they
            // were.
            if(loadListener != null) {
                loadListener.onLoadFinished();
            }
        }
    }

    //添加日账单返回的数据(分页方式)
    private void appendDayBills(BillDay dayBillResult) {
        List<BillDayDetail> details;
        // A null result, a null list or an empty list all become an empty list, so the steps below
        // still run and pageIndex still advances.
        if(dayBillResult == null || dayBillResult.getList() == null
                || dayBillResult.getList().isEmpty()) { //空数据
            details = new ArrayList<>();
        }
        else {
            details = dayBillResult.getList();
        }

        // The first page replaces the data and puts the empty BillDayDetail placeholder at index 0
        // to back the header row. For a non-empty response, details is the response's own list, so
        // that list gains the extra element.
        if(pageIndex == 1) {
            getDatas().clear();
            details.add(0,new BillDayDetail());
        }

        int posStart = getDatas().size();
        getDatas().addAll(details);

        // Appends to existing rows get a range insert, while a first page or an empty page gets a
        // full refresh. For example, 10 slots plus 6 new rows give notifyItemsInserted(10, 6).
        if(posStart > 0 && details.size() > 0) {
            notifyItemsInserted(posStart,getDatas().size() - posStart);
        }
        else {
            notifyDataChanged();
        }

        // A page with fewer than 3 entries is taken as the last: 2 rows on page 2 turn loading
        // more off, while 3 or more keep it on.
        if(details.size() < 3) {//加载完成了
            setCanLoadMore(false);
        }
        else {
            setCanLoadMore(true);
        }

        // Refreshing ends before pageIndex is advanced. The increment happens on every paged
        // response, empty or not, so the next getDataList asks for the following page.
        setRefreshing(false);

        //准备下一页
        pageIndex ++;
    }

    //重置日账单数据(不分页)
    private void resetDayBills(List<BillDayDetail> billDayDetails) {
        // Replaces all rows with the given list plus a placeholder at index 0 for the header, and
        // the passed list itself gains that placeholder. Loading more is turned off, so this
        // single list is the whole result.
        getDatas().clear();
        billDayDetails.add(0,new BillDayDetail());
        getDatas().addAll(billDayDetails);
        notifyDataChanged();

        setCanLoadMore(false);
        setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from getAdapterPosition in the view holder, which is -1
        // (RecyclerView.NO_POSITION) once the row is no longer bound. That value and any index
        // past the data are ignored.
        if(billItemClickListener != null && getDatas() != null && getDatas().size() > position && position != -1) {//有效的item
            billItemClickListener.onBillItemClick(this,position,getDatas().get(position));
        }
    }

    public void setmDayBillType(int dayBillType) {
        // Only stored; the new type takes effect on the next getDataList and the next bind.
        this.billType = dayBillType;
    }

    public void setmSencondBillType(int sencondBillType) {
        // Only stored; the next getDataList reads it for the paged request types.
        this.secondBillType = sencondBillType;
    }

    /**
     * Holds the five text views of one bill row and forwards taps to the given listener.
     */
    class DayBillViewHolder extends FadeSlideViewHolder {
        TextView dateView;
        TextView timeView;
        TextView numberView;
        TextView typeView;
        TextView amountView;

        public DayBillViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView);
            dateView = (TextView)itemView.findViewById(R.id.dayBillDateTextView);
            timeView = (TextView)itemView.findViewById(R.id.dayBillTimeTextView);
            numberView = (TextView)itemView.findViewById(R.id.dayBillNumberTextView);
            typeView = (TextView)itemView.findViewById(R.id.dayBillTypeTextView);
            amountView = (TextView)itemView.findViewById(R.id.dayBillAmountTextView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // Passes a null parent and the adapter position as both position and id,
                        // since the enclosing view's onItemClick reads only the position.
                        listener.onItemClick(null,itemView,getAdapterPosition(),getAdapterPosition());
                    }
                }
            });
        }
    }
}
