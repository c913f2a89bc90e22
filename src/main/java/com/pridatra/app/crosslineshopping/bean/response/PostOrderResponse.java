/*
 * Serializable bean carrying one string, dmId, with a plain getter and setter.
 */
package com.pridatra.app.crosslineshopping.bean.response;

import java.io.Serializable;

public class PostOrderResponse implements Serializable {
	private String dmId;

	public String getDmId() {
		return dmId;
	}

	public void setDmId(String dmId) {
		this.dmId = dmId;
	}
}
