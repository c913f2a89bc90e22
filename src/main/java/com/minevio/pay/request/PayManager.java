/*
 * Turns each payment-side operation into a task object and hands it, with the caller's callback,
 * to TaskRunner, so every public method returns at once and the result arrives through
 * ResultCallback. The operations cover payment, order query, refund and close, red packet send and
 * open, and openId lookup, with token variants for payment, query and refund. The single
 * PayManager instance holds no state of its own.
 */
package com.minevio.pay.request;

import com.minevio.pay.bean.RequestMsg;
import com.minevio.pay.net.ResultCallback;
import com.minevio.pay.net.TaskRunner;

public class PayManager {
	
	private static PayManager instance;
	static final String CLASS_NAME = PayManager.class.getCanonicalName();
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static PayManager getInstance() {
		if (instance == null)
			instance = new PayManager();
		return instance;
	}
	
	/**
	 * 支付请求
	 */
	public void requestPayment(final RequestMsg reqMsg, ResultCallback callback) {
		
		PaymentTask task = new PaymentTask(reqMsg, callback);
		
		// The callback goes both into the task and to TaskRunner, so the task can report its own
		// errors and the runner can still deliver the outcome.
		TaskRunner.run(task, callback);
		
	}
	
	
	/**
	 * Same flow as requestPayment, but the token goes into a separate task class.
	 */
	public void requestPaymentWithToken(final RequestMsg reqMsg,final String token, ResultCallback callback) {
		
		PaymentWithTokenTask task = new PaymentWithTokenTask(reqMsg, token, callback);
		
		TaskRunner.run(task, callback);
		
	}
	/**
	 * 红包领取
	 */
	public void sendRedPacket(String openId, ResultCallback callback){
		SendRedPackTask task = new SendRedPackTask(openId, callback);
		TaskRunner.run(task, callback);
	}
	/**
	 * 开启领取红包
	 */
	public void requestRedPacket(String payno, String openId,
			ResultCallback callback) {
		// RedPacketTask takes openId before payno, which is the reverse of this method's parameter
		// order.
		final RedPacketTask task = new RedPacketTask(openId, payno, callback);
		TaskRunner.run(task, callback);
	}

	/**
	 * 查询方法
	 */
	public void queryOrder(final RequestMsg reqMsg, ResultCallback callback) {
		
		OrderQueryTask task = new OrderQueryTask(reqMsg, callback);
		
		TaskRunner.run(task, callback);
		
	}
	/**
	 * 查询方法
	 */
	public void queryOrderWithToken(final RequestMsg reqMsg,final String token, ResultCallback callback) {
		
		OrderQueryWithTokenTask task = new OrderQueryWithTokenTask(reqMsg, token, callback);
		
		TaskRunner.run(task, callback);
		
	}

	/**
	 * 获得用户的openId
	 */
	public void queryOpenId(final String authCode, ResultCallback callback) {

		OpenIdQueryTask task = new OpenIdQueryTask(authCode, callback);

		TaskRunner.run(task, callback);

	}
	/**
	 * 退款方法
	 */
	public void refundOrder(final RequestMsg reqMsg, ResultCallback callback) {
		
		RefundTask task = new RefundTask(reqMsg, callback);
		
		TaskRunner.run(task, callback);
		
	}
	
	/**
	 * 退款方法
	 */
	public void refundOrderWithToken(final RequestMsg reqMsg,final String token, ResultCallback callback) {
		
		RefundWithTokenTask task = new RefundWithTokenTask(reqMsg, token, callback);
		
		TaskRunner.run(task, callback);
		
	}
	
	/**
	 * 关闭订单
	 */
	public void closeOrder(final RequestMsg reqMsg, ResultCallback callback){
		CloseOrderTask task = new CloseOrderTask(reqMsg,callback);
		TaskRunner.run(task,callback);
	}
}
