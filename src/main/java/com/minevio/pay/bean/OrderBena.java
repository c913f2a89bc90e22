package com.minevio.pay.bean;

import java.io.Serializable;

/**
 * 订单结果: 商户订单号和交易状态
 */
public class OrderBena implements Serializable {

	private String outTradeNo;
	private String tradeState;

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getTradeState() {
		return tradeState;
	}

	public void setTradeState(String tradeState) {
		this.tradeState = tradeState;
	}
}
