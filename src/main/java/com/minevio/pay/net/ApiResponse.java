package com.minevio.pay.net;

import org.json.JSONObject;

/**
 * Answer of PayHttpClient. data is the JSON body; it is null when the request failed or the body
 * was not a JSON object.
 */
public class ApiResponse {

	public JSONObject data;

	public boolean hasError() {
		return data == null;
	}
}
