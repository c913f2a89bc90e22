package com.minevio.pay.request;

import com.minevio.pay.MainApplication;
import com.minevio.pay.bean.OrderBena;
import com.minevio.pay.bean.RequestMsg;
import com.minevio.pay.net.ApiResponse;
import com.minevio.pay.net.BaseTask;
import com.minevio.pay.net.PayHttpClient;
import com.minevio.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询订单, 带 token. Returns the order with its trade state when the service reports status true,
 * otherwise null.
 */
final class OrderQueryWithTokenTask extends BaseTask {

	private final RequestMsg reqMsg;
	private final String token;

	OrderQueryWithTokenTask(RequestMsg reqMsg, String token, ResultCallback callback) {
		this.reqMsg = reqMsg;
		this.token = token;
	}

	@Override
	public Object execute() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("out_trade_no", reqMsg.getOutTradeNo());
		ApiResponse resp = PayHttpClient.getInstance().post(MainApplication.PAY_BASE_URL + "spay/queryOrder", json, token, null, null);
		if (resp.hasError() || !Boolean.parseBoolean(resp.data.optString("status"))) {
			return null;
		}
		OrderBena order = new OrderBena();
		order.setOutTradeNo(reqMsg.getOutTradeNo());
		order.setTradeState(resp.data.optString("trade_state"));
		return order;
	}
}
