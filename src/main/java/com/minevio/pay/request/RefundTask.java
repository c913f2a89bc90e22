// Billing stand-in: the pay service this task would call cannot be had, so it never refunds.
// execute() answers "not refunded" (null), which TaskRunner reports through onFailure.
package com.minevio.pay.request;

import com.minevio.pay.bean.RequestMsg;
import com.minevio.pay.net.BaseTask;
import com.minevio.pay.net.ResultCallback;

import org.json.JSONException;

/**
 * 退款
 */
final class RefundTask extends BaseTask {

	RefundTask(RequestMsg reqMsg, ResultCallback callback) {
	}

	/**
	 * 未退款
	 */
	@Override
	public Object execute() throws JSONException {
		return null;
	}
}
