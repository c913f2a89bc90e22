// Billing stand-in: the pay service this task would call cannot be had, so it never pays.
// execute() answers "not paid" (null), which TaskRunner reports through onFailure.
package com.minevio.pay.request;

import com.minevio.pay.bean.RequestMsg;
import com.minevio.pay.net.BaseTask;
import com.minevio.pay.net.ResultCallback;

import org.json.JSONException;

/**
 * 支付请求(带 token)
 */
final class PaymentWithTokenTask extends BaseTask {

	PaymentWithTokenTask(RequestMsg reqMsg, String token, ResultCallback callback) {
	}

	/**
	 * 未支付
	 */
	@Override
	public Object execute() throws JSONException {
		return null;
	}
}
