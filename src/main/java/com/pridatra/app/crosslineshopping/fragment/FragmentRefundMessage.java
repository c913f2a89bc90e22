/*
 * Shows the return address for one refund application and lets the customer report how the
 * returned goods were shipped. onActivityCreated requests the application by orderApplyId, and
 * onResponse fills the four text views from the returned RefundInfo. The refund button checks the
 * courier name, tracking number and delivery date, then sends them with htOrderId. On a success
 * response the screen shows a toast, goes back and posts a RefundEvent on the default EventBus.
 * Responses are told apart by comparing url with the request path.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatra.app.R;
import com.pridatra.app.http.ApiConfig;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.eventbus.RefundEvent;
import com.pridatra.app.model.haitao.RefundInfo;
import com.pridatra.app.model.request.ReqHTApplyRefundObj;
import com.pridatra.app.model.request.ReqHTRefundObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.utils.TipManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class FragmentRefundMessage extends FragmentBase {
	@BindView(R.id.txt_order_no)
	TextView txtOrderNo;
	@BindView(R.id.txt_address)
	TextView txtAddress;
	@BindView(R.id.txt_name)
	TextView txtName;
	@BindView(R.id.txt_phone)
	TextView txtPhone;
	@BindView(R.id.edit_exp_name)
	EditText expNameEdit;
	@BindView(R.id.edit_exp_number)
	EditText expNumberEdit;
	@BindView(R.id.edit_deliver_time)
	EditText deliverTimeEdit;
	@BindView(R.id.button_refund)
	Button refundButton;
	@BindView(R.id.button_cancel)
	Button cancelButton;

	private ApiRequest httpHelper;
	private RefundInfo refundInfo;
	/**
	 * Must be set through setOrderApplyId before onActivityCreated. Left unset, it stays 0, and
	 * that is the value sent.
	 */
	private long orderApplyId;
	/**
	 * Read only when the refund button is pressed, so it may be set any time before that.
	 */
	private String htOrderId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_refund_message, container, false);
		new ViewInjector(this, this, contentView);

		return contentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading state shown here is cleared by setLoadingVisible(false) on success or by
		// dismissLoadingDelayed on error.
		activity.setLoadingVisible(true);
		httpHelper = new ApiRequest(this);
		// Both buttons route to this fragment's onClick, which tells them apart by view id.
		refundButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		ReqHTRefundObj reqHTRefundObj = new ReqHTRefundObj();
		reqHTRefundObj.setOrderApplyId(orderApplyId+"");
		httpHelper.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/getOrderApplyById", reqHTRefundObj);
	}

	public void setOrderApplyId(long orderApplyId){
		this.orderApplyId = orderApplyId;
	}

	public void setHtOrderId(String htOrderId){
		this.htOrderId = htOrderId;
	}

	@Override
	public void onError(String url, int errorCode, String msg) {
		super.onError(url, errorCode, msg);
		dismissLoadingDelayed();
	}

	/**
	 * Call only after refundInfo is set. onResponse sets it just before calling this.
	 */
	private void showRefundInfo(){
		txtOrderNo.setText(refundInfo.getOrderId());
		txtAddress.setText(refundInfo.getShopAddress());
		txtName.setText(refundInfo.getShopConsignee());
		txtPhone.setText(refundInfo.getShopTel());
	}

	@Override
	public void onResponse(String url, ResObj response, boolean isCache) {
		super.onResponse(url, response, isCache);
		if("v1.0/htOrder/getOrderApplyById".equals(url) && ResObj.CODE_SUCCESS == response.getCode()){
			activity.setLoadingVisible(false);
			if(response.getData() instanceof RefundInfo){
				refundInfo = (RefundInfo)response.getData();
				showRefundInfo();
			}
		}
		// After a successful submission, the toast is shown before onBackPressed, and the
		// RefundEvent is posted after it.
		if("v1.0/htOrder/customerDelivery".equals(url) && ResObj.CODE_SUCCESS == response.getCode()){
			dismissLoadingDelayed();
			if(ResObj.CODE_SUCCESS == response.getCode()){
				TipManager.getInstance().showToast(getContext() ,"退货申请成功");
				activity.onBackPressed();
				EventBus.getDefault().post(new RefundEvent());
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
			case R.id.button_refund:
				String expName = expNameEdit.getText().toString();
				String expNumber = expNumberEdit.getText().toString();
				String deliverTime = deliverTimeEdit.getText().toString();
				// If any of the three fields is empty, the click does nothing and shows no
				// message.
				if(!TextUtils.isEmpty(expName) && !TextUtils.isEmpty(expNumber) && !TextUtils.isEmpty(deliverTime)){
					// SimpleDateFormat uses the device's default time zone and is lenient by
					// default. parse(String) may stop before the end of the text, so trailing
					// characters after a valid date are ignored.
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
					try {
						// Loading is shown before parsing, so the catch block has to dismiss it
						// again when the date is rejected.
						showLoading();
						Date date = format.parse(deliverTime);
						ReqHTApplyRefundObj reqHTApplyRefundObj = new ReqHTApplyRefundObj();
						reqHTApplyRefundObj.setHtOrderId(htOrderId);
						// The date is sent as epoch milliseconds in text form, for midnight of
						// that day in the default time zone.
						reqHTApplyRefundObj.setDeliverTime(date.getTime()+"");
						reqHTApplyRefundObj.setExpress(expName);
						reqHTApplyRefundObj.setExpressCode(expNumber);
						httpHelper.sendToServer(ApiConfig.serverUrl,"v1.0/htOrder/customerDelivery", reqHTApplyRefundObj);
					} catch (ParseException e) {
						e.printStackTrace();
						dismissLoadingDelayed();
						TipManager.getInstance().showToast(getContext() , "时间格式不正确: yyyy/MM/dd");
					}
				}
				break;
			case R.id.button_cancel:
				activity.onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// toolbarConfig comes from FragmentBase. It is created on the first resume, and its title
		// is set on every resume before applyToolbarState applies it.
		if (toolbarConfig == null) {
			toolbarConfig = new ToolbarConfig();
		}
		toolbarConfig.showMiddleTitle = true;
		toolbarConfig.middleTitle = "消息";
		applyToolbarState();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the request helper and drops it. onActivityCreated makes a new one if the view
		// is created again.
		if (httpHelper != null) {
			httpHelper.cancel();
			httpHelper = null;
		}
	}
}
