/*
 * Lists phone numbers with their minimum monthly spend and a price shown to two decimals. Touching
 * a row makes it the only checked one: the adapter remembers the last picked bean, unchecks it,
 * checks the new one and redraws the list.
 */
package com.pridatra.app.phonecharge.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.pridatra.app.R;
import com.pridatra.app.phonecharge.ui.bean.NumberPhoneBean;
import com.pridatra.app.supermaket.ui.adapter.BaseListAdapter;
import com.pridatra.app.supermaket.ui.adapter.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class PhoneNumberAdapter extends BaseListAdapter<NumberPhoneBean> {

    //价格格式化格式
    private final DecimalFormat priceFormat = new DecimalFormat("###0.00");
    /**
     * The bean this adapter last checked; it is null until the first click, so that click has
     * nothing to uncheck.
     */
    private NumberPhoneBean selectedBean;

    public PhoneNumberAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, final NumberPhoneBean bean, int position) {
        holder.setText(R.id.txt_num, "" + bean.getPhoneNumber())
                .setText(R.id.txt_tc, bean.getLeastConsume() + "元/月")
                .setText(R.id.txt_price, "¥" + priceFormat.format(bean.getPrice()));
        CheckBox cb = (CheckBox) holder.getView(R.id.cb_number);
        // Check state is read from the bean on every bind, because recycled rows would otherwise
        // show another row's state.
        cb.setChecked(bean.ischecked());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedBean!=null) {
                    selectedBean.setIschecked(false);
                }

                bean.setIschecked(true);
                selectedBean = bean;
                // A full refresh is needed because both the old and the new row change their check
                // mark.
                PhoneNumberAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public List<NumberPhoneBean> getItems() {
        return items;
    }
}
