/*
 * Renders one delivery address per row and lets the user pick it, edit it or make it the default.
 * bindView fills the text, sets the checkbox from the default flag, greys out rows that are out
 * and have a non-zero latitude, and attaches listeners. Row clicks and default changes cast
 * context to ActivityOrderChoiceAddress, so that activity must be the context. A default change
 * goes to the server first, and local flags change only after a zero result code.
 */
package com.pridatra.app.supermaket.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.supermaket.model.AddressBean;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderAddAddress;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderChoiceAddress;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.TipManager;

import java.util.List;

public class AddressAdapter extends BaseListAdapter<AddressBean> {
	/**
	 * Position of the last bound row whose bean is default; written only during binding.
	 */
	private int defaultPosition;

	public AddressAdapter(Context context, List<AddressBean> items,
			int layoutId) {
		super(context, items, layoutId);
	}

	@Override
	public void bindView(ViewHolder holder, final AddressBean bean,
			final int position) {
		holder.setText(R.id.txt_name_phone, bean.getName() + "  " + bean.getPhone())
				.setText(R.id.txt_address, bean.getAddress() +bean.getHouseNumber());

		bindDefaultCheck(holder, bean, position);

		bindStatusStyle(holder, bean);

		bindClickListeners(holder, bean);
	}

	private void bindClickListeners(ViewHolder holder, final AddressBean address) {
		holder.setOnClickListener(R.id.txt_to_edit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(context.getResources().getString(
						R.string.intent_key_bean), address);
				// Writes a static field of ActivityOrderAddAddress, shared by all callers, before
				// the launch; request code 1 tags the result returned to the context activity.
				ActivityOrderAddAddress.editMode = 1;
				ActivityNavigator.startActivityForResult(context,
						ActivityOrderAddAddress.class, bundle,
						1);
			}
		});
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the tapped address to whoever started the choice screen, under the same
				// bean key the edit path uses, then closes that screen.
				Intent intent = new Intent();
				intent.putExtra(context.getResources().getString(
						R.string.intent_key_bean), address);
				((ActivityOrderChoiceAddress) context).setResult(
						ActivityOrderChoiceAddress.RESULT_OK,
						intent);
				((ActivityOrderChoiceAddress) context).finish();
			}
		});
	}

	private void bindStatusStyle(ViewHolder holder, AddressBean bean) {
		// Both conditions are needed: an out address with latitude 0 is drawn in the normal style.
		if (bean.isOut() && bean.getLatitude() != 0) {
			holder.setTextColorRes(R.id.txt_name_phone, R.color.grey_a1)
					.setTextColorRes(R.id.txt_address, R.color.grey_a1)
					.setTextColorRes(R.id.txt_to_edit, R.color.grey_a1);
			((CheckBox) holder.getView(R.id.rb_is_checked))
					.setTextColor(context.getResources().getColor(
							R.color.grey_a1));
			((CheckBox) holder.getView(R.id.rb_is_checked)).setEnabled(false);
			((CheckBox) holder.getView(R.id.rb_is_checked))
					.setButtonDrawable(context.getResources().getDrawable(
							R.drawable.super_market_cb_cart_grey_out));
			holder.setVisibility(R.id.img_is_out, 1);

		} else {
			holder.setVisibility(R.id.img_is_out, 3);
			holder.setTextColorRes(R.id.txt_name_phone, R.color.black_43)
					.setTextColorRes(R.id.txt_address, R.color.black_43)
					.setTextColorRes(R.id.txt_to_edit, R.color.black_68);
			((CheckBox) holder.getView(R.id.rb_is_checked))
					.setTextColor(context.getResources().getColor(
							R.color.grey_a1));
			((CheckBox) holder.getView(R.id.rb_is_checked)).setEnabled(true);
			((CheckBox) holder.getView(R.id.rb_is_checked))
					.setButtonDrawable(context.getResources().getDrawable(
							R.drawable.super_market_sale_cb_selector));
		}
	}

	private void bindDefaultCheck(ViewHolder holder, final AddressBean bean,
			final int position) {
		if (bean.isDefault()) {
			defaultPosition = position;
			((CheckBox) holder.getView(R.id.rb_is_checked)).setChecked(true);
		} else {
			((CheckBox) holder.getView(R.id.rb_is_checked)).setChecked(false);
		}
		((CheckBox) holder.getView(R.id.rb_is_checked))
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(final View v, MotionEvent event) {
						// Only the finger-up event sends the request, and a tap on an address that
						// is already default does nothing.
						if (MotionEvent.ACTION_UP == event.getAction()) {
							if (!bean.isDefault()) {
								((ActivityOrderChoiceAddress) context)
										.showLoading();
								// Sends the address dmId with the positional arguments shown; the
								// callback hides the loading indicator whatever the outcome.
								HttpRequestManager
										.getInstance()
										.saveReceivingInfo(
												"AddressAdapter",
												bean.getDmId(),

												-1,
												null,
												null,
												null,
												null,
												0,
												0,
												null,
												1,
												new HttpRequestManager.HttpCallback() {

													@Override
													public void onHttpResult(
															int id,
															NetworkResult result) {
														((ActivityOrderChoiceAddress) context)
																.hideLoading();
														// Trace for a tapped non-default row: the loop
														// clears every item, the unchecked box sets the bean
														// true, the box is toggled to checked, the bean is
														// set again from it and ends true, and
														// notifyDataSetChanged redraws the other rows
														// unchecked.
														if (result.getCode() == 0) {
															for (AddressBean item : items) {
																item.setIsDefault(false);
															}
															CheckBox cb = (CheckBox) v;
															bean.setIsDefault(!cb
																	.isChecked());
															cb.setChecked(!cb
																	.isChecked());
															bean.setIsDefault(cb
																	.isChecked());
															notifyDataSetChanged();
															TipManager
																	.getInstance()
																	.showToast(
																			context,
																			"操作成功");
														} else {
															TipManager
																	.getInstance()
																	.showToast(
																			context,
																			"操作失败");
														}
													}
												});
							}
						}
						// Returning true consumes every touch event, so the CheckBox never toggles
						// itself; its state changes only in the success callback or on rebinding.
						return true;
					}
				});
	}
}
