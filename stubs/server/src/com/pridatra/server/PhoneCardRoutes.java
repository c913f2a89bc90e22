// Stand-in for the app's back end: the phone-card shop (the share page, numbers and their packages, direct stores, card and recharge orders, the network agreement page).
package com.pridatra.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneCardRoutes {

    /** the orderType of a recharge ordered from the share page, and of a card bought in the wizard */
    static final int ORDER_RECHARGE = 2;
    static final int ORDER_CARD = 3;
    static final int PAGE_SIZE = 4;
    /** the photos ViewUpInfo asks for */
    static final int CARD_PHOTOS = 4;

    static void register(Map<String, Routes.Route> routes) {
        routes.put("share100/index.html", PhoneCardRoutes::sharePage);
        routes.put("userNetworkProtocol.html", PhoneCardRoutes::agreementPage);
        routes.put("v1.0/virtualGoods/loadGoodsList", PhoneCardRoutes::numbers);
        routes.put("v1.0/store/loadDirectStore", PhoneCardRoutes::directStores);
        routes.put("v1.0/order/subOrder", Routes.signedIn(PhoneCardRoutes::rechargeOrder));
        routes.put("v1.0/virtualGoodsOrder/proVirtualOrder", Routes.signedIn(PhoneCardRoutes::cardOrder));
    }

    /**
     * params phone (the user's card numbers, comma-separated), points, token; the page shows them and links
     * MOBILE_BUY_PHONE_NUMBER and, for each number and recharge, MOBILE_COMMIT_ORDER_PARAMS&phone&dmId&userId.
     */
    static Answer sharePage(Request request, Store store) {
        String phone = request.param("phone") == null ? "" : request.param("phone");
        StringBuilder html = new StringBuilder();
        html.append("<p>手机号: ").append(Answer.escape(phone)).append("</p>\n");
        html.append("<p>积分: ").append(Answer.escape(String.valueOf(request.param("points")))).append("</p>\n");
        html.append("<p><a href=\"MOBILE_BUY_PHONE_NUMBER\">选购手机卡</a></p>\n");
        JSONArray recharges = store.phoneCards.getJSONArray("recharges");
        for (String number : phone.split(",")) {
            for (int i = 0; !number.isEmpty() && i < recharges.size(); i++) {
                JSONObject goods = recharges.getJSONObject(i);
                html.append("<p><a href=\"MOBILE_COMMIT_ORDER_PARAMS&phone=").append(Answer.escape(number))
                        .append("&dmId=").append(goods.getLongValue("dmId")).append("&userId=")
                        .append(goods.getLongValue("sellerId")).append("\">").append(Answer.escape(number)).append(" ")
                        .append(Answer.escape(goods.getString("goodsName"))).append("</a></p>\n");
            }
        }
        return Answer.html(html.toString());
    }

    static Answer agreementPage(Request request, Store store) {
        return Answer.html("<h3>入网许可协议</h3>\n<p>" + Answer.escape(store.phoneCards.getString("agreement")) + "</p>\n");
    }

    /**
     * The city of the province and city ids (as v1.0/region/getRegions numbers them), or null.
     */
    private static String city(String provinceId, String cityId, Store store) {
        JSONArray provinces = (JSONArray) WalletRoutes.regions(null, store).data;
        JSONObject province = Store.find(provinces, "dmId", provinceId);
        JSONObject city = province == null ? null : Store.find(province.getJSONArray("regions"), "dmId", cityId);
        return city == null ? null : city.getString("name");
    }

    /**
     * path /{provinceId}/{cityId}/{page from 0}; data [NumberPhoneBean]: the city's numbers not yet sold,
     * PAGE_SIZE a page.
     */
    static Answer numbers(Request request, Store store) {
        if (request.segments.size() < 3 || !request.segments.get(2).matches("\\d+")) {
            return Answer.badParam();
        }
        String city = city(request.segments.get(0), request.segments.get(1), store);
        if (city == null) {
            return Answer.badParam();
        }
        List<Object> all = new ArrayList<>();
        JSONArray numbers = store.phoneCards.getJSONArray("numbers");
        for (int i = 0; i < numbers.size(); i++) {
            JSONObject number = numbers.getJSONObject(i);
            if (city.equals(number.getString("city")) && !number.getBooleanValue("sold")) {
                JSONObject bean = new JSONObject(true);
                for (String key : new String[]{"dmId", "phoneNumber", "leastConsume", "price", "description"}) {
                    bean.put(key, number.get(key));
                }
                all.add(bean);
            }
        }
        int page = Integer.parseInt(request.segments.get(2)) + 1;
        return Answer.page(new JSONArray(Routes.pageItems(all, page, PAGE_SIZE)), all.size(), PAGE_SIZE);
    }

    /**
     * path /{provinceId}/{cityId}; data [MobileStoreBean]: storeName, sellerId (the seller), userId (the
     * store's own account) of the city's direct stores.
     */
    static Answer directStores(Request request, Store store) {
        if (request.segments.size() < 2) {
            return Answer.badParam();
        }
        String city = city(request.segments.get(0), request.segments.get(1), store);
        if (city == null) {
            return Answer.badParam();
        }
        JSONArray data = new JSONArray();
        JSONArray stores = store.phoneCards.getJSONArray("stores");
        for (int i = 0; i < stores.size(); i++) {
            JSONObject directStore = stores.getJSONObject(i);
            if (city.equals(directStore.getString("city"))) {
                JSONObject bean = new JSONObject(true);
                bean.put("storeName", directStore.getString("storeName"));
                bean.put("sellerId", directStore.getLongValue("sellerId"));
                bean.put("userId", directStore.getLongValue("userId"));
                data.add(bean);
            }
        }
        return Answer.ok(data);
    }

    /**
     * The one goods id of goodsMaps ({id: count}) with count 1, or null.
     */
    private static String onlyGoods(Request request) {
        try {
            JSONObject counts = JSON.parseObject(request.param("goodsMaps"));
            if (counts == null || counts.size() != 1) {
                return null;
            }
            String id = counts.keySet().iterator().next();
            return "1".equals(counts.getString(id)) ? id : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** data {idKey: the order's dmId, orderPrice} */
    private static Answer orderAnswer(JSONObject order, String idKey, Store store) {
        store.orders.add(order);
        JSONObject data = new JSONObject(true);
        data.put(idKey, order.getLongValue("dmId"));
        data.put("orderPrice", Routes.orderBean(order, store).getDoubleValue("paymentPrice"));
        return Answer.ok(data);
    }

    private static JSONObject newOrder(JSONObject user, JSONObject seller, double money, int type, String name,
                                       Store store) {
        JSONObject order = ShopRoutes.newOrder(user, seller, store);
        order.put("money", Routes.money(money));
        order.put("goods", new JSONArray());
        order.put("orderType", type);
        order.put("constantName", name);
        order.put("mealFee", 0.0);
        order.put("sendFee", 0.0);
        order.put("deductionPrice", 0.0);
        return order;
    }

    /**
     * needs the token; params goodsMaps ({recharge id: 1}), sellerId (the recharge's seller), fillPhone (one of
     * the user's card numbers); keeps a new unpaid order of the recharge's price; data {dmId, orderPrice}.
     */
    static Answer rechargeOrder(Request request, Store store, JSONObject user) {
        JSONObject goods = Store.find(store.phoneCards.getJSONArray("recharges"), "dmId", onlyGoods(request));
        JSONArray phones = user.getJSONArray("phoneList");
        String phone = request.param("fillPhone");
        if (goods == null || !String.valueOf(goods.getLongValue("sellerId")).equals(request.param("sellerId"))
                || phones == null || !phones.contains(phone)) {
            return Answer.badParam();
        }
        JSONObject order = newOrder(user, store.user(goods.getLongValue("sellerId")), goods.getDoubleValue("price"),
                ORDER_RECHARGE, goods.getString("goodsName"), store);
        order.put("fillPhone", phone);
        return orderAnswer(order, "dmId", store);
    }

    /**
     * needs the token; params goodsMaps ({number id: 1}, a number not sold), sellerId (the direct store's own
     * userId) and userId (its sellerId) of a direct store of the number's city, name, "" (the ID number, 18
     * characters), imgUrl (CARD_PHOTOS comma-separated addresses of pictures uploaded to bucketOne); the number
     * is sold; keeps a new unpaid order of its price with the buyer's information; data {"": dmId, orderPrice}.
     */
    static Answer cardOrder(Request request, Store store, JSONObject user) {
        JSONObject number = Store.find(store.phoneCards.getJSONArray("numbers"), "dmId", onlyGoods(request));
        JSONObject directStore = null;
        JSONArray stores = store.phoneCards.getJSONArray("stores");
        for (int i = 0; number != null && i < stores.size(); i++) {
            JSONObject candidate = stores.getJSONObject(i);
            if (String.valueOf(candidate.getLongValue("userId")).equals(request.param("sellerId"))
                    && String.valueOf(candidate.getLongValue("sellerId")).equals(request.param("userId"))
                    && candidate.getString("city").equals(number.getString("city"))) {
                directStore = candidate;
            }
        }
        String name = request.param("name");
        String pno = request.param("");
        String[] photos = request.param("imgUrl") == null ? new String[0] : request.param("imgUrl").split(",");
        if (number == null || number.getBooleanValue("sold") || directStore == null || name == null
                || name.trim().isEmpty() || pno == null || pno.length() != 18 || photos.length != CARD_PHOTOS) {
            return Answer.badParam();
        }
        String bucket = store.oss.getString("bucketOne");
        for (String photo : photos) {
            int at = photo.indexOf("/oss/" + bucket + "/");
            if (at < 0 || !store.objects.containsKey(bucket + "/" + Request.decode(photo.substring(at + 5 + bucket.length() + 1)))) {
                return Answer.error(Answer.CODE_NO_IMAGE, "获取图片失败");
            }
        }
        number.put("sold", true);
        JSONObject order = newOrder(user, store.user(directStore.getLongValue("sellerId")), number.getDoubleValue("price"),
                ORDER_CARD, "手机卡 " + number.getLongValue("phoneNumber"), store);
        order.put("fillPhone", String.valueOf(number.getLongValue("phoneNumber")));
        JSONObject card = new JSONObject(true);
        card.put("numberId", number.getLongValue("dmId"));
        card.put("storeUserId", directStore.getLongValue("userId"));
        card.put("name", name);
        card.put("pno", pno);
        card.put("imgUrl", request.param("imgUrl"));
        order.put("card", card);
        return orderAnswer(order, "", store);
    }
}
