/*
 * Binds each JijinRecodeBean record to the caller-supplied item layout. It shows the apply time,
 * the event name and the status name, and colours the status text from the numeric status code.
 */
package com.pridatra.app.adapter;

import android.content.Context;

import com.pridatra.app.R;
import com.pridatra.app.model.response.JijinRecodeBean;
import com.pridatra.app.supermaket.ui.adapter.BaseListAdapter;
import com.pridatra.app.supermaket.ui.adapter.ViewHolder;
import com.pridatra.app.utils.DateTimeHelper;

import java.util.List;

public class FundRecordAdapter extends BaseListAdapter<JijinRecodeBean> {

    public FundRecordAdapter(Context context, List<JijinRecodeBean> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void bindView(ViewHolder holder, JijinRecodeBean data, int position) {
        // The pattern puts a line break between date and time, so the time appears on a second
        // line under the date.
        holder.setText(R.id.txt_jj_ime, DateTimeHelper.formatDate(data.getApplyTime(), "yyyy-MM-dd\nHH:mm"))
                .setText(R.id.txt_content, data.getEventName())
                .setText(R.id.txt_status, data.getStatusName());
        // Codes 0 is grey, 1 is blue, and 2 and 3 are red. Any other code sets no colour, so the
        // view keeps whatever colour it already has.
        switch (data.getStatus()) {
            case 0:
                holder.setTextColorRes(R.id.txt_status, R.color.grey_99);
                break;
            case 1:
                holder.setTextColorRes(R.id.txt_status, R.color.blue1);
                break;
            case 2:
                holder.setTextColorRes(R.id.txt_status, R.color.red_text_color);
                break;
            case 3:
                holder.setTextColorRes(R.id.txt_status, R.color.red_text_color);
                break;
            default:
                break;
        }
    }
}
