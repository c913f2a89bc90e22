package com.minevio.pay.request;

import com.minevio.pay.MainApplication;
import com.minevio.pay.net.ApiResponse;
import com.minevio.pay.net.BaseTask;
import com.minevio.pay.net.PayHttpClient;
import com.minevio.pay.net.ResultCallback;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得用户的openId. Returns the openid string, or null when the service gives none.
 */
final class OpenIdQueryTask extends BaseTask {

	private final String authCode;

	OpenIdQueryTask(String authCode, ResultCallback callback) {
		this.authCode = authCode;
	}

	@Override
	public Object execute() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("auth_code", authCode);
		ApiResponse resp = PayHttpClient.getInstance().post(MainApplication.PAY_BASE_URL + "spay/queryOpenId", json, null, null, null);
		if (resp.hasError()) {
			return null;
		}
		String openId = resp.data.optString("openid");
		return TextUtils.isEmpty(openId) ? null : openId;
	}
}
