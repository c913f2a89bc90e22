/*
 * Lists the goods of an order with name, spec, formatted price, count and image, and plays an
 * enter animation on every bind; the style given to the constructor picks how img_show_bg is
 * shown.
 */
package com.pridatra.app.supermaket.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.supermaket.model.ChildOrderBean;
import com.pridatra.app.supermaket.util.AnimationHelper;
import com.pridatra.app.utils.ViewUtil;

import java.text.DecimalFormat;
import java.util.List;

public class OrderGoodsAdapter extends BaseListAdapter<ChildOrderBean> {
	/**
	 * Two fixed decimals with no grouping: 5 becomes "5.00" and 1234.5 becomes "1234.50".
	 */
	private final DecimalFormat priceFormat = new DecimalFormat("###0.00");
	private final int style;

	public OrderGoodsAdapter(Context context, List<ChildOrderBean> items,
			int layoutId, int style) {
		super(context, items, layoutId);
		this.style = style;
	}

	@Override
	public void bindView(ViewHolder holder, ChildOrderBean bean, int position) {
		holder.setText(R.id.txt_name, bean.getGoodsName())
				.setText(R.id.txt_detail, "规格：" + bean.getGoodsSpec())
				.setText(R.id.txt_price, "¥" + priceFormat.format(bean.getGoodsPrice()))
				.setText(R.id.txt_count, "x"+bean.getGoodsNum())
				.setImageUrl(R.id.img_show_pic, bean.getGoodsImg());
		ViewUtil.ellipsizeTextOnLayout((TextView) holder.getView(R.id.txt_name));
		
		// The first row gets visibility code 3 for v_blank and every later row gets code 1.
		if(position==0){
			holder.setVisibility(R.id.v_blank, 3);
		}else{
			holder.setVisibility(R.id.v_blank, 1);
		}
		
		// Only style 2 uses code 1 for img_show_bg; style 1 and any other value use 3.
		switch (style) {
		case 1:
			holder.setVisibility(R.id.img_show_bg, 3);
			break;
		case 2:
			holder.setVisibility(R.id.img_show_bg, 1);
			break;

		default:
			holder.setVisibility(R.id.img_show_bg, 3);
			break;
		}
		
		
		AnimationHelper.playEnterAnimation(holder.getConvertView());
	}
	
	

}
