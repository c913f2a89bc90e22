/*
 * Posts the user's openid to the sendRedPack endpoint and gives back an OrderBena only when the
 * response's status field reads as true; in all other cases it returns null. Any exception while
 * reading the status is also reported to the callback as a failure message.
 */
package com.minevio.pay.request;

import com.minevio.pay.MainApplication;
import com.minevio.pay.bean.OrderBena;
import com.minevio.pay.net.ApiResponse;
import com.minevio.pay.net.BaseTask;
import com.minevio.pay.net.PayHttpClient;
import com.minevio.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SendRedPackTask extends BaseTask {

	private final ResultCallback callback;
	private final String openId;

	SendRedPackTask(String openId, ResultCallback callback) {
		this.openId = openId;
		this.callback = callback;
	}

	private OrderBena sendRedPack() throws JSONException {
		OrderBena order = null;

		JSONObject json = new JSONObject();
		// Fresh bean with no fields set; nothing from the response is copied into it.
		OrderBena sentOrder = new OrderBena();
		json.put("openid", openId);
		// Only the JSON body is supplied; the last three arguments are passed as null.
		ApiResponse resp = PayHttpClient.getInstance().post(MainApplication.PAY_BASE_URL + "spay/sendRedPack", json, null, null, null);
		try {
			if (!resp.hasError()) {
				String status = resp.data.getString("status");
				// parseBoolean accepts "true" in any letter case. So "TRUE" yields an order, while
				// "1" or "yes" yield null.
				if (status != null && Boolean.parseBoolean(status)) {
					order = sentOrder;
				}
			}
		} catch (Exception e) {
			// After the failure callback the method still returns null.
			callback.onFailure("红包发送失败，请稍后再试..");
		}

		return order;
	}


	@Override
	public Object execute() throws JSONException {
		return sendRedPack();
	}

}
