/*
 * Turns each named API call into an asynchronous form POST. A public method packs its arguments
 * with params, which drops null values. post then records the tag's cancel count and the reset
 * generation, runs execute on a four-thread pool, and posts the NetworkResult to the main looper.
 * execute builds the URL from ServerAddress's base URL plus the route, sends the URL-encoded form
 * with the stored token, and unpacks the JSON envelope, mapping timeouts, other I/O failures and
 * unreadable bodies to negative codes. The singleton from getInstance owns the pool and the
 * counters, so all callers share one cancel state.
 */
package com.pridatra.app.http.oldhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
import java.util.List;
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

    /**
     * Called on the main thread, and only for results whose tag was not cancelled and with no
     * reset since the request was sent. requestCode is the one handed to post, so one callback can
     * tell several requests apart.
     */
    public interface HttpCallback {
        void onHttpResult(int requestCode, NetworkResult result);
    }

    /**
     * Header under which execute sends the stored token. The header is left out entirely when no
     * token is stored or it is empty.
     */
    public static final String TOKEN_HEADER = "token";
    /**
     * Transport failures, as Constants.errorMessages names them.
     */
    public static final int CODE_TIMEOUT = -3;
    /**
     * Set for any exception while reading the envelope, including a body that is not a JSON
     * object. msg and data set before the failure are kept.
     */
    public static final int CODE_PARSE_ERROR = -4;
    /**
     * Any IOException other than a timeout, such as a malformed URL, a refused connection, or a
     * failed write or read.
     */
    public static final int CODE_NO_SERVER = -5;

    /**
     * Created lazily by getInstance. Every request method works on this one instance's counters
     * and pool.
     */
    private static HttpRequestManager instance;

    /**
     * With four workers, at most four requests run at once and the rest queue in submission order.
     * No method shuts the pool down.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Bound to the main looper, so callbacks and the isCurrent check both run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised by cancel(tag); a result is delivered only if its tag's count did not change.
     */
    private final Map<String, Integer> cancelCounts = new HashMap<>();
    /**
     * Generation counter raised by reset(). post records it, and isCurrent drops a result whose
     * recorded value differs.
     */
    private int resetCount;

    /**
     * Synchronized on the class, so threads racing on the first call still share one instance and
     * one pool.
     */
    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * Affects only requests already sent under tag, because a later post records the raised count.
     * Example: the count is 0 and A is sent, recording 0; cancel raises the count to 1; B is then
     * sent, recording 1. A is dropped and B is delivered. Counts only grow, and entries are never
     * removed.
     */
    public synchronized void cancel(String tag) {
        Integer count = cancelCounts.get(tag);
        cancelCounts.put(tag, count == null ? 1 : count + 1);
    }

    /**
     * Drops the results of every request sent so far.
     */
    public synchronized void reset() {
        // Requests posted after this call record the new value and are delivered normally.
        resetCount++;
    }

    /**
     * Runs on the main thread when a result arrives. It is synchronized with cancel, reset and
     * post's snapshot, so it sees the latest counts. A missing entry counts as 0, the same way
     * post reads it.
     */
    private synchronized boolean isCurrent(String tag, int cancelCount, int reset) {
        Integer count = cancelCounts.get(tag);
        return (count == null ? 0 : count) == cancelCount && reset == resetCount;
    }

    /**
     * Tag for methods that take no tag argument: the callback's runtime simple class name. cancel
     * with that name drops results for all callbacks of the class. A null callback, like an
     * anonymous class, gives the empty name.
     */
    private static String tagOf(HttpCallback callback) {
        return callback == null ? "" : callback.getClass().getSimpleName();
    }

    /**
     * Builds a form from alternating keys and values and keeps the argument order. A trailing key
     * without a value is skipped by the i + 1 bound. Non-string values go through String.valueOf.
     * For example, params("page", 2, "discounted", true) gives page=2 and discounted=true, and a
     * double such as 116.4 is sent as 116.4.
     */
    private static Map<String, String> params(Object... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A null value drops its whole pair, so optional fields are simply not sent rather
            // than sent as the text null.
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
        // Snapshot taken at send time. isCurrent later compares against it, so a cancel or reset
        // between now and delivery drops the result.
        final int cancelCount;
        final int reset;
        // Locked so both values are read together, consistent with a concurrent cancel or reset.
        synchronized (this) {
            Integer count = cancelCounts.get(tag);
            cancelCount = count == null ? 0 : count;
            reset = resetCount;
        }
        // Network work stays off the main thread. execute turns I/O and parse failures into result
        // codes instead of throwing them.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking call that runs entirely on the worker thread.
                final NetworkResult result = execute(route, params);
                // Posted even if the tag was cancelled meanwhile, because the decision to drop is
                // made on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery time rather than when the response arrived, so a
                        // cancel made just before this runnable runs still drops it. A null
                        // callback makes the request fire-and-forget.
                        if (callback != null && isCurrent(tag, cancelCount, reset)) {
                            callback.onHttpResult(requestCode, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a form built by the caller; values are sent as their text, a leading "/" of the
     * route is dropped. The result comes back with request code 0.
     */
    public void post(String tag, String route, Map<String, ?> params, HttpCallback callback) {
        // Copies into a String map in the caller's iteration order and skips null values, as
        // params does. A null params map throws before anything is sent.
        Map<String, String> form = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Example: the route /v1.0/user/getUser becomes v1.0/user/getUser, because execute inserts
        // its own "/" after the base URL.
        post(tag, route.startsWith("/") ? route.substring(1) : route, form, 0, callback);
    }

    /**
     * Runs synchronously on a worker thread. On a transport failure it returns early with only the
     * code set. Otherwise the body is decoded first and parsed in a second step, so an HTTP error
     * status with a JSON body is still read as an envelope.
     */
    NetworkResult execute(String route, Map<String, String> params) {
        NetworkResult result = new NetworkResult();
        String body;
        HttpURLConnection connection = null;
        try {
            // The base URL is read from ServerAddress on every call, so a changed server applies
            // from the next request on.
            connection = (HttpURLConnection) new URL(
                    ServerAddress.getInstance().getBaseUrl() + "/" + route).openConnection();
            // Allows 15 seconds to connect and 15 seconds between reads. Either expiry raises
            // SocketTimeoutException, which is reported as CODE_TIMEOUT.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // The token is read from storage under tokenID for each request, so a stored login or
            // a cleared token takes effect on the next call.
            String token = FileUtils.getString("tokenID");
            if (token != null && token.length() > 0) {
                connection.setRequestProperty(TOKEN_HEADER, token);
            }
            // Joins key=value pairs with '&' in map order. URLEncoder turns a space into '+' and a
            // comma into %2C; for example, {page=1, keyword=a b} becomes page=1&keyword=a+b. An
            // empty map sends an empty body.
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            // Writing the body sends the request, so every setRequestProperty call must come
            // before this line.
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For a status of 400 or above it reads the error stream, so the server's error
            // envelope can still be parsed. If that stream is null the loop reads nothing and the
            // body is empty.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Drains the stream in 4 KB chunks into memory. The body is decoded only once it is
            // complete, so multibyte UTF-8 characters are never split across chunks.
            while (in != null && (read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            connection.disconnect();
            // Decoded as UTF-8 whatever charset the response declares.
            body = bytes.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            result.setCode(CODE_TIMEOUT);
            return result;
        } catch (IOException e) {
            result.setCode(CODE_NO_SERVER);
            return result;
        } finally {
            // Runs on both the success and the failure path, so a failed request also releases its
            // connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
        try {
            // A missing code reads as 0 through getIntValue.
            JSONObject envelope = JSON.parseObject(body);
            result.setCode(envelope.getIntValue("code"));
            result.setMsg(envelope.getString("msg"));
            Object data = envelope.get("data");
            // A string data value is passed through unchanged. An object or array is serialized
            // back to JSON text for the caller to parse into its own type; for example,
            // {"data":{"id":5}} gives the string {"id":5}.
            result.setData(data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data));
        } catch (Exception e) {
            // Only the code is overwritten; msg and data already set stay in the result.
            result.setCode(CODE_PARSE_ERROR);
        }
        return result;
    }

    public void logout(int requestCode, HttpCallback callback) {
        // Empty form, because the session is identified by the token header alone.
        post(tagOf(callback), "v1.0/auth/logout", params(), requestCode, callback);
    }

    public void requestSplashConfig(int type, int requestCode, HttpCallback callback) {
        // Tagged by the callback's class, so cancelling by that class's simple name drops this
        // result.
        post(tagOf(callback), "v1.0/config/getSplash", params("type", type), requestCode, callback);
    }
    public void getUsers(Context context, int type, HttpCallback callback) {
        // Fixed request code 1020, which requestBanner also delivers with.
        post(tagOf(callback), "v1.0/user/getUsers", params("type", type), 1020, callback);
    }

    public void getCategories(Context context, int type, HttpCallback callback) {
        post(tagOf(callback), "v1.0/category/getMainCategories", params("type", type), 1021, callback);
    }

    public void getBanners(Context context, int requestCode, HttpCallback callback, String type) {
        // type is a string here and is left out of the form when null.
        post(tagOf(callback), "v1.0/banner/getBanners", params("type", type), requestCode, callback);
    }

    public void getSellers(long userId, int page, double longitude, double latitude, int requestCode, HttpCallback callback) {
        // Coordinates are sent as Java's double text, with longitude placed before latitude in the
        // form.
        post(tagOf(callback), "v1.0/user/getNearbySellers", params("userId", userId, "page", page,
                "longitude", longitude, "latitude", latitude), requestCode, callback);
    }

    public void requestOrderList(String tag, int page, int status, int type, HttpCallback callback) {
        // Overload that delivers with the default request code 1009.
        requestOrderList(tag, page, status, type, 1009, callback);
    }

    public void requestOrderList(String tag, int page, int status, int type, int requestCode, HttpCallback callback) {
        post(tag, "v1.0/order/getOrderList", params("page", page, "status", status, "type", type), requestCode, callback);
    }

    public void loadSellerStore(String tag, long sellerId, HttpCallback callback) {
        post(tag, "v1.0/store/getSellerStore", params("sellerId", sellerId), 1002, callback);
    }

    public void loadSellerData(String tag, long sellerId, HttpCallback callback) {
        // The seller id is sent under the key userId, and the result comes with request code 6.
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
        // money is sent as the caller's text unchanged, so its format is up to the caller.
        // discounted goes as true or false, and a null remark is omitted.
        post(tag, "v1.0/order/submitPayOrder", params("sellerId", sellerId, "money", money, "remark", remark,
                "discounted", discounted), requestCode, callback);
    }

    /**
     * goods maps each goods id to its count.
     */
    public void submitOrder(String tag, Map<String, String> goods, boolean discounted, long addressId, HttpCallback callback) {
        // Delegates with deliveryTime 0 and no remark.
        submitOrder(tag, goods, discounted, addressId, 0, null, callback);
    }

    /**
     * deliveryTime is the time the buyer asked for, in epoch milliseconds (0: none); a null remark
     * is not sent.
     */
    public void submitOrder(String tag, Map<String, String> goods, boolean discounted, long addressId,
                            long deliveryTime, String remark, HttpCallback callback) {
        // deliveryTime 0 is still sent as "0", because params drops only nulls; a null remark is
        // dropped.
        Map<String, String> form = params("discounted", discounted, "addressId", addressId,
                "deliveryTime", deliveryTime, "remark", remark);
        // The whole goods map goes as one JSON text field; for example, {"12":"2"} means two of
        // goods 12.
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
        // Fixed request code 30.
        post(tag, "v1.0/approve/person/show", params(), 30, callback);
    }

    public void getUserPurse(String tag, HttpCallback callback) {
        // Request code 35, the same code requestWalletLog delivers with.
        post(tag, "v1.0/wallet/getUserPurse", params(), 35, callback);
    }

    public void getRegions(HttpCallback callback) {
        post(tagOf(callback), "v1.0/region/getRegions", params(), 34, callback);
    }

    public void updatePhone(int type, String phone, int requestCode, HttpCallback callback) {
        // Each update method below posts to the same updateUserInfo route. Only the fields passed
        // and not null are sent, and that set tells the server what to change.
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
        // Sends no type field, unlike the other single-field updates.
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

    /**
     * Nothing is kept here: each request reads the token that saveLoginUser stores.
     */
    public void onLoggedIn() {
    }

    public void login(String tag, String mobile, String password, int type, HttpCallback callback) {
        // Request code 2. A stored token, if there is one, is attached here too, like on every
        // request.
        post(tag, "v1.0/auth/login", params("mobile", mobile, "password", password, "type", type), 2, callback);
    }

    public void register(String tag, String mobile, String authCode, String password, int type, HttpCallback callback) {
        // Request code 1, the same code loadGoods uses.
        post(tag, "v1.0/auth/register", params("mobile", mobile, "authCode", authCode, "password", password,
                "type", type), 1, callback);
    }

    public void requestAuthCode(String mobile, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/auth/getAuthCode", params("mobile", mobile), requestCode, callback);
    }

    public void resetPassword(String mobile, String authCode, String password, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/auth/resetPassword", params("mobile", mobile, "authCode", authCode,
                "password", password), requestCode, callback);
    }

    public void changePassword(String oldPassword, String newPassword, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/changePassword", params("oldPassword", oldPassword, "newPassword", newPassword),
                requestCode, callback);
    }

    public void updateAccount(int operateType, String account, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/updateAccount", params("operateType", operateType, "account", account),
                requestCode, callback);
    }

    public void requestServerTime(String tag, HttpCallback callback) {
        post(tag, "v1.0/config/getServerTime", params(), 10, callback);
    }

    /**
     * The signed-in user's own details.
     */
    public void getUserInfo(int requestCode, HttpCallback callback) {
        // Uses the route getUser, not the getUserInfo route that loadUserInfo uses. The user comes
        // from the token, so the form is empty.
        post(tagOf(callback), "v1.0/user/getUser", params(), requestCode, callback);
    }

    public void updateUserInfo(String headimg, String nickname, int sex, String region, String signature,
                               int requestCode, HttpCallback callback) {
        // Null strings are dropped, so a caller can update only some fields. sex is an int and is
        // always sent.
        post(tagOf(callback), "v1.0/user/updateUserInfo", params("headimg", headimg, "nickname", nickname, "sex", sex,
                "region", region, "signature", signature), requestCode, callback);
    }

    public void updateHeadImage(String headimg, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/updateUserInfo", params("headimg", headimg), requestCode, callback);
    }

    public void updateSex(int type, int sex, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/updateUserInfo", params("type", type, "sex", sex), requestCode, callback);
    }

    /**
     * Answers with code 100082 for a seller with a store, 100083 for a seller page.
     */
    public void requestSellerInfo(String tag, long sellerId, HttpCallback callback) {
        post(tag, "v1.0/user/getSellerInfo", params("sellerId", sellerId), 1001, callback);
    }

    public void requestBanner(String tag, int type, HttpCallback callback) {
        // Request code 1020, the same code getUsers uses.
        post(tag, "v1.0/banner/getBannerList", params("type", type), 1020, callback);
    }

    public void requestHomeStores(String tag, long userId, double longitude, double latitude, HttpCallback callback) {
        // Request code 1028, also used by requestWechatWebPay.
        post(tag, "v1.0/store/getSpecialStores", params("userId", userId, "longitude", longitude,
                "latitude", latitude), 1028, callback);
    }

    public void getNextCategories(String tag, long categoryId, HttpCallback callback) {
        post(tag, "v1.0/category/getNextCategories", params("categoryId", categoryId), 1023, callback);
    }

    public void getUsersByCategory(long categoryId, int page, double latitude, double longitude, int requestCode,
                                   HttpCallback callback) {
        // Same route as getSellers, but filtered by categoryId instead of userId.
        post(tagOf(callback), "v1.0/user/getNearbySellers", params("categoryId", categoryId, "page", page,
                "longitude", longitude, "latitude", latitude), requestCode, callback);
    }

    public void searchUsersByCategory(String tag, int page, String keyword, long categoryId, double latitude,
                                      double longitude, HttpCallback callback) {
        // Fixed request code 1022.
        post(tag, "v1.0/user/searchSellers", params("page", page, "keyword", keyword, "categoryId", categoryId,
                "longitude", longitude, "latitude", latitude), 1022, callback);
    }

    public void searchUsers(String keyword, int page, double latitude, double longitude, int requestCode,
                            HttpCallback callback) {
        post(tagOf(callback), "v1.0/user/searchSellers", params("keyword", keyword, "page", page,
                "longitude", longitude, "latitude", latitude), requestCode, callback);
    }

    public void requestHotSearchTags(int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/search/getHotTags", params(), requestCode, callback);
    }

    public void requestTeamCount(String tag, HttpCallback callback) {
        post(tag, "v1.0/user/getMyTeamTotal", params(), 1024, callback);
    }

    public void getMyTeamList(String tag, int level, int page, HttpCallback callback) {
        // The only route in this class under v1.1.
        post(tag, "v1.1/user/getMyTeam", params("level", level, "page", page), 1025, callback);
    }

    public void requestBindInvitation(String tag, String visitCode, HttpCallback callback) {
        // visitCode is sent under the key code.
        post(tag, "v1.0/user/addVistUserCode", params("code", visitCode), 1026, callback);
    }

    public void requestUserByVisitCode(String tag, String visitCode, HttpCallback callback) {
        post(tag, "v1.0/user/getByViscode", params("code", visitCode), 1027, callback);
    }

    /**
     * contactNums: the phone numbers of the contacts, comma separated.
     */
    public void findContactFriends(String contactNums, int requestCode, HttpCallback callback) {
        // The comma-separated list is sent as one field named phones, with each comma encoded as
        // %2C.
        post(tagOf(callback), "v1.0/friend/findContactFriends", params("phones", contactNums), requestCode, callback);
    }

    public void followUser(String userId, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/friend/follow", params("userId", userId), requestCode, callback);
    }

    public void unfollowUser(String userId, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/friend/unfollow", params("userId", userId), requestCode, callback);
    }

    public void searchFans(String keyword, int page, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/friend/searchFans", params("keyword", keyword, "page", page), requestCode, callback);
    }

    public void searchFollowing(String keyword, int page, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/friend/searchFollowing", params("keyword", keyword, "page", page), requestCode, callback);
    }

    public void searchPhoneExact(String phone, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/friend/searchPhoneExact", params("phone", phone), requestCode, callback);
    }

    public void searchPhoneFuzzy(String phone, int page, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/friend/searchPhoneFuzzy", params("phone", phone, "page", page), requestCode, callback);
    }

    public void getDynamicList(int page, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/dynamic/getDynamicList", params("page", page), requestCode, callback);
    }

    public void loadUserDynamics(long userId, int page, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/dynamic/getUserDynamics", params("userId", userId, "page", page), requestCode, callback);
    }

    /**
     * A dynamic of text and the object keys of its uploaded images (hasImage 1), or text only.
     */
    public void publishDynamic(String content, List<String> imageKeys, int hasImage, int requestCode, HttpCallback callback) {
        Map<String, String> form = params("content", content, "hasImage", hasImage);
        if (imageKeys != null) {
            // TextUtils.join gives k1,k2. An empty list sends an empty images field, while a null
            // list leaves the field out.
            form.put("images", TextUtils.join(",", imageKeys));
        }
        post(tagOf(callback), "v1.0/dynamic/publishDynamic", form, requestCode, callback);
    }

    /**
     * A dynamic that shares a coupon.
     */
    public void publishDynamic(String content, long couponId, int requestCode, HttpCallback callback) {
        // couponId is a primitive, so it is always sent; a null content is omitted.
        post(tagOf(callback), "v1.0/dynamic/publishDynamic", params("content", content, "couponId", couponId),
                requestCode, callback);
    }

    public void deleteDynamic(long dynamicId, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/dynamic/deleteDynamic", params("dynamicId", dynamicId), requestCode, callback);
    }

    public void praise(long dynamicId, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/dynamic/praise", params("dynamicId", dynamicId), requestCode, callback);
    }

    public void cancelPraise(long dynamicId, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/dynamic/cancelPraise", params("dynamicId", dynamicId), requestCode, callback);
    }

    public void loadComments(long dynamicId, int page, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/dynamic/getComments", params("dynamicId", dynamicId, "page", page), requestCode, callback);
    }

    public void addComment(long receiverId, String content, long dynamicId, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/dynamic/addComment", params("receiverId", receiverId, "content", content,
                "dynamicId", dynamicId), requestCode, callback);
    }

    public void replyComment(long receiverId, String content, long dynamicId, long commentId, int requestCode,
                             HttpCallback callback) {
        post(tagOf(callback), "v1.0/dynamic/replyComment", params("receiverId", receiverId, "content", content,
                "dynamicId", dynamicId, "commentId", commentId), requestCode, callback);
    }

    public void deleteComment(long commentId, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/dynamic/deleteComment", params("commentId", commentId), requestCode, callback);
    }

    public void getCouponDetail(long couponId, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/coupon/getCouponDetail", params("couponId", couponId), requestCode, callback);
    }

    public void pullCoupon(long couponId, int type, int requestCode, HttpCallback callback) {
        post(tagOf(callback), "v1.0/coupon/receiveCoupon", params("couponId", couponId, "type", type), requestCode, callback);
    }

    /**
     * The store of a seller as StoreInfo (delivery and fees).
     */
    public void loadStoreInfo(String tag, long sellerId, HttpCallback callback) {
        post(tag, "v1.0/store/getStoreBySeller", params("sellerId", sellerId), 1002, callback);
    }

    public void getShippingAddressList(String tag, HttpCallback callback) {
        // The route itself ends in /1, and the form is empty.
        post(tag, "v1.0/user/getReceivingInfo/1", params(), 1003, callback);
    }

    public void deleteReceiverAddress(String tag, long addressId, HttpCallback callback) {
        post(tag, "v1.0/user/removeReceivingInfo", params("addressId", addressId), 1004, callback);
    }

    /**
     * Adds (addressId 0) or changes an address; null fields stay as they are, isDefault -1 leaves
     * the default flag unchanged.
     */
    public void saveReceiverAddress(String tag, long addressId, int sex, String phone, String name, String address,
                                    String houseNumber, int isDefault, HttpCallback callback) {
        // addressId and isDefault are primitives, so they are always sent, 0 and -1 included. The
        // string fields drop out when null.
        post(tag, "v1.0/user/addOrUpdateReceivingInfo", params("addressId", addressId, "sex", sex, "phone", phone,
                "name", name, "address", address, "houseNumber", houseNumber, "isDefault", isDefault), 1005, callback);
    }

    /**
     * saveReceiverAddress with the position of the address and its area code (pno).
     */
    public void saveReceivingInfo(String tag, long addressId, int sex, String phone, String name, String address,
                                  String houseNumber, double longitude, double latitude, String pno, int isDefault,
                                  HttpCallback callback) {
        // Same route and request code 1005 as saveReceiverAddress, with longitude, latitude and
        // pno added.
        post(tag, "v1.0/user/addOrUpdateReceivingInfo", params("addressId", addressId, "sex", sex, "phone", phone,
                "name", name, "address", address, "houseNumber", houseNumber, "longitude", longitude,
                "latitude", latitude, "pno", pno, "isDefault", isDefault), 1005, callback);
    }

    public void requestCouponList(String tag, long orderId, HttpCallback callback) {
        post(tag, "v1.0/coupon/getOrderCoupons", params("orderId", orderId), 1007, callback);
    }

    public void getOrderStatusLog(String tag, long orderId, HttpCallback callback) {
        post(tag, "v1.0/order/getOrderStatusLog", params("orderId", orderId), 1011, callback);
    }

    public void cancelUnpaidOrder(String tag, long orderId, HttpCallback callback) {
        // Request code 1012; confirmOrder and applyRefund follow with 1013 and 1014.
        post(tag, "v1.0/order/cancelOrder", params("orderId", orderId), 1012, callback);
    }

    public void confirmOrder(String tag, long orderId, HttpCallback callback) {
        post(tag, "v1.0/order/confirmOrder", params("orderId", orderId), 1013, callback);
    }

    public void applyRefund(String tag, long orderId, String reason, HttpCallback callback) {
        post(tag, "v1.0/order/applyRefund", params("orderId", orderId, "reason", reason), 1014, callback);
    }

    /**
     * Alipay parameters for the order.
     */
    public void requestPayByBalance(String tag, String orderId, int payType, HttpCallback callback) {
        // orderId is a string here, unlike the long ids of the other pay requests.
        post(tag, "v1.0/alipay/getPayParam", params("orderId", orderId, "payType", payType), 1015, callback);
    }

    public void requestOrderGoods(String tag, long orderId, HttpCallback callback) {
        post(tag, "v1.0/order/getOrderGoods", params("orderId", orderId), 1016, callback);
    }

    /**
     * The UnionPay transaction number (tn) for the order.
     */
    public void requestCardPay(String tag, long orderId, HttpCallback callback) {
        post(tag, "v1.0/unionpay/getTn", params("orderId", orderId), 1017, callback);
    }

    public void requestWechatAppPay(String tag, long orderId, HttpCallback callback) {
        post(tag, "v1.0/wxpay/getAppPayParam", params("orderId", orderId), 1019, callback);
    }

    public void requestWechatWebPay(String tag, long orderId, HttpCallback callback) {
        // Request code 1028, shared with requestHomeStores.
        post(tag, "v1.0/wxpay/getPublicPayParam", params("orderId", orderId), 1028, callback);
    }

    /**
     * The parameters of the chosen pay channel (payType 20-23).
     */
    public void requestPay(String tag, long orderId, int payType, HttpCallback callback) {
        // Request code 1100.
        post(tag, "v1.0/pay/getPayParam", params("orderId", orderId, "payType", payType), 1100, callback);
    }

    /**
     * Pays the order from the wallet; type is the purse paid from.
     */
    public void payWithPassword(String tag, long orderId, int type, String password, HttpCallback callback) {
        // The wallet password goes in the form body, URL-encoded by execute like every other
        // field.
        post(tag, "v1.0/wallet/payByPassword", params("orderId", orderId, "type", type, "password", password),
                1010, callback);
    }

    public void requestSmsCode(String tag, HttpCallback callback) {
        // Empty form, so the server picks the user from the token.
        post(tag, "v1.0/userwallet/sendVerificationCode", params(), 18, callback);
    }

    public void setPayPassword(String tag, String password, String verifyCode, HttpCallback callback) {
        // Request code 19; the code from requestSmsCode is sent as verifyCode.
        post(tag, "v1.0/userwallet/setPayPwd", params("password", password, "verifyCode", verifyCode), 19, callback);
    }

    public void deleteBankCard(String tag, String cardId, HttpCallback callback) {
        post(tag, "v1.0/bankcard/deleteBankCard", params("cardId", cardId), 23, callback);
    }

    public void requestBankCardTypes(HttpCallback callback) {
        post(tagOf(callback), "v1.0/bankcard/getBankCardTypes", params(), 33, callback);
    }

    public void getWithdrawBill(String tag, String date, HttpCallback callback) {
        // Both bill requests deliver with request code 27.
        post(tag, "v1.0/bill/getWithdrawBill", params("date", date), 27, callback);
    }

    public void getConsumerBill(String tag, String date, HttpCallback callback) {
        post(tag, "v1.0/bill/getConsumerBill", params("date", date), 27, callback);
    }

    public void requestCoinList(String tag, int page, HttpCallback callback) {
        // Request code 28.
        post(tag, "v1.0/wallet/getCoinList", params("page", page), 28, callback);
    }

    public void requestWalletLog(String tag, String yearMonth, int type, int page, HttpCallback callback) {
        // Request code 35, as getUserPurse.
        post(tag, "v1.0/wallet/getWalletLog", params("yearMonth", yearMonth, "type", type, "page", page), 35, callback);
    }

    public void requestBalanceDayBill(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        // The day bills from here on each have their own request code, running 41 to 51 in order.
        post(tagOf(callback), "v1.0/bill/getBalanceDayBill", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 41, callback);
    }

    /**
     * The whole list of the period, not a page.
     */
    public void requestCheDayBill(String startDate, String endDate, HttpCallback callback) {
        // No page field; request code 42.
        post(tagOf(callback), "v1.0/bill/getCheckingDayBill", params("startDate", startDate, "endDate", endDate),
                42, callback);
    }

    public void requestCheDayExpense(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        // Request code 43.
        post(tagOf(callback), "v1.0/bill/getCheckingDayExpense", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 43, callback);
    }

    public void requestHuodaoDayBill(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getHuodaoDayBill", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 44, callback);
    }

    public void requestHuodaoDayExpense(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getHuodaoDayExpense", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 45, callback);
    }

    public void requestHuafeiDayBill(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getHuafeiDayBill", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 46, callback);
    }

    public void requestHuafeiDayExpense(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        // Request code 47; the electricity day expense that follows uses 48.
        post(tagOf(callback), "v1.0/bill/getHuafeiDayExpense", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 47, callback);
    }

    public void requestDianfeiDayExpense(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getDianfeiDayExpense", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 48, callback);
    }

    public void requestDianfeiDayBill(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getDianfeiDayBill", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 49, callback);
    }

    public void requestYinhuaCardDayBill(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getYinhuaCardDayBill", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 50, callback);
    }

    public void requestURechargeDayBill(String startDate, String endDate, int page, int secondType, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getURechargeDayBill", params("startDate", startDate, "endDate", endDate,
                "page", page, "secondType", secondType), 51, callback);
    }

    public void requestCheMonthBill(String startDate, String endDate, HttpCallback callback) {
        // The month bills use request codes 52 to 58, each sent with only the start and end dates.
        post(tagOf(callback), "v1.0/bill/getCheckingMonthBill", params("startDate", startDate, "endDate", endDate),
                52, callback);
    }

    public void requestCheMonthExpense(String startDate, String endDate, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getConsumptionMonthBill", params("startDate", startDate, "endDate", endDate),
                53, callback);
    }

    public void requestProMonthBill(String startDate, String endDate, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getProMonthBill", params("startDate", startDate, "endDate", endDate),
                54, callback);
    }

    public void requestRefMonthBill(String startDate, String endDate, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getRefundMonthBill", params("startDate", startDate, "endDate", endDate),
                55, callback);
    }

    public void requestRetMonthBill(String startDate, String endDate, HttpCallback callback) {
        // Request code 56.
        post(tagOf(callback), "v1.0/bill/getReturnMonthBill", params("startDate", startDate, "endDate", endDate),
                56, callback);
    }

    public void requestConRetMonthBill(String startDate, String endDate, HttpCallback callback) {
        post(tagOf(callback), "v1.0/bill/getConsumptionReturnMonthBill", params("startDate", startDate,
                "endDate", endDate), 57, callback);
    }

    public void requestRetConMonthBill(String startDate, String endDate, HttpCallback callback) {
        // Request code 58, the last in this class.
        post(tagOf(callback), "v1.0/bill/getHaitaoSubsidyMonthBill", params("startDate", startDate,
                "endDate", endDate), 58, callback);
    }
}
