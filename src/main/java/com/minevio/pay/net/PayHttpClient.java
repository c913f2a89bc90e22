package com.minevio.pay.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs a JSON body to the pay service and reads a JSON object back.
 */
public class PayHttpClient {

	private static final int TIMEOUT = 15000;
	private static PayHttpClient instance;

	public static synchronized PayHttpClient getInstance() {
		if (instance == null)
			instance = new PayHttpClient();
		return instance;
	}

	/**
	 * @param token   sent as the "token" header when not null
	 * @param params  appended to the url as a query when not null
	 * @param headers extra request headers when not null
	 */
	public ApiResponse post(String url, JSONObject body, String token, Map<String, String> params,
			Map<String, String> headers) {
		ApiResponse resp = new ApiResponse();
		HttpURLConnection conn = null;
		try {
			if (params != null && !params.isEmpty()) {
				StringBuilder sb = new StringBuilder(url);
				sb.append(url.contains("?") ? "&" : "?");
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8")).append('&');
				}
				sb.setLength(sb.length() - 1);
				url = sb.toString();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (token != null) {
				conn.setRequestProperty("token", token);
			}
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write((body == null ? "{}" : body.toString()).getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = "";
			if (in != null) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
				text = buf.toString("UTF-8");
			}
			// Any other status, or a body that is not a JSON object, leaves data null.
			if (code == HttpURLConnection.HTTP_OK) {
				resp.data = new JSONObject(text);
			}
		} catch (Exception e) {
			resp.data = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return resp;
	}
}
