package com.pridatra.app.http.oldhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The old HTTP layer: each named request posts its form parameters to a route of the app's
 * server (ServerAddress), with the stored token in the "token" header, and hands the envelope
 * {code, msg, data} back on the main thread as a NetworkResult with the caller's request code.
 * Results of a tag that was cancelled after sending are dropped.
 */
public class HttpRequestManager {

    public interface HttpCallback {
        void onHttpResult(int requestCode, NetworkResult result);
    }

    public static final String TOKEN_HEADER = "token";
    /**
     * Transport failures, as Constants.errorMessages names them.
     */
    public static final int CODE_TIMEOUT = -3;
    public static final int CODE_PARSE_ERROR = -4;
    public static final int CODE_NO_SERVER = -5;

    private static HttpRequestManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised by cancel(tag); a result is delivered only if its tag's count did not change.
     */
    private final Map<String, Integer> cancelCounts = new HashMap<>();
    private int resetCount;

    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    public synchronized void cancel(String tag) {
        Integer count = cancelCounts.get(tag);
        cancelCounts.put(tag, count == null ? 1 : count + 1);
    }

    /**
     * Drops the results of every request sent so far.
     */
    public synchronized void reset() {
        resetCount++;
    }

    private synchronized boolean isCurrent(String tag, int cancelCount, int reset) {
        Integer count = cancelCounts.get(tag);
        return (count == null ? 0 : count) == cancelCount && reset == resetCount;
    }

    private static String tagOf(HttpCallback callback) {
        return callback == null ? "" : callback.getClass().getSimpleName();
    }

    private static Map<String, String> params(Object... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return map;
    }

