/*
 * Asks the user for a POS transaction number for one order and sends it to the server to be
 * checked. newInstance stores the order id, onCreateView binds the views through ViewInjector, and
 * onActivityCreated creates the ApiRequest and reads the id. On a successful check reply the
 * fragment goes back and posts a POS PayResultEvent to EventBus. Any reply or error dismisses the
 * loading indicator.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.eventbus.PayResultEvent;
import com.pridatra.app.model.request.ReqCheckPOSNumberObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.utils.TipManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 线下POS机支付
 */
public class FragmentPOSPayCheck extends FragmentBase {

	@BindView(R.id.inputNumberEditText)
	EditText inputNumberEditText;

	private long orderId;
	/**
	 * Created in onActivityCreated; the submit handler relies on it, so a click before then has no
	 * requester.
	 */
	private ApiRequest requester;

	public static FragmentPOSPayCheck newInstance(long orderId) {
		FragmentPOSPayCheck fragment = new FragmentPOSPayCheck();
		Bundle args = new Bundle();
		args.putLong("order_id", orderId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_pos_pay_check, container, false);
		new ViewInjector(this, this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		requester = new ApiRequest(this);
		if(getArguments() != null) {
			orderId = getArguments().getLong("order_id");
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		if(!isHidden()){
			applyToolbarState();
		}
	}

	@Override
	public void applyToolbarState(){
		if(!isHidden() && toolbarConfig != null) {
			toolbarConfig.navigationVisible = true;
			toolbarConfig.showMiddleTitle = true;
			toolbarConfig.showRightText = false;
			toolbarConfig.title = "线下POS机支付";
		}
		super.applyToolbarState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbarNavigation: {

				if(nextFragment != null) {
					showFragment(nextFragment, true);
				}else {
					super.onClick(v);
				}
			}
			break;

			default:
				break;
		}
	}

	@OnClick({R.id.submitBtn})
	public void onClickByButterknife(View v){
		switch (v.getId()) {
			case R.id.submitBtn:
				String number = inputNumberEditText.getText().toString();

				// An empty number is refused with a toast, and no request is sent.
				if(TextUtils.isEmpty(number)){
					TipManager.getInstance().showToast(activity, "请输入正确的交易号");
					return;
				}

				showLoading();
				ReqCheckPOSNumberObj reqObj = new ReqCheckPOSNumberObj();
				// The id is sent as a decimal string, e.g. 42 becomes "42".
				reqObj.setOrderId(orderId + "");
				reqObj.setCheckNum(number);
				requester.send("v1.0/posPay/checkOrder", reqObj);

				break;

			default:
				break;
		}
	}

	@Override
	public void onResponse(String requestId, ResObj resObj, boolean isLocal){
		super.onResponse(requestId, resObj, isLocal);
		dismissLoadingDelayed();
		if(resObj.getCode() == 0){
			switch (requestId) {
				case "v1.0/posPay/checkOrder":
					// Back is triggered before posting, so subscribers get the event after this
					// screen has asked to leave.
					onBackPressed();
					EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayType.POS_PAY));

					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onError(String requestId, int errorCode, String errMsg){
		super.onError(requestId, errorCode, errMsg);
		// Errors only dismiss the loading indicator here.
		dismissLoadingDelayed();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();

	}

}
