// Stand-in for the app's back end: the routes the app calls, each computing its answer from the request and the state.
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Routes {

    interface Route {
        Answer answer(Request request, Store store);
    }

    /** a route that needs the token, given the token's user */
    interface UserRoute {
        Answer answer(Request request, Store store, JSONObject user);
    }

    static final int PAGE_SIZE = 10;
    static final int USER_TYPE_PERSON = 1;
    static final int USER_TYPE_SELLER = 2;
    /** User.steps of a user who registered and has not yet filled in the profile */
    static final int STEPS_PROFILE = 1;
    static final int NICKNAME_MAX_LENGTH = 12;
    /** the key of the app's CipherUtils, which decrypts the object storage keys of the login answer */
    static final byte[] APP_KEY = "pridatra-app-key".getBytes(StandardCharsets.UTF_8);

    static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        ROUTES.put("v1.0/auth/login", Routes::login);
        ROUTES.put("v1.0/auth/logout", signedIn(Routes::logout));
        ROUTES.put("v1.0/config/getSplash", Routes::splash);
        ROUTES.put("v1.0/category/getMainCategories", Routes::mainCategories);
        ROUTES.put("v1.0/banner/getBanners", Routes::banners);
        ROUTES.put("v1.0/user/getNearbySellers", Routes::nearbySellers);
        ROUTES.put("v1.0/order/getOrderList", signedIn(Routes::orderList));
        ROUTES.put("v1.0/user/getUser", Routes::user);
        ROUTES.put("v1.0/auth/getAuthCode", Routes::authCode);
        ROUTES.put("v1.0/auth/register", Routes::register);
        ROUTES.put("v1.0/auth/resetPassword", Routes::resetPassword);
        ROUTES.put("v1.0/user/changePassword", signedIn(Routes::changePassword));
        ROUTES.put("v1.0/user/updateAccount", signedIn(Routes::updateAccount));
        ROUTES.put("v1.0/user/updateUserInfo", signedIn(Routes::updateUserInfo));
        ROUTES.put("v1.0/config/getServerTime", Routes::serverTime);
        ROUTES.put("v1.0/userwallet/sendVerificationCode", signedIn(Routes::payCode));
        ROUTES.put("v1.0/userwallet/verificationCode", signedIn(Routes::checkPayCode));
        ROUTES.put("v1.0/userwallet/setPayPwd", signedIn(Routes::setPayPassword));
        ShopRoutes.register(ROUTES);
        StoreExtraRoutes.register(ROUTES);
        AuthRoutes.register(ROUTES);
        PayRoutes.register(ROUTES);
        WalletRoutes.register(ROUTES);
        BillRoutes.register(ROUTES);
        FriendRoutes.register(ROUTES);
        SuperMarketRoutes.register(ROUTES);
        PhoneCardRoutes.register(ROUTES);
        HaiTaoRoutes.register(ROUTES);
    }

    /**
     * The route, given the token's user; without one (no token, or one this server did not give) the answer is "token expired".
     */
    static Route signedIn(UserRoute route) {
        return (request, store) -> {
            JSONObject user = store.userOfToken(request.token);
            return user == null ? Answer.tokenExpired() : route.answer(request, store, user);
        };
    }

    /**
     * path /{dmId}; data {user} (the LoginUser shape). Without a path: needs the token; data: the own User.
     */
    static Answer user(Request request, Store store) {
        if (request.segments.isEmpty()) {
            JSONObject own = store.userOfToken(request.token);
            return own == null ? Answer.tokenExpired() : Answer.ok(Store.publicUser(own));
        }
        if (!request.segments.get(0).matches("\\d+")) {
            return Answer.badParam();
        }
        JSONObject user = Store.find(store.users, "dmId", Long.parseLong(request.segments.get(0)));
        if (user == null) {
            return Answer.error(Answer.CODE_WRONG_PASSWORD, "密码不正确或用户不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("user", Store.publicUser(user));
        return Answer.ok(data);
    }

    /**
     * params mobile, password (as typed); data {tokenID, userType, user, aliOos}.
     */
    static Answer login(Request request, Store store) {
        String mobile = request.param("mobile");
        String password = request.param("password");
        if (mobile == null || password == null) {
            return Answer.badParam();
        }
        if (!isMobile(mobile)) {
            return Answer.badMobile();
        }
        JSONObject user = Store.find(store.users, "mphonenum", mobile);
        if (user == null || !password.equals(user.getString("pwd"))) {
            return Answer.error(Answer.CODE_WRONG_PASSWORD, "密码不正确或用户不存在");
        }
        return Answer.ok(loginUser(user, store));
    }

    /**
     * The LoginUser shape: a new token, the user without the password and the object storage the app
     * uploads to, its keys encrypted as the app's CipherUtils decrypts them.
     */
    static JSONObject loginUser(JSONObject user, Store store) {
        JSONObject login = new JSONObject(true);
        login.put("tokenID", store.newToken(user.getLongValue("dmId")));
        login.put("userType", user.getIntValue("userType"));
        login.put("user", Store.publicUser(user));
        JSONObject aliOos = new JSONObject(true);
        aliOos.put("key", encrypt(store.oss.getString("key")));
        aliOos.put("secret", encrypt(store.oss.getString("secret")));
        aliOos.put("bucketOne", store.oss.getString("bucketOne"));
        aliOos.put("bucketOneUrl", "{base}/oss/" + store.oss.getString("bucketOne"));
        aliOos.put("bucketTwo", store.oss.getString("bucketTwo"));
        login.put("aliOos", aliOos);
        return login;
    }

    /**
     * AES/ECB/PKCS5Padding with the app's key, as Base64 without line breaks.
     */
    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The object key as a URL path: each segment encoded, the slashes kept.
     */
    static String urlPath(String key) {
        StringBuilder path = new StringBuilder();
        try {
            String[] segments = key.split("/", -1);
            for (int i = 0; i < segments.length; i++) {
                path.append(i > 0 ? "/" : "").append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return path.toString();
    }

    static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /**
     * The app's rule: 6-16 characters, no spaces, not only digits when shorter than 9.
     */
    static boolean isPassword(String password) {
        return password.matches("\\S{6,16}") && !password.matches("\\d{6,8}");
    }

    /**
     * param mobile; keeps a fresh 6-digit code for the mobile (for register and resetPassword); data null.
     */
    static Answer authCode(Request request, Store store) {
        String mobile = request.param("mobile");
        if (mobile == null) {
            return Answer.badParam();
        }
        if (!isMobile(mobile)) {
            return Answer.badMobile();
        }
        store.newCode(store.authCodes, mobile);
        return Answer.ok(null);
    }

    /**
     * params mobile, authCode (from getAuthCode), password (as typed), type (1 person, 2 seller); a new
     * user who still has to fill in the profile (steps 1), logged in; data {tokenID, userType, user, aliOos}.
     */
    static Answer register(Request request, Store store) {
        String mobile = request.param("mobile");
        String authCode = request.param("authCode");
        String password = request.param("password");
        int type = request.intParam("type", USER_TYPE_PERSON);
        if (mobile == null || authCode == null || password == null
                || (type != USER_TYPE_PERSON && type != USER_TYPE_SELLER)) {
            return Answer.badParam();
        }
        if (!isMobile(mobile)) {
            return Answer.badMobile();
        }
        if (Store.find(store.users, "mphonenum", mobile) != null) {
            return Answer.error(Answer.CODE_MOBILE_TAKEN, "手机号码已被注册");
        }
        if (!Store.codeMatches(store.authCodes, mobile, authCode)) {
            return Answer.wrongCode();
        }
        if (!isPassword(password)) {
            return Answer.badPassword();
        }
        store.authCodes.remove(mobile);
        long dmId = store.nextUserId();
        JSONObject user = new JSONObject(true);
        user.put("dmId", dmId);
        user.put("mphonenum", mobile);
        user.put("pwd", password);
        user.put("account", "");
        user.put("nickname", "");
        user.put("headimg", "");
        user.put("userType", type);
        user.put("sex", 0);
        user.put("signat", "");
        user.put("steps", STEPS_PROFILE);
        user.put("vistCode", String.format("U%05d", dmId));
        user.put("vistUserCode", "");
        user.put("authen", 0);
        user.put("newAuthen", 0);
        user.put("region", "");
        user.put("regionCity", "");
        user.put("ctrime", System.currentTimeMillis());
        store.users.add(user);
        return Answer.ok(loginUser(user, store));
    }

    /**
     * params mobile, authCode (from getAuthCode), password (the new one, as typed); data null.
     */
    static Answer resetPassword(Request request, Store store) {
        String mobile = request.param("mobile");
        String authCode = request.param("authCode");
        String password = request.param("password");
        if (mobile == null || authCode == null || password == null) {
            return Answer.badParam();
        }
        if (!isMobile(mobile)) {
            return Answer.badMobile();
        }
        JSONObject user = Store.find(store.users, "mphonenum", mobile);
        if (user == null) {
            return Answer.error(Answer.CODE_NO_USER, "账户不存在");
        }
        if (!Store.codeMatches(store.authCodes, mobile, authCode)) {
            return Answer.wrongCode();
        }
        if (!isPassword(password)) {
            return Answer.badPassword();
        }
        store.authCodes.remove(mobile);
        user.put("pwd", password);
        return Answer.ok(null);
    }

    /**
     * needs the token; params oldPassword, newPassword (as typed); data null.
     */
    static Answer changePassword(Request request, Store store, JSONObject user) {
        String oldPassword = request.param("oldPassword");
        String newPassword = request.param("newPassword");
        if (oldPassword == null || newPassword == null) {
            return Answer.badParam();
        }
        if (!oldPassword.equals(user.getString("pwd"))) {
            return Answer.error(Answer.CODE_WRONG_OLD_PASSWORD, "旧密码错误");
        }
        if (!isPassword(newPassword)) {
            return Answer.badPassword();
        }
        user.put("pwd", newPassword);
        return Answer.ok(null);
    }

    /**
     * needs the token; params operateType, account (6-15 letters or digits, set once, unique); data: the
     * User.
     */
    static Answer updateAccount(Request request, Store store, JSONObject user) {
        String account = request.param("account");
        if (account == null || !account.matches("[A-Za-z0-9]{6,15}")) {
            return Answer.badParam();
        }
        String own = user.getString("account");
        if (own != null && !own.isEmpty() && !own.equals(account)) {
            return Answer.error(Answer.CODE_ACCOUNT_SET, "账号已经修改过");
        }
        JSONObject other = Store.find(store.users, "account", account);
        if (other != null && other != user) {
            return Answer.error(Answer.CODE_ACCOUNT_TAKEN, "账号重复已经存在");
        }
        user.put("account", account);
        return Answer.ok(Store.publicUser(user));
    }

    /**
     * needs the token; any of the params headimg (an object key uploaded to bucketOne), nickname, sex (0
     * female, 1 male), region, signature, mphonenum, contactWay, company, type (not used); changes those
     * fields; a nickname completes the registration (steps 0); data: the User.
     */
    static Answer updateUserInfo(Request request, Store store, JSONObject user) {
        String headimg = request.param("headimg");
        String nickname = request.param("nickname");
        String sex = request.param("sex");
        String mphonenum = request.param("mphonenum");
        if ((nickname != null && (nickname.trim().isEmpty() || nickname.trim().length() > NICKNAME_MAX_LENGTH))
                || (sex != null && !sex.matches("[01]"))) {
            return Answer.badParam();
        }
        if (mphonenum != null) {
            if (!isMobile(mphonenum)) {
                return Answer.badMobile();
            }
            JSONObject other = Store.find(store.users, "mphonenum", mphonenum);
            if (other != null && other != user) {
                return Answer.error(Answer.CODE_MOBILE_TAKEN, "手机号码已被注册");
            }
        }
        String bucket = store.oss.getString("bucketOne");
        if (headimg != null && !store.objects.containsKey(bucket + "/" + headimg)) {
            return Answer.error(Answer.CODE_NO_IMAGE, "获取图片失败");
        }
        if (headimg != null) {
            user.put("headimg", "{base}/oss/" + bucket + "/" + urlPath(headimg));
        }
        if (nickname != null) {
            user.put("nickname", nickname);
            if (user.getIntValue("steps") == STEPS_PROFILE) {
                user.put("steps", 0);
            }
        }
        if (sex != null) {
            user.put("sex", Integer.parseInt(sex));
        }
        if (mphonenum != null) {
            user.put("mphonenum", mphonenum);
        }
        String[][] texts = {{"signature", "signat"}, {"region", "region"}, {"contactWay", "contactWay"},
                {"company", "company"}};
        for (String[] text : texts) {
            if (request.param(text[0]) != null) {
                user.put(text[1], request.param(text[0]));
            }
        }
        return Answer.ok(Store.publicUser(user));
    }

    /**
     * data: the server's time in ms.
     */
    static Answer serverTime(Request request, Store store) {
        return Answer.ok(System.currentTimeMillis());
    }

    /**
     * needs the token; keeps a fresh 6-digit code for setting the pay password, for the user's mobile;
     * data null.
     */
    static Answer payCode(Request request, Store store, JSONObject user) {
        store.newCode(store.payCodes, user.getString("mphonenum"));
        return Answer.ok(null);
    }

    /**
     * needs the token; param code (from sendVerificationCode); checks it and keeps it for setPayPwd;
     * data null.
     */
    static Answer checkPayCode(Request request, Store store, JSONObject user) {
        if (request.param("code") == null) {
            return Answer.badParam();
        }
        if (!Store.codeMatches(store.payCodes, user.getString("mphonenum"), request.param("code"))) {
            return Answer.wrongCode();
        }
        return Answer.ok(null);
    }

    /**
     * needs the token; params password (StringUtils.encryptPassword: MD5 hex of the 6 digits), verifyCode
     * (from sendVerificationCode); keeps the password on the user's wallet (a new one if none); data null.
     */
    static Answer setPayPassword(Request request, Store store, JSONObject user) {
        String password = request.param("password");
        String verifyCode = request.param("verifyCode");
        if (password == null || verifyCode == null || !password.matches("[0-9a-f]{32}")) {
            return Answer.badParam();
        }
        String mobile = user.getString("mphonenum");
        if (!Store.codeMatches(store.payCodes, mobile, verifyCode)) {
            return Answer.wrongCode();
        }
        store.payCodes.remove(mobile);
        store.wallet(user.getLongValue("dmId"), true).put("payPassword", password);
        return Answer.ok(null);
    }

    /**
     * needs the token; forgets it.
     */
    static Answer logout(Request request, Store store, JSONObject user) {
        store.tokens.remove(request.token);
        return Answer.ok(null);
    }

    /**
     * param type; data {keyValue: url of the splash image}.
     */
    static Answer splash(Request request, Store store) {
        String type = request.param("type");
        if (type == null) {
            return Answer.badParam();
        }
        JSONObject config = Store.find(store.configs, "type", type);
        if (config == null) {
            return Answer.ok(null);
        }
        JSONObject data = new JSONObject(true);
        data.put("keyValue", config.getString("keyValue"));
        return Answer.ok(data);
    }

    /**
     * data [MainCatergory].
     */
    static Answer mainCategories(Request request, Store store) {
        return Answer.ok(store.categories);
    }

    /**
     * param type (several may be given, comma separated); data {type: [BannerBean]}.
     */
    static Answer banners(Request request, Store store) {
        String types = request.param("type");
        if (types == null || types.trim().isEmpty()) {
            return Answer.badParam();
        }
        JSONObject data = new JSONObject(true);
        for (String type : types.split(",")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < store.banners.size(); i++) {
                JSONObject banner = store.banners.getJSONObject(i);
                if (type.trim().equals(banner.getString("type"))) {
                    JSONObject bean = new JSONObject(true);
                    bean.putAll(banner);
                    bean.remove("type");
                    list.add(bean);
                }
            }
            data.put(type.trim(), list);
        }
        return Answer.ok(data);
    }

    /**
     * params userId, page (from 1), longitude, latitude, categoryId (optional: only its sellers, see
     * ShopRoutes.inCategory); data: a page of sellers (User, with sellerStore and dis in metres), nearest first,
     * without the asking user.
     */
    static Answer nearbySellers(Request request, Store store) {
        final double longitude = request.doubleParam("longitude", Double.NaN);
        final double latitude = request.doubleParam("latitude", Double.NaN);
        if (!(Math.abs(longitude) <= 180) || !(Math.abs(latitude) <= 90)) {
            return Answer.error(Answer.CODE_NO_LOCATION, "没有位置信息");
        }
        long userId = request.intParam("userId", -1);
        long categoryId = request.intParam("categoryId", 0);
        List<JSONObject> sellers = new ArrayList<>();
        for (int i = 0; i < store.users.size(); i++) {
            JSONObject user = store.users.getJSONObject(i);
            JSONObject loc = user.getJSONObject("loc");
            if (user.getIntValue("userType") != USER_TYPE_SELLER || loc == null || user.getLongValue("dmId") == userId
                    || !ShopRoutes.inCategory(user, categoryId, store)) {
                continue;
            }
            JSONObject seller = Store.publicUser(user);
            seller.put("dis", Math.round(distance(latitude, longitude, loc.getDoubleValue("lat"), loc.getDoubleValue("lon"))));
            sellers.add(seller);
        }
        Collections.sort(sellers, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.getDoubleValue("dis"), b.getDoubleValue("dis"));
            }
        });
        return page(sellers, request.intParam("page", 1));
    }

    /**
     * needs the token; params page (from 1), status (orderStatus, -1 or none for all), type (orderType: 1
     * delivered, 2 in the store; -1 or none for all); data: a page of the user's orders (Order), newest first.
     */
    static Answer orderList(Request request, Store store, JSONObject user) {
        int status = request.intParam("status", -1);
        int type = request.intParam("type", -1);
        long userId = user.getLongValue("dmId");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < store.orders.size(); i++) {
            JSONObject order = store.orders.getJSONObject(i);
            boolean own = order.getLongValue("buyerId") == userId || order.getLongValue("sellerId") == userId;
            if (own && (status < 0 || order.getIntValue("orderStatus") == status)
                    && (type < 0 || order.getIntValue("orderType") == type)) {
                list.add(orderBean(order, store));
            }
        }
        newestFirst(list, "crtime");
        return page(list, request.intParam("page", 1));
    }

    /**
     * The stored order as the app's Order bean reads it: goods lines, counts and prices computed from the
     * store's goods (plus the money of an order that pays a typed amount or keeps its lines apart), the seller
     * as a User, the receiver from the address.
     */
    static JSONObject orderBean(JSONObject order, Store store) {
        JSONObject bean = new JSONObject(true);
        bean.putAll(order);
        bean.remove("buyerId");
        bean.remove("sellerId");
        bean.remove("goods");
        bean.remove("addressId");
        JSONObject seller = store.user(order.getLongValue("sellerId"));
        bean.put("seller", seller == null ? null : Store.publicUser(seller));
        JSONArray lines = new JSONArray();
        int count = 0;
        double orderPrice = order.getDoubleValue("money");
        JSONArray items = order.getJSONArray("goods");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject goods = Store.find(store.goods, "dmId", item.getLongValue("goodsId"));
            if (goods == null) {
                continue;
            }
            int num = item.getIntValue("goodsNum");
            double price = goods.getDoubleValue("price");
            lines.add(orderGoods(goods.getString("goodsName"), num, price));
            count += num;
            orderPrice += price * num;
        }
        // supermarket and cross-border orders keep their lines apart, their total in the money
        JSONArray kept = order.containsKey("htGoods") ? order.getJSONArray("htGoods") : order.getJSONArray("supermarketGoods");
        for (int i = 0; kept != null && i < kept.size(); i++) {
            JSONObject item = kept.getJSONObject(i);
            int num = item.getIntValue("goodsNum");
            lines.add(item.containsKey("goodName") ? orderGoods(item.getString("goodName"), num, item.getDoubleValue("goodPrice"))
                    : orderGoods(item.getString("goodsName"), num, item.getDoubleValue("goodsPrice")));
            count += num;
        }
        bean.put("orderGoods", lines);
        bean.put("goodsCount", count);
        bean.put("orderPrice", money(orderPrice));
        bean.put("paymentPrice", money(orderPrice + order.getDoubleValue("mealFee") + order.getDoubleValue("sendFee")
                - order.getDoubleValue("couponPrice") - order.getDoubleValue("deductionPrice")));
        JSONObject address = Store.find(store.addresses, "dmId", order.getLongValue("addressId"));
        if (address != null) {
            bean.put("receivingName", address.getString("name"));
            bean.put("receivingPhone", address.getString("phone"));
            bean.put("receivingAddress", address.getString("address"));
            bean.put("houseNumber", address.getString("houseNumber"));
        }
        return bean;
    }

    /** an OrderGoods line */
    private static JSONObject orderGoods(String name, int num, double price) {
        JSONObject line = new JSONObject(true);
        line.put("goodsName", name);
        line.put("goodsNum", num);
        line.put("goodsPrice", price);
        line.put("goodsTotalPrice", money(price * num));
        return line;
    }

    static Answer page(List<JSONObject> all, int page) {
        return Answer.page(new JSONArray(new ArrayList<Object>(pageItems(all, page, PAGE_SIZE))), all.size(), PAGE_SIZE);
    }

    /** the items of the page (from 1; less counts as 1), size a page */
    static <T> List<T> pageItems(List<T> all, int page, int size) {
        int from = Math.min(Math.max(page - 1, 0) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    /** sorts the items (JSONObjects) by the time under the key, newest first */
    static <T> void newestFirst(List<T> items, String key) {
        items.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue(key), ((JSONObject) a).getLongValue(key)));
    }

    static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * Haversine distance in metres.
     */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
