package com.minevio.pay.bean;

import java.io.Serializable;

/**
 * 请求参数: 商户订单号
 */
public class RequestMsg implements Serializable {

	private String outTradeNo;

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
}
