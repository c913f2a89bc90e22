/*
 * Binds read-only cart rows that show count, price, name, picture and spec, with no listeners or
 * editing.
 */
package com.pridatra.app.supermaket.ui.adapter;

import android.content.Context;

import com.pridatra.app.R;
import com.pridatra.app.supermaket.model.SubCartBean;

import java.util.List;

public class SimpleCartAdapter extends BaseListAdapter<SubCartBean> {

    public SimpleCartAdapter(Context context, List<SubCartBean> items, int itemLayoutId) {
        super(context, items, itemLayoutId);
    }

    @Override
    public void bindView(ViewHolder helper, SubCartBean item, int position) {
        // The count and price carry fixed "x" and "¥" prefixes. For example, a buy count of 2
        // shows "x2".
        helper.setText(R.id.txt_count, "x" + item.getBuyCount())
                .setText(R.id.txt_price, "¥" + item.getPrice())
                .setText(R.id.txt_name, item.getName())
                .setImageUrl(R.id.img_show_pic, item.getPic())
                .setText(R.id.txt_detail, item.getGoodsSpec());
    }
}