    /**
     * Sends the form to the route on a worker thread and calls back on the main thread.
     */
    void post(final String tag, final String route, final Map<String, String> params,
              final int requestCode, final HttpCallback callback) {
        final int cancelCount;
        final int reset;
        synchronized (this) {
            Integer count = cancelCounts.get(tag);
            cancelCount = count == null ? 0 : count;
            reset = resetCount;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final NetworkResult result = execute(route, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && isCurrent(tag, cancelCount, reset)) {
                            callback.onHttpResult(requestCode, result);
                        }
                    }
                });
            }
        });
    }

    NetworkResult execute(String route, Map<String, String> params) {
        NetworkResult result = new NetworkResult();
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    ServerAddress.getInstance().getBaseUrl() + "/" + route).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            String token = FileUtils.getString("tokenID");
            if (token != null && token.length() > 0) {
                connection.setRequestProperty(TOKEN_HEADER, token);
            }
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            connection.disconnect();
            body = bytes.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            result.setCode(CODE_TIMEOUT);
            return result;
        } catch (IOException e) {
            result.setCode(CODE_NO_SERVER);
            return result;
        }
        try {
            JSONObject envelope = JSON.parseObject(body);
            result.setCode(envelope.getIntValue("code"));
            result.setMsg(envelope.getString("msg"));
            Object data = envelope.get("data");
            result.setData(data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data));
        } catch (Exception e) {
            result.setCode(CODE_PARSE_ERROR);
        }
        return result;
    }

    public void logout(int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/auth/logout", params(), requestCode, callback);
    }

    public void requestSplashConfig(int type, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/config/getSplash", params("type", type), requestCode, callback);
    }
    /**
     * Drops the results of the requests still under way, as after a change of user.
     */
    public void resetClient() {
        reset();
    }

    public void clearUserInfo() {
        reset();
    }

    public void getUsers(Context context, int type, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/getUsers", params("type", type), 1020, callback);
    }

    public void getCategories(Context context, int type, HttpCallback callback) {
        post(tagOf(callback), "v1.0/category/getMainCategories", params("type", type), 1021, callback);
    }

    public void getBanners(Context context, int requestCode, HttpCallback callback, String type) {
        post(tagOf(callback), "v1.0/banner/getBanners", params("type", type), requestCode, callback);
    }

    public void getSellers(long userId, int page, double longitude, double latitude, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/getNearbySellers", params("userId", userId, "page", page,
                "longitude", longitude, "latitude", latitude), requestCode, callback);
    }

    public void requestOrderList(String tag, int page, int status, int type, HttpCallback callback) {
        post(tag, "v1.0/order/getOrderList", params("page", page, "status", status, "type", type), 1009, callback);
    }

    public void loadSellerStore(String tag, long sellerId, HttpCallback callback) {
        post(tag, "v1.0/store/getSellerStore", params("sellerId", sellerId), 1002, callback);
    }

    public void loadSellerData(String tag, long sellerId, HttpCallback callback) {
        post(tag, "v1.0/goods/getGoodsCategories", params("userId", sellerId), 6, callback);
    }

    public void loadUserInfo(String userId, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/getUserInfo", params("userId", userId), requestCode, callback);
    }

    public void loadGoods(Context context, long categoryId, int page, HttpCallback callback) {
        post(tagOf(callback), "v1.0/goods/getGoodsList", params("categoryId", categoryId, "page", page), 1, callback);
    }

    public void submitOrder(String tag, long sellerId, String money, String remark, boolean discounted,
                            int requestCode, HttpCallback callback) {
        post(tag, "v1.0/order/submitPayOrder", params("sellerId", sellerId, "money", money, "remark", remark,
                "discounted", discounted), requestCode, callback);
    }

    /**
     * goods maps each goods id to its count.
     */
    public void submitOrder(String tag, Map<String, String> goods, boolean discounted, long addressId, HttpCallback callback) {
        Map<String, String> form = params("discounted", discounted, "addressId", addressId);
        form.put("goods", JSON.toJSONString(goods));
        post(tag, "v1.0/order/submitOrder", form, 1006, callback);
    }

    public void queryInfo(String tag, int requestCode, HttpCallback callback) {
        post(tag, "v1.0/user/queryInfo", params(), requestCode, callback);
    }

    public void requestCreditCardList(String tag, int requestCode, HttpCallback callback) {
        post(tag, "v1.0/bankcard/getBankCardList", params(), requestCode, callback);
    }

    public void requestPersonAuthInfo(String tag, HttpCallback callback) {
        post(tag, "v1.0/approve/getAuthInfo", params(), 30, callback);
    }

    public void getUserPurse(String tag, HttpCallback callback) {
        post(tag, "v1.0/wallet/getUserPurse", params(), 35, callback);
    }

    public void getRegions(HttpCallback callback) {
        post(tagOf(callback), "v1.0/region/getRegions", params(), 34, callback);
    }

    public void updatePhone(int type, String phone, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/updateUserInfo", params("type", type, "mphonenum", phone), requestCode, callback);
    }

    public void updateSignature(int type, String signature, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/updateUserInfo", params("type", type, "signature", signature), requestCode, callback);
    }

    public void updateNickName(int type, String nickname, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/updateUserInfo", params("type", type, "nickname", nickname), requestCode, callback);
    }

    public void updateContactWay(int type, String contactWay, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/updateUserInfo", params("type", type, "contactWay", contactWay), requestCode, callback);
    }

    public void updateCompany(String company, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/updateUserInfo", params("company", company), requestCode, callback);
    }

    public void requestShareContent(int requestCode, String id, int shareType, HttpCallback callback) {
        post(tagOf(callback), "v1.0/share/getShareContent", params("id", id, "shareType", shareType), requestCode, callback);
    }

    public void queryOrderStatus(String tag, long paySerialNumber, int payType, HttpCallback callback) {
        post(tag, "v1.0/order/queryOrderStatus", params("paySerialNumber", paySerialNumber, "payType", payType), 1018, callback);
    }

    public void queryRedPacketInfo(String tag, long paySerialNumber, int requestCode, HttpCallback callback) {
        post(tag, "v1.0/redpacket/getRedPacketInfo", params("paySerialNumber", paySerialNumber), requestCode, callback);
    }
}
