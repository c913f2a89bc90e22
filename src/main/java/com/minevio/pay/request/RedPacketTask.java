package com.minevio.pay.request;

import com.minevio.pay.MainApplication;
import com.minevio.pay.bean.OrderBena;
import com.minevio.pay.net.ApiResponse;
import com.minevio.pay.net.BaseTask;
import com.minevio.pay.net.PayHttpClient;
import com.minevio.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启领取红包 for the order payno. Returns that order when the service reports status true,
 * otherwise null.
 */
final class RedPacketTask extends BaseTask {

	private final String openId;
	private final String payno;

	RedPacketTask(String openId, String payno, ResultCallback callback) {
		this.openId = openId;
		this.payno = payno;
	}

	@Override
	public Object execute() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("openid", openId);
		json.put("payno", payno);
		ApiResponse resp = PayHttpClient.getInstance().post(MainApplication.PAY_BASE_URL + "spay/openRedPack", json, null, null, null);
		if (resp.hasError() || !Boolean.parseBoolean(resp.data.optString("status"))) {
			return null;
		}
		OrderBena order = new OrderBena();
		order.setOutTradeNo(payno);
		return order;
	}
}
