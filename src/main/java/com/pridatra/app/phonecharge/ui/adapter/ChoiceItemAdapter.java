/*
 * Shows one list layout for three kinds of choice item, each of which writes a single label into
 * txt_item: the province of an address bean, the name of a store, or the name of a plan.
 */
package com.pridatra.app.phonecharge.ui.adapter;

import android.content.Context;

import com.pridatra.app.R;
import com.pridatra.app.phonecharge.ui.bean.ChoiceAddressBean;
import com.pridatra.app.phonecharge.ui.bean.MobileStoreBean;
import com.pridatra.app.phonecharge.ui.bean.TaocanBean;
import com.pridatra.app.supermaket.model.BaseBean;
import com.pridatra.app.supermaket.ui.adapter.BaseListAdapter;
import com.pridatra.app.supermaket.ui.adapter.ViewHolder;

import java.util.List;

public class ChoiceItemAdapter extends BaseListAdapter<BaseBean> {
    public ChoiceItemAdapter(Context context, List<BaseBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, BaseBean item, int position) {
        // Types are checked in this order and only the first match writes the label; a BaseBean of
        // any other type leaves the row's text as it was.
        if (item instanceof ChoiceAddressBean) {
            holder.setText(R.id.txt_item,((ChoiceAddressBean) item).getPrivence());
        } else if (item instanceof MobileStoreBean) {
            holder.setText(R.id.txt_item,((MobileStoreBean) item).getStoreName());
        } else if (item instanceof TaocanBean) {
            holder.setText(R.id.txt_item,((TaocanBean) item).getName());
        }
    }

}
