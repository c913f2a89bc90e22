// Stand-in for the app's back end: the supermarket (storage centres, goods and their specs, search, orders) under the app's bases qtz_sm, shop, supermarket and market_sm.
package com.pridatra.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperMarketRoutes {

    /** the app reaches the same shop under these paths of the server setting */
    static final String[] BASES = {"qtz_sm", "shop", "supermarket", "market_sm"};
    /** orderType of a supermarket order in store.orders */
    static final int TYPE_SUPERMARKET = 3;
    static final int CODE_NO_CENTRE = 501;
    static final int CODE_SOLD_OUT = 502;
    static final int CODE_BELOW_MINIMUM = 503;

    static void register(Map<String, Routes.Route> routes) {
        Map<String, Routes.Route> own = new HashMap<>();
        own.put("search/getCczxInfo", SuperMarketRoutes::centre);
        own.put("search/supermarketGoodsHotList", SuperMarketRoutes::hotWords);
        own.put("search/supermarketGoodsSearch", SuperMarketRoutes::search);
        own.put("supermarket/goodsAPP/getGoodsDetail", SuperMarketRoutes::goodsDetail);
        own.put("supermarket/goodsAPP/getGoodsSpecifications", SuperMarketRoutes::goodsDetail);
        own.put("supermarket/goodsAPP/getGoodsStatus", SuperMarketRoutes::goodsStatus);
        own.put("supermarket/goodsAPP/getEnjoyGoodsList", SuperMarketRoutes::enjoyGoods);
        own.put("headOrder/order/createOrder", Routes.signedIn(SuperMarketRoutes::createOrder));
        own.put("headOrder/order/getList", Routes.signedIn(SuperMarketRoutes::orderList));
        own.put("headOrder/order/getOrderInfo", Routes.signedIn(SuperMarketRoutes::orderInfo));
        own.put("headOrder/order/cancelOrder", Routes.signedIn(PayRoutes::cancelOrder));
        own.put("headOrder/order/confirmOrder", Routes.signedIn(PayRoutes::confirmOrder));
        own.put("headOrder/order/returnOrder", Routes.signedIn(PayRoutes::applyRefund));
        own.put("headOrder/order/getOrderOperationList", Routes.signedIn(PayRoutes::statusLog));
        own.put("headOrder/order/calculationOrderPrice", Routes.signedIn(PayRoutes::calculatePrice));
        own.put("headOrder/order/replenishmentOrder", Routes.signedIn(HaiTaoRoutes::deductionPrice));
        own.put("ppsh_cs/supermarket/index.html", SuperMarketRoutes::indexPage);
        own.put("ppsh_cs/supermarket/classifiedHome.html", SuperMarketRoutes::categoryPage);
        own.put("ppsh_cs/supermarket/classifiedDetail.html", SuperMarketRoutes::indexPage);
        own.put("ppsh_cs/supermarket/detail.html", SuperMarketRoutes::detailPage);
        own.put("supermarket/detail.html", SuperMarketRoutes::detailPage); // the cart's link, on the shop base
        for (String base : BASES) {
            for (Map.Entry<String, Routes.Route> route : own.entrySet()) {
                routes.put(base + "/" + route.getKey(), route.getValue());
            }
        }
        routes.put("v1.0/wallet/payByPassword", SuperMarketRoutes::payByPassword);
    }

    /**
     * params latitude, longitude; data: the nearest storage centre whose delivery range holds the place
     * (cczxID, name, minimumMoney, latitude, longitude, distributionRange in metres).
     */
    static Answer centre(Request request, Store store) {
        double latitude = request.doubleParam("latitude", Double.NaN);
        double longitude = request.doubleParam("longitude", Double.NaN);
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return Answer.badParam();
        }
        JSONObject best = null;
        double bestDistance = 0;
        for (int i = 0; i < store.smCenters.size(); i++) {
            JSONObject centre = store.smCenters.getJSONObject(i);
            double distance = Routes.distance(latitude, longitude, centre.getDoubleValue("latitude"), centre.getDoubleValue("longitude"));
            if (distance <= centre.getDoubleValue("distributionRange") && (best == null || distance < bestDistance)) {
                best = centre;
                bestDistance = distance;
            }
        }
        return best == null ? Answer.error(CODE_NO_CENTRE, "当前位置不在超市配送范围内") : Answer.ok(best);
    }

    /**
     * The shop's home page (and a category's page, param category): for each goods its detail link and its
     * add-to-cart link with the goods of the centre found for latitude, longitude (JSON in single quotes, which
     * a URL keeps as they are).
     */
    static Answer indexPage(Request request, Store store) {
        return Answer.html(goodsRows(request, store));
    }

    static String goodsRows(Request request, Store store) {
        Answer found = centre(request, store);
        if (found.code != Answer.CODE_SUCCESS) {
            return "<p>" + found.msg + "</p>\n";
        }
        String cczxId = ((JSONObject) found.data).getString("cczxID");
        String category = request.param("category");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < store.smGoods.size(); i++) {
            JSONObject goods = store.smGoods.getJSONObject(i);
            if (category != null && !category.equals(goods.getString("category"))) {
                continue;
            }
            String id = goods.getString("goodsId");
            body.append("<p>").append(goods.getString("name")).append(" ¥").append(lowestPrice(goods))
                    .append(" <a href=\"ppsh://SUPERMARKET//goToNewPage?url=={base}/qtz_sm/ppsh_cs/supermarket/detail.html?goodsId=")
                    .append(id).append("&cczxId=").append(cczxId).append("\">详情</a>")
                    .append(" <a href=\"ppsh://SUPERMARKET//addToShoppingCart?requestParams=={'goodsId':'").append(id)
                    .append("','cczxId':'").append(cczxId).append("','goodsPrice':'").append(lowestPrice(goods))
                    .append("','goodsPicUrl':'").append(goods.getString("picUrl")).append("'}\">加入购物车</a></p>\n");
        }
        return body.toString();
    }

    /**
     * The categories page: a link to each category's goods page, then all goods as on the home page.
     */
    static Answer categoryPage(Request request, Store store) {
        List<String> categories = new ArrayList<>();
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < store.smGoods.size(); i++) {
            String category = store.smGoods.getJSONObject(i).getString("category");
            if (!categories.contains(category)) {
                categories.add(category);
                body.append("<p><a href=\"ppsh://SUPERMARKET//goToNewPage?url=={base}/qtz_sm/ppsh_cs/supermarket/classifiedDetail.html?latitude=")
                        .append(request.param("latitude")).append("&longitude=").append(request.param("longitude"))
                        .append("&category=").append(category).append("&title=").append(category).append("\">")
                        .append(category).append("</a></p>\n");
            }
        }
        return Answer.html(body.toString() + goodsRows(request, store));
    }

    /**
     * The goods detail page (param goodsId): its specs to choose, and getDetailData(), which the app calls
     * through alert, giving the chosen spec {goodsId, name, price, picUrl, supplierId, skuId, skuInfo}.
     */
    static Answer detailPage(Request request, Store store) {
        JSONObject goods = Store.find(store.smGoods, "goodsId", request.param("goodsId"));
        if (goods == null) {
            return Answer.html("<p>商品不存在</p>\n");
        }
        StringBuilder body = new StringBuilder("<p>" + goods.getString("name") + "</p>\n<form id=\"specs\">\n");
        JSONArray skus = goods.getJSONArray("skus");
        for (int i = 0; i < skus.size(); i++) {
            JSONObject sku = skus.getJSONObject(i);
            body.append("<label><input type=\"radio\" name=\"sku\" value=\"").append(i).append("\"")
                    .append(i == 0 ? " checked" : "").append(">").append(sku.getString("spec")).append(" ¥")
                    .append(sku.getDoubleValue("price")).append("</label><br>\n");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < skus.size(); i++) {
            JSONObject sku = skus.getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("goodsId", goods.getString("goodsId"));
            item.put("name", goods.getString("name"));
            item.put("price", sku.getDoubleValue("price"));
            item.put("picUrl", goods.getString("picUrl"));
            item.put("supplierId", goods.getString("supplierId"));
            item.put("skuId", sku.getString("skuId"));
            item.put("skuInfo", sku.getString("spec"));
            data.add(item);
        }
        body.append("</form>\n<script>\nvar skus = ").append(data.toJSONString())
                .append(";\nfunction getDetailData() {\n  return JSON.stringify(skus[document.querySelector('input[name=sku]:checked').value]);\n}\n</script>\n");
        return Answer.html(body.toString());
    }

    /**
     * data {list: [{keyword}]}.
     */
    static Answer hotWords(Request request, Store store) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < store.smHotWords.size(); i++) {
            JSONObject word = new JSONObject(true);
            word.put("keyword", store.smHotWords.getString(i));
            list.add(word);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Answer.ok(data);
    }

    /**
     * params keyword, pageIndex, pageSize; data {list: [{goodsId, goodsName, price (the lowest), picUrl}],
     * totalCount}: the goods whose name holds the keyword.
     */
    static Answer search(Request request, Store store) {
        String keyword = request.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return Answer.badParam();
        }
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < store.smGoods.size(); i++) {
            JSONObject goods = store.smGoods.getJSONObject(i);
            if (goods.getString("name").contains(keyword.trim())) {
                JSONObject item = new JSONObject(true);
                item.put("goodsId", goods.getString("goodsId"));
                item.put("goodsName", goods.getString("name"));
                item.put("price", lowestPrice(goods));
                item.put("picUrl", goods.getString("picUrl"));
                found.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("list", page(found, request));
        data.put("totalCount", found.size());
        return Answer.ok(data);
    }

    /** the page of the items: params pageIndex (from 1), pageSize (PAGE_SIZE when not given) */
    static JSONArray page(List<JSONObject> all, Request request) {
        int pageSize = Math.max(request.intParam("pageSize", Routes.PAGE_SIZE), 1);
        return new JSONArray(new ArrayList<Object>(Routes.pageItems(all, request.intParam("pageIndex", 1), pageSize)));
    }

    static double lowestPrice(JSONObject goods) {
        JSONArray skus = goods.getJSONArray("skus");
        double lowest = skus.getJSONObject(0).getDoubleValue("price");
        for (int i = 1; i < skus.size(); i++) {
            lowest = Math.min(lowest, skus.getJSONObject(i).getDoubleValue("price"));
        }
        return lowest;
    }

    /**
     * params goodsId, cczxId; data: the ProductDetailBean shape. Goods of one sku carry it as sku (added to the
     * cart at once); goods of several carry them as skuPro {name, proDetails: [{name, skuId, price, status}]}
     * for the spec popup, status false when sold out.
     */
    static Answer goodsDetail(Request request, Store store) {
        JSONObject goods = Store.find(store.smGoods, "goodsId", request.param("goodsId"));
        if (goods == null) {
            return Answer.badParam();
        }
        JSONArray skus = goods.getJSONArray("skus");
        JSONObject data = new JSONObject(true);
        data.put("goodsId", goods.getLongValue("goodsId"));
        data.put("dmId", goods.getLongValue("goodsId"));
        data.put("name", goods.getString("name"));
        data.put("pic", goods.getString("picUrl"));
        data.put("price", lowestPrice(goods));
        data.put("supplierId", goods.getString("supplierId"));
        data.put("status", 1);
        if (skus.size() == 1) {
            JSONObject sku = skus.getJSONObject(0);
            JSONObject one = new JSONObject(true);
            one.put("goodsId", goods.getLongValue("goodsId"));
            one.put("skuId", sku.getLongValue("skuId"));
            one.put("price", sku.getDoubleValue("price"));
            one.put("skuValueStr", sku.getString("spec"));
            one.put("stockQuantity", sku.getIntValue("stock"));
            data.put("sku", one);
        } else {
            JSONArray details = new JSONArray();
            for (int i = 0; i < skus.size(); i++) {
                JSONObject sku = skus.getJSONObject(i);
                JSONObject detail = new JSONObject(true);
                detail.put("name", sku.getString("spec"));
                detail.put("skuId", sku.getString("skuId"));
                detail.put("price", sku.getDoubleValue("price"));
                detail.put("status", sku.getIntValue("stock") > 0);
                details.add(detail);
            }
            JSONObject pro = new JSONObject(true);
            pro.put("name", goods.getString("specName"));
            pro.put("level", "1");
            pro.put("proDetails", details);
            data.put("skuPro", pro);
        }
        return Answer.ok(data);
    }

    /**
     * The goods and the sku of the id, or null.
     */
    static JSONObject[] sku(Store store, String skuId) {
        for (int i = 0; i < store.smGoods.size(); i++) {
            JSONObject goods = store.smGoods.getJSONObject(i);
            JSONObject sku = Store.find(goods.getJSONArray("skus"), "skuId", skuId);
            if (sku != null) {
                return new JSONObject[]{goods, sku};
            }
        }
        return null;
    }

    /**
     * params skuIds (comma separated), cczxId; data: [{skuId, status}], status 1 when the sku is in stock.
     */
    static Answer goodsStatus(Request request, Store store) {
        JSONArray list = new JSONArray();
        String skuIds = request.param("skuIds");
        for (String skuId : skuIds == null ? new String[0] : skuIds.split(",")) {
            if (skuId.trim().isEmpty()) {
                continue;
            }
            JSONObject[] found = sku(store, skuId.trim());
            JSONObject status = new JSONObject(true);
            status.put("skuId", skuId.trim());
            status.put("status", found != null && found[1].getIntValue("stock") > 0 ? 1 : 0);
            list.add(status);
        }
        return Answer.ok(list);
    }

    /**
     * param cczxId; data: the goods as "guess you like" [{goodsId, name, goodsInfo: {price, picUrl}}].
     */
    static Answer enjoyGoods(Request request, Store store) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < store.smGoods.size(); i++) {
            JSONObject goods = store.smGoods.getJSONObject(i);
            JSONObject info = new JSONObject(true);
            info.put("price", lowestPrice(goods));
            info.put("picUrl", goods.getString("picUrl"));
            JSONObject item = new JSONObject(true);
            item.put("goodsId", goods.getString("goodsId"));
            item.put("name", goods.getString("name"));
            item.put("goodsInfo", info);
            list.add(item);
        }
        return Answer.ok(list);
    }

    /**
     * needs the token; JSON body (OrderCreateObj): orderBuys [{skuId, buyCount}], expectedTime (not past; the
     * app asks two hours ahead), receivingName, receivingPhone, receivingAddress, note, storageId; prices come from the
     * goods, the total must reach the centre's minimumMoney; an unpaid order (type 3) is kept; data {orderId}.
     */
    static Answer createOrder(Request request, Store store, JSONObject user) {
        JSONObject centre = Store.find(store.smCenters, "cczxID", request.param("storageId"));
        JSONArray buys = request.param("orderBuys") == null ? null : JSON.parseArray(request.param("orderBuys"));
        String name = request.param("receivingName");
        if (centre == null || buys == null || buys.isEmpty() || name == null || name.trim().isEmpty()) {
            return Answer.badParam();
        }
        if (request.doubleParam("expectedTime", 0) < System.currentTimeMillis()) {
            return Answer.error(Answer.CODE_BAD_PARAM, "期望送达时间已过");
        }
        JSONArray lines = new JSONArray();
        double total = 0;
        for (int i = 0; i < buys.size(); i++) {
            JSONObject buy = buys.getJSONObject(i);
            JSONObject[] found = sku(store, buy.getString("skuId"));
            int count = buy.getIntValue("buyCount");
            if (found == null || count < 1) {
                return Answer.badParam();
            }
            if (found[1].getIntValue("stock") < count) {
                return Answer.error(CODE_SOLD_OUT, found[0].getString("name") + "库存不足");
            }
            JSONObject line = new JSONObject(true);
            line.put("goodsName", found[0].getString("name"));
            line.put("goodsSpec", found[1].getString("spec"));
            line.put("goodsPrice", found[1].getDoubleValue("price"));
            line.put("goodsNum", count);
            line.put("goodsImg", found[0].getString("picUrl"));
            lines.add(line);
            total += found[1].getDoubleValue("price") * count;
        }
        if (total < centre.getDoubleValue("minimumMoney")) {
            return Answer.error(CODE_BELOW_MINIMUM, "未达到起送价" + centre.getIntValue("minimumMoney") + "元");
        }
        JSONObject order = new JSONObject(true);
        order.put("dmId", StoreExtraRoutes.nextId(store.orders));
        order.put("buyerId", user.getLongValue("dmId"));
        order.put("sellerId", 0);
        order.put("orderType", TYPE_SUPERMARKET);
        order.put("orderStatus", PayRoutes.ORDER_UNPAID);
        order.put("crtime", System.currentTimeMillis());
        order.put("money", Routes.money(total));
        order.put("storageId", centre.getString("cczxID"));
        order.put("storageName", centre.getString("name"));
        order.put("receivingName", name);
        order.put("receivingPhone", request.param("receivingPhone"));
        order.put("receivingAddress", request.param("receivingAddress"));
        order.put("expectedTime", (long) request.doubleParam("expectedTime", 0));
        order.put("note", request.param("note") == null ? "" : request.param("note"));
        order.put("supermarketGoods", lines);
        store.orders.add(order);
        JSONObject data = new JSONObject(true);
        data.put("orderId", String.valueOf(order.getLongValue("dmId")));
        return Answer.ok(data);
    }

    /**
     * The stored supermarket order as OrderBean / OrderDetailBean read it.
     */
    static JSONObject orderBean(JSONObject order, Store store) {
        JSONObject bean = Routes.orderBean(order, store);
        bean.put("orderStringID", String.valueOf(order.getLongValue("dmId")));
        bean.put("payTime", order.getLongValue("chargeTime"));
        return bean;
    }

    /**
     * needs the token; params orderStatus (-1: all), pageIndex, pageSize; data: the user's supermarket
     * orders of the status, newest first.
     */
    static Answer orderList(Request request, Store store, JSONObject user) {
        int status = request.intParam("orderStatus", -1);
        List<JSONObject> own = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            JSONObject order = store.orders.getJSONObject(i);
            if (order.getIntValue("orderType") == TYPE_SUPERMARKET && order.getLongValue("buyerId") == user.getLongValue("dmId")
                    && (status == -1 || order.getIntValue("orderStatus") == status)) {
                own.add(orderBean(order, store));
            }
        }
        return Answer.ok(page(own, request));
    }

    /**
     * needs the token; param orderId; data: the user's supermarket order.
     */
    static Answer orderInfo(Request request, Store store, JSONObject user) {
        JSONObject order = PayRoutes.ownOrder(request, store, user);
        if (order == null || order.getIntValue("orderType") != TYPE_SUPERMARKET) {
            return Answer.badParam();
        }
        return Answer.ok(orderBean(order, store));
    }

    /**
     * needs the token; params orderId, type (the purse: 3, 4 or 6), password (as typed); the wallet pay of
     * payByWalletPaymentPlat with the password as StringUtils.encryptPassword gives it.
     */
    static Answer payByPassword(Request request, Store store) {
        String password = request.param("password");
        if (password == null) {
            return Answer.badParam();
        }
        request.params.put("pwd", Server.md5(password.getBytes(StandardCharsets.UTF_8)).toLowerCase());
        request.params.put("purseType", String.valueOf(request.intParam("type", -1)));
        return Routes.signedIn(PayRoutes::walletPay).answer(request, store);
    }
}
