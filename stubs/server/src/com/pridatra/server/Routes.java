// Stand-in for the app's back end: the routes the app calls, each computing its answer from the request and the state.
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Routes {

    interface Route {
        Answer answer(Request request, Store store);
    }

    static final int PAGE_SIZE = 10;
    static final int USER_TYPE_SELLER = 2;

    static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        ROUTES.put("v1.0/auth/login", Routes::login);
        ROUTES.put("v1.0/auth/logout", Routes::logout);
        ROUTES.put("v1.0/config/getSplash", Routes::splash);
        ROUTES.put("v1.0/category/getMainCategories", Routes::mainCategories);
        ROUTES.put("v1.0/banner/getBanners", Routes::banners);
        ROUTES.put("v1.0/user/getNearbySellers", Routes::nearbySellers);
        ROUTES.put("v1.0/order/getOrderList", Routes::orderList);
        ROUTES.put("v1.0/user/getUser", Routes::user);
    }

    /**
     * path /{dmId}; data {user} (the LoginUser shape).
     */
    static Answer user(Request request, Store store) {
        if (request.segments.isEmpty() || !request.segments.get(0).matches("\\d+")) {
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
     * params mobile, password; data {tokenID, userType, user}.
     */
    static Answer login(Request request, Store store) {
        String mobile = request.param("mobile");
        String password = request.param("password");
        if (mobile == null || password == null) {
            return Answer.badParam();
        }
        if (!mobile.matches("1\\d{10}")) {
            return Answer.error(Answer.CODE_BAD_MOBILE, "手机号码格式错误");
        }
        JSONObject user = Store.find(store.users, "mphonenum", mobile);
        if (user == null || !password.equals(user.getString("pwd"))) {
            return Answer.error(Answer.CODE_WRONG_PASSWORD, "密码不正确或用户不存在");
        }
        JSONObject login = new JSONObject(true);
        login.put("tokenID", store.newToken(user.getLongValue("dmId")));
        login.put("userType", user.getIntValue("userType"));
        login.put("user", Store.publicUser(user));
        return Answer.ok(login);
    }

    /**
     * needs the token; forgets it.
     */
    static Answer logout(Request request, Store store) {
        if (store.userOfToken(request.token) == null) {
            return Answer.tokenExpired();
        }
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
     * params userId, page (from 1), longitude, latitude; data: a page of sellers (User, with sellerStore and
     * dis in metres), nearest first, without the asking user.
     */
    static Answer nearbySellers(Request request, Store store) {
        final double longitude = request.doubleParam("longitude", Double.NaN);
        final double latitude = request.doubleParam("latitude", Double.NaN);
        if (!(Math.abs(longitude) <= 180) || !(Math.abs(latitude) <= 90)) {
            return Answer.error(Answer.CODE_NO_LOCATION, "没有位置信息");
        }
        long userId = request.intParam("userId", -1);
        List<JSONObject> sellers = new ArrayList<>();
        for (int i = 0; i < store.users.size(); i++) {
            JSONObject user = store.users.getJSONObject(i);
            JSONObject loc = user.getJSONObject("loc");
            if (user.getIntValue("userType") != USER_TYPE_SELLER || loc == null || user.getLongValue("dmId") == userId) {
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
    static Answer orderList(Request request, Store store) {
        JSONObject user = store.userOfToken(request.token);
        if (user == null) {
            return Answer.tokenExpired();
        }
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
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("crtime"), a.getLongValue("crtime"));
            }
        });
        return page(list, request.intParam("page", 1));
    }

    /**
     * The stored order as the app's Order bean reads it: goods lines, counts and prices computed from the
     * store's goods, the seller as a User, the receiver from the address.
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
        double orderPrice = 0;
        JSONArray items = order.getJSONArray("goods");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject goods = Store.find(store.goods, "dmId", item.getLongValue("goodsId"));
            if (goods == null) {
                continue;
            }
            int num = item.getIntValue("goodsNum");
            double price = goods.getDoubleValue("price");
            JSONObject line = new JSONObject(true);
            line.put("goodsName", goods.getString("goodsName"));
            line.put("goodsNum", num);
            line.put("goodsPrice", price);
            line.put("goodsTotalPrice", money(price * num));
            lines.add(line);
            count += num;
            orderPrice += price * num;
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

    static Answer page(List<JSONObject> all, int page) {
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        List<JSONObject> items = from < all.size()
                ? all.subList(from, Math.min(from + PAGE_SIZE, all.size())) : new ArrayList<JSONObject>();
        return Answer.page(new JSONArray(new ArrayList<Object>(items)), all.size(), PAGE_SIZE);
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
