// Stand-in for the app's back end: the shopping routes (search, categories, stores, goods, orders from the cart and paid amounts).
package com.pridatra.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ShopRoutes {

    /** goods a store no longer sells (the app shows no add button for them) */
    static final int GOODS_OFF = 1;
    static final int ORDER_UNPAID = 1;
    static final int ORDER_DELIVERED = 1;
    static final int ORDER_IN_STORE = 2;
    static final int ORDER_PAY_AMOUNT = 3;
    static final int HOT_TAGS = 8;
    /** getSellerInfo's codes: a seller with a store, a seller without one */
    static final int CODE_SELLER_STORE = 100082;
    static final int CODE_SELLER_PAGE = 100083;

    static void register(Map<String, Routes.Route> routes) {
        routes.put("v1.0/search/getHotTags", ShopRoutes::hotTags);
        routes.put("v1.0/user/searchSellers", ShopRoutes::searchSellers);
        routes.put("v1.0/category/getNextCategories", ShopRoutes::nextCategories);
        routes.put("v1.0/user/getSellerInfo", ShopRoutes::sellerInfo);
        routes.put("v1.1/user/getUser", ShopRoutes::sellerInfo);
        routes.put("v1.0/user/getUserInfo", ShopRoutes::userInfo);
        routes.put("v1.0/store/getSellerStore", ShopRoutes::sellerStore);
        routes.put("v1.0/store/getStoreBySeller", ShopRoutes::storeBySeller);
        routes.put("v1.0/goods/getGoodsCategories", ShopRoutes::goodsCategories);
        routes.put("v1.0/goods/getGoodsList", ShopRoutes::goodsList);
        routes.put("v1.0/user/queryInfo", Routes.signedIn(ShopRoutes::queryInfo));
        routes.put("v1.0/order/submitOrder", Routes.signedIn(ShopRoutes::submitOrder));
        routes.put("v1.0/order/submitPayOrder", Routes.signedIn(ShopRoutes::submitPayOrder));
    }

    /**
     * data [HotSearchTag]: the most searched keywords first, at most HOT_TAGS.
     */
    static Answer hotTags(Request request, Store store) {
        List<JSONObject> tags = new ArrayList<>();
        for (int i = 0; i < store.hotTags.size(); i++) {
            tags.add(store.hotTags.getJSONObject(i));
        }
        Collections.sort(tags, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(b.getIntValue("count"), a.getIntValue("count"));
            }
        });
        JSONArray data = new JSONArray();
        for (JSONObject tag : tags.subList(0, Math.min(HOT_TAGS, tags.size()))) {
            JSONObject bean = new JSONObject(true);
            bean.put("tagName", tag.getString("tagName"));
            data.add(bean);
        }
        return Answer.ok(data);
    }

    /**
     * params keyword (none or empty: all), page (from 1), longitude, latitude, categoryId (optional, a main
     * or sub category); data: a page of sellers (User, with dis in metres when the place is valid) whose name,
     * signature or category names hold the keyword, nearest first. A keyword searched without a category counts
     * for the hot tags.
     */
    static Answer searchSellers(Request request, Store store) {
        String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
        long categoryId = request.intParam("categoryId", 0);
        double longitude = request.doubleParam("longitude", Double.NaN);
        double latitude = request.doubleParam("latitude", Double.NaN);
        boolean located = Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90;
        int page = request.intParam("page", 1);
        if (!keyword.isEmpty() && categoryId <= 0 && page <= 1) {
            countSearch(keyword, store);
        }
        List<JSONObject> sellers = new ArrayList<>();
        for (int i = 0; i < store.users.size(); i++) {
            JSONObject user = store.users.getJSONObject(i);
            if (user.getIntValue("userType") != Routes.USER_TYPE_SELLER || !inCategory(user, categoryId, store)
                    || !matches(user, keyword)) {
                continue;
            }
            JSONObject seller = Store.publicUser(user);
            JSONObject loc = user.getJSONObject("loc");
            if (located && loc != null) {
                seller.put("dis", Math.round(Routes.distance(latitude, longitude, loc.getDoubleValue("lat"), loc.getDoubleValue("lon"))));
            }
            sellers.add(seller);
        }
        Collections.sort(sellers, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.containsKey("dis") ? a.getDoubleValue("dis") : Double.MAX_VALUE,
                        b.containsKey("dis") ? b.getDoubleValue("dis") : Double.MAX_VALUE);
            }
        });
        return Routes.page(sellers, page);
    }

    static void countSearch(String keyword, Store store) {
        JSONObject tag = Store.find(store.hotTags, "tagName", keyword);
        if (tag == null) {
            tag = new JSONObject(true);
            tag.put("tagName", keyword);
            store.hotTags.add(tag);
        }
        tag.put("count", tag.getIntValue("count") + 1);
    }

    static boolean matches(JSONObject seller, String keyword) {
        if (keyword.isEmpty() || seller.getString("nickname").contains(keyword)
                || (seller.getString("signat") != null && seller.getString("signat").contains(keyword))) {
            return true;
        }
        for (String name : categoryNames(seller)) {
            if (name.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The seller's category names: each of its categorys and their categoryList.
     */
    static List<String> categoryNames(JSONObject seller) {
        List<String> names = new ArrayList<>();
        JSONArray categorys = seller.getJSONArray("categorys");
        for (int i = 0; categorys != null && i < categorys.size(); i++) {
            JSONObject category = categorys.getJSONObject(i);
            names.add(category.getString("name"));
            JSONArray tags = category.getJSONArray("categoryList");
            for (int j = 0; tags != null && j < tags.size(); j++) {
                names.add(tags.getJSONObject(j).getString("name"));
            }
        }
        return names;
    }

    /**
     * Whether the seller is in the main category (categoryId) or the sub category (dmId) of that id, by its
     * name among the seller's category names; any seller when categoryId is 0 or less.
     */
    static boolean inCategory(JSONObject seller, long categoryId, Store store) {
        if (categoryId <= 0) {
            return true;
        }
        JSONObject category = Store.find(store.categories, "categoryId", categoryId);
        if (category == null) {
            category = Store.find(store.subCategories, "dmId", categoryId);
        }
        return category != null && categoryNames(seller).contains(category.getString("name"));
    }

    /**
     * param categoryId (a main category); data [MainNextCatergory]: its sub categories.
     */
    static Answer nextCategories(Request request, Store store) {
        long categoryId = request.intParam("categoryId", 0);
        if (Store.find(store.categories, "categoryId", categoryId) == null) {
            return Answer.badParam();
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < store.subCategories.size(); i++) {
            JSONObject sub = store.subCategories.getJSONObject(i);
            if (sub.getLongValue("parentId") == categoryId) {
                JSONObject bean = new JSONObject(true);
                bean.put("dmId", sub.getLongValue("dmId"));
                bean.put("name", sub.getString("name"));
                data.add(bean);
            }
        }
        return Answer.ok(data);
    }

    /**
     * param sellerId (v1.1/user/getUser: the path's segment); a person: data {user}; a seller answers code CODE_SELLER_STORE when it has a store, else
     * CODE_SELLER_PAGE (the app opens the store or the seller's page).
     */
    static Answer sellerInfo(Request request, Store store) {
        JSONObject user = store.user(request.segments.isEmpty() ? request.intParam("sellerId", -1) : Integer.parseInt(request.segments.get(0)));
        if (user == null) {
            return Answer.error(Answer.CODE_NO_USER, "账户不存在");
        }
        if (user.getIntValue("userType") == Routes.USER_TYPE_SELLER) {
            return user.getJSONObject("sellerStore") != null
                    ? Answer.error(CODE_SELLER_STORE, "商家店铺") : Answer.error(CODE_SELLER_PAGE, "商家主页");
        }
        JSONObject data = new JSONObject(true);
        data.put("user", Store.publicUser(user));
        return Answer.ok(data);
    }

    /**
     * param userId; data {user} (User).
     */
    static Answer userInfo(Request request, Store store) {
        JSONObject user = store.user(request.intParam("userId", -1));
        if (user == null) {
            return Answer.error(Answer.CODE_NO_USER, "账户不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("user", FriendRoutes.withCoupons(user, store.userOfToken(request.token), store));
        return Answer.ok(data);
    }

    /**
     * The seller's store (StoreInfo), or null when the id is no seller with a store.
     */
    static JSONObject storeOf(long sellerId, Store store) {
        JSONObject seller = store.user(sellerId);
        return seller == null || seller.getIntValue("userType") != Routes.USER_TYPE_SELLER
                ? null : seller.getJSONObject("sellerStore");
    }

    static Answer noStore() {
        return Answer.error(Answer.CODE_NO_USER, "商家不存在");
    }

    /**
     * param sellerId; data {sellerStore: StoreInfo, is_not: 1 when the asking user keeps it as a favourite}.
     */
    static Answer sellerStore(Request request, Store store) {
        JSONObject sellerStore = storeOf(request.intParam("sellerId", -1), store);
        if (sellerStore == null) {
            return noStore();
        }
        JSONObject data = new JSONObject(true);
        data.put("sellerStore", sellerStore);
        JSONObject user = store.userOfToken(request.token);
        data.put("is_not", user != null && StoreExtraRoutes.isFavorite(store, user.getLongValue("dmId"),
                sellerStore.getLongValue("dmId")) ? 1 : 0);
        return Answer.ok(data);
    }

    /**
     * param sellerId; data: the seller's store (StoreInfo).
     */
    static Answer storeBySeller(Request request, Store store) {
        JSONObject sellerStore = storeOf(request.intParam("sellerId", -1), store);
        return sellerStore == null ? noStore() : Answer.ok(sellerStore);
    }

    /**
     * param userId (the seller); data [GoodsCategory] of its store.
     */
    static Answer goodsCategories(Request request, Store store) {
        JSONObject sellerStore = storeOf(request.intParam("userId", -1), store);
        if (sellerStore == null) {
            return noStore();
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < store.goodsCategories.size(); i++) {
            JSONObject category = store.goodsCategories.getJSONObject(i);
            if (category.getLongValue("storeId") == sellerStore.getLongValue("dmId")) {
                JSONObject bean = new JSONObject(true);
                bean.put("dmId", category.getLongValue("dmId"));
                bean.put("categoryName", category.getString("categoryName"));
                data.add(bean);
            }
        }
        return Answer.ok(data);
    }

    /**
     * params categoryId (a goods category), page (from 1); data: a page of its goods (Goods).
     */
    static Answer goodsList(Request request, Store store) {
        long categoryId = request.intParam("categoryId", 0);
        if (Store.find(store.goodsCategories, "dmId", categoryId) == null) {
            return Answer.badParam();
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < store.goods.size(); i++) {
            JSONObject goods = store.goods.getJSONObject(i);
            if (goods.getLongValue("goodsCategoryId") == categoryId) {
                JSONObject bean = new JSONObject(true);
                bean.putAll(goods);
                bean.remove("storeId");
                list.add(bean);
            }
        }
        return Routes.page(list, request.intParam("page", 1));
    }

    /**
     * The silver rate an order may deduct (configs type "orderSilverRate"), 0 when none is set.
     */
    static double silverRate(Store store) {
        JSONObject config = Store.find(store.configs, "type", "orderSilverRate");
        return config == null ? 0 : config.getDoubleValue("keyValue");
    }

    /**
     * needs the token; data {silverTotalAmount: the user's silver, orderSilverRate}.
     */
    static Answer queryInfo(Request request, Store store, JSONObject user) {
        JSONObject wallet = store.wallet(user.getLongValue("dmId"), false);
        JSONObject data = new JSONObject(true);
        data.put("silverTotalAmount", wallet == null ? 0.0 : wallet.getDoubleValue("silverTotalAmount"));
        data.put("orderSilverRate", silverRate(store));
        return Answer.ok(data);
    }

    /**
     * What a discounted order deducts: the rate of its price, at most the user's silver (spent when paid).
     */
    static double deduction(JSONObject user, double price, Store store) {
        JSONObject wallet = store.wallet(user.getLongValue("dmId"), false);
        double silver = wallet == null ? 0 : wallet.getDoubleValue("silverTotalAmount");
        return Routes.money(Math.min(silverRate(store) * price, silver));
    }

    /**
     * needs the token; params goods (JSON {goods id: count}, goods of one store that it sells), discounted,
     * addressId (one of the user's addresses: delivered, with the store's meal and send fees below their free
     * amounts; 0: in the store), deliveryTime (epoch milliseconds), remark; keeps a new unpaid order; data
     * {dmId}.
     */
    static Answer submitOrder(Request request, Store store, JSONObject user) {
        JSONObject counts;
        try {
            counts = JSON.parseObject(request.param("goods"));
        } catch (RuntimeException e) {
            return Answer.badParam();
        }
        long addressId = request.intParam("addressId", 0);
        if (counts == null || counts.isEmpty()) {
            return Answer.badParam();
        }
        JSONArray items = new JSONArray();
        long storeId = -1;
        double price = 0;
        for (String id : counts.keySet()) {
            JSONObject goods = Store.find(store.goods, "dmId", id);
            int num;
            try {
                num = Integer.parseInt(counts.getString(id));
            } catch (NumberFormatException e) {
                return Answer.badParam();
            }
            if (goods == null || num < 1 || goods.getIntValue("status") == GOODS_OFF
                    || (storeId >= 0 && storeId != goods.getLongValue("storeId"))) {
                return Answer.badParam();
            }
            storeId = goods.getLongValue("storeId");
            price += goods.getDoubleValue("price") * num;
            JSONObject item = new JSONObject(true);
            item.put("goodsId", goods.getLongValue("dmId"));
            item.put("goodsNum", num);
            items.add(item);
        }
        JSONObject seller = StoreExtraRoutes.sellerOfStore(store, storeId);
        JSONObject address = Store.find(store.addresses, "dmId", addressId);
        if (seller == null || (addressId != 0 && (address == null
                || address.getLongValue("userId") != user.getLongValue("dmId")))) {
            return Answer.badParam();
        }
        JSONObject sellerStore = seller.getJSONObject("sellerStore");
        JSONObject order = newOrder(user, seller, store);
        order.put("goods", items);
        order.put("orderType", addressId != 0 ? ORDER_DELIVERED : ORDER_IN_STORE);
        order.put("constantName", addressId != 0 ? "外卖订单" : "到店订单");
        double mealFee = sellerStore.getDoubleValue("mealFee");
        double sendFee = sellerStore.getDoubleValue("sendFee");
        order.put("mealFee", addressId != 0 && price < sellerStore.getDoubleValue("freeMealFee") ? mealFee : 0.0);
        order.put("sendFee", addressId != 0 && price < sellerStore.getDoubleValue("freeSendFee") ? sendFee : 0.0);
        order.put("deductionPrice", "true".equals(request.param("discounted")) ? deduction(user, price, store) : 0.0);
        order.put("addressId", addressId);
        order.put("deliveryTime", (long) request.doubleParam("deliveryTime", 0));
        order.put("note", request.param("remark") == null ? "" : request.param("remark"));
        store.orders.add(order);
        JSONObject data = new JSONObject(true);
        data.put("dmId", order.getLongValue("dmId"));
        return Answer.ok(data);
    }

    /**
     * needs the token; params sellerId, money (the amount typed, more than 0), remark, discounted; keeps a new
     * unpaid order of that amount; data {dmId}.
     */
    static Answer submitPayOrder(Request request, Store store, JSONObject user) {
        JSONObject seller = store.user(request.intParam("sellerId", -1));
        double money = request.doubleParam("money", Double.NaN);
        if (seller == null || seller.getIntValue("userType") != Routes.USER_TYPE_SELLER || !(money > 0)) {
            return Answer.badParam();
        }
        JSONObject order = newOrder(user, seller, store);
        order.put("money", Routes.money(money));
        order.put("goods", new JSONArray());
        order.put("orderType", ORDER_PAY_AMOUNT);
        order.put("constantName", "买单");
        order.put("mealFee", 0.0);
        order.put("sendFee", 0.0);
        order.put("deductionPrice", "true".equals(request.param("discounted")) ? deduction(user, money, store) : 0.0);
        order.put("note", request.param("remark") == null ? "" : request.param("remark"));
        order.put("addressId", 0);
        store.orders.add(order);
        JSONObject data = new JSONObject(true);
        data.put("dmId", order.getLongValue("dmId"));
        return Answer.ok(data);
    }

    /**
     * A new unpaid order of the buyer at the seller, with the next id and no goods, fees or discounts yet.
     */
    static JSONObject newOrder(JSONObject buyer, JSONObject seller, Store store) {
        long dmId = 0;
        for (int i = 0; i < store.orders.size(); i++) {
            dmId = Math.max(dmId, store.orders.getJSONObject(i).getLongValue("dmId"));
        }
        JSONObject order = new JSONObject(true);
        order.put("dmId", dmId + 1);
        order.put("buyerId", buyer.getLongValue("dmId"));
        order.put("sellerId", seller.getLongValue("dmId"));
        order.put("orderStatus", ORDER_UNPAID);
        order.put("payType", 0);
        order.put("payTypeContent", "");
        order.put("reviews", 0);
        order.put("crtime", System.currentTimeMillis());
        order.put("chargeTime", 0);
        order.put("makeTime", 0);
        order.put("couponPrice", 0.0);
        order.put("note", "");
        order.put("fillPhone", buyer.getString("mphonenum"));
        return order;
    }
}
