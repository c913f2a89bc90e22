// Stand-in for the app's back end: the cross-border shop ("haitao"): its pages, goods, orders, refunds and official messages.
package com.pridatra.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HaiTaoRoutes {

    /** the order type of cross-border orders among the store's orders (they share the wallet pay of PayRoutes) */
    static final int ORDER_TYPE_HT = 9;
    /** the app's order list tab "退款中" */
    static final int ORDER_REFUNDING = 2;
    static final int TOP_GOODS = 5;
    static final int CODE_BAD_ID_CARD = 58;
    /** where the shop takes returned goods */
    static final String RETURN_CONSIGNEE = "海淘退货部";
    static final String RETURN_TEL = "4008000000";
    static final String RETURN_ADDRESS = "上海市浦东新区保税区海淘仓 1 号";

    static void register(Map<String, Routes.Route> routes) {
        routes.put("esh/index.html", HaiTaoRoutes::indexPage);
        routes.put("esh/detail.html", HaiTaoRoutes::detailPage);
        routes.put("findShelvesTop5List", HaiTaoRoutes::topGoods);
        routes.put("v1.0/good/queryFailure", HaiTaoRoutes::onSale);
        routes.put("v1.0/htOrder/subOrder", Routes.signedIn(HaiTaoRoutes::subOrder));
        routes.put("v1.0/htOrder/getHtOrderList", Routes.signedIn(HaiTaoRoutes::orderList));
        routes.put("v1.0/htOrder/getHtOrderInfo", Routes.signedIn(HaiTaoRoutes::orderInfo));
        routes.put("v1.0/htOrder/cancelHtOrder", Routes.signedIn(HaiTaoRoutes::cancel));
        routes.put("v1.0/htOrder/userConfirmReceipt", Routes.signedIn(HaiTaoRoutes::confirmReceipt));
        routes.put("v1.0/htOrder/applyRefund", Routes.signedIn(HaiTaoRoutes::applyRefund));
        routes.put("v1.0/htOrder/getOrderApplyById", Routes.signedIn(HaiTaoRoutes::apply));
        routes.put("v1.0/htOrder/customerDelivery", HaiTaoRoutes::customerDelivery);
        routes.put("v1.0/htOrder/getOrderstatusList", Routes.signedIn(HaiTaoRoutes::statusList));
        routes.put("v1.0/htOrder/calculateHtOrderPrice", Routes.signedIn(HaiTaoRoutes::calculatePrice));
        routes.put("v1.0/htOrder/replenishmentOrder", Routes.signedIn(HaiTaoRoutes::deductionPrice));
        routes.put("v1.0/htOrder/queryOrderGoodsByOrderId", Routes.signedIn(HaiTaoRoutes::orderGoods));
        routes.put("v1.0/information/page", HaiTaoRoutes::messages);
    }

    /**
     * The body of stubs/server/esh/NAME (or esh/NAME under the working directory), the shop's page template.
     */
    static String template(String name) {
        File file = new File("stubs/server/esh/" + name);
        if (!file.exists()) {
            file = new File("esh/" + name);
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The shop's home page: a link HAITAO://toGoodDetail?requestParams=={goodId, goodName, price, costPrice,
     * mainPicture, url} for each goods on sale.
     */
    static Answer indexPage(Request request, Store store) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < store.htGoods.size(); i++) {
            JSONObject goods = store.htGoods.getJSONObject(i);
            if (!goods.getBooleanValue("onSale")) {
                continue;
            }
            JSONObject params = new JSONObject(true);
            params.put("url", "");
            params.put("goodId", goods.getLongValue("dmId"));
            params.put("goodName", goods.getString("goodName"));
            params.put("price", goods.getDoubleValue("price"));
            params.put("costPrice", goods.getDoubleValue("costPrice"));
            params.put("mainPicture", goods.getString("mainPicture"));
            String link;
            try {
                link = "HAITAO://toGoodDetail?requestParams==" + URLEncoder.encode(params.toJSONString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            items.append("<li><a href=\"").append(Answer.escape(link)).append("\">").append(Answer.escape(goods.getString("goodName")))
                    .append(" ￥").append(goods.getDoubleValue("price")).append("</a></li>\n");
        }
        return Answer.html(template("index.html").replace("{goods}", items.toString()));
    }

    /**
     * param goodId, goodCount (how many the cart holds); the goods and its link HAITAO://addToCart.
     */
    static Answer detailPage(Request request, Store store) {
        JSONObject goods = Store.find(store.htGoods, "dmId", request.param("goodId"));
        if (goods == null) {
            return Answer.html("<p>商品不存在</p>\n");
        }
        int count = request.intParam("goodCount", 0);
        return Answer.html(template("detail.html").replace("{picture}", Answer.escape(goods.getString("mainPicture")))
                .replace("{name}", Answer.escape(goods.getString("goodName")))
                .replace("{price}", String.valueOf(goods.getDoubleValue("price")))
                .replace("{costPrice}", String.valueOf(goods.getDoubleValue("costPrice")))
                .replace("{goodCount}", count > 0 ? "购物车中已有 " + count + " 件" : ""));
    }

    static JSONObject goodsBean(JSONObject goods) {
        JSONObject bean = new JSONObject(true);
        for (String key : new String[]{"dmId", "goodName", "price", "costPrice", "goodsNumber", "mainPicture"}) {
            bean.put(key, goods.get(key));
        }
        return bean;
    }

    /**
     * data {goodS: [ResHTGoodsObj]}: the TOP_GOODS goods on sale most wanted (goodsNumber).
     */
    static Answer topGoods(Request request, Store store) {
        List<JSONObject> goods = new ArrayList<>();
        for (int i = 0; i < store.htGoods.size(); i++) {
            if (store.htGoods.getJSONObject(i).getBooleanValue("onSale")) {
                goods.add(store.htGoods.getJSONObject(i));
            }
        }
        Collections.sort(goods, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(b.getIntValue("goodsNumber"), a.getIntValue("goodsNumber"));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject item : goods.subList(0, Math.min(TOP_GOODS, goods.size()))) {
            list.add(goodsBean(item));
        }
        JSONObject data = new JSONObject(true);
        data.put("goodS", list);
        return Answer.ok(data);
    }

    /**
     * param goodsId (ids, comma separated); data [{goodId}]: those of them still on sale.
     */
    static Answer onSale(Request request, Store store) {
        String ids = request.param("goodsId");
        if (ids == null) {
            return Answer.badParam();
        }
        JSONArray data = new JSONArray();
        for (String id : ids.split(",")) {
            JSONObject goods = Store.find(store.htGoods, "dmId", id.trim());
            if (goods != null && goods.getBooleanValue("onSale")) {
                JSONObject bean = new JSONObject(true);
                bean.put("goodId", goods.getLongValue("dmId"));
                data.add(bean);
            }
        }
        return Answer.ok(data);
    }

    /**
     * needs the token; JSON goodsMaps {goodsId: count}, receivingName, consigneeCard (citizen ID), receivingInfoId
     * (an own address), note; a new unpaid order; data {dmId}.
     */
    static Answer subOrder(Request request, Store store, JSONObject user) {
        long userId = user.getLongValue("dmId");
        JSONObject address = Store.find(store.addresses, "dmId", request.param("receivingInfoId"));
        String name = request.param("receivingName");
        String card = request.param("consigneeCard");
        String goodsMaps = request.param("goodsMaps");
        if (address == null || address.getLongValue("userId") != userId || name == null || name.trim().isEmpty()
                || card == null || goodsMaps == null) {
            return Answer.badParam();
        }
        if (!AuthRoutes.isIdNumber(card)) {
            return Answer.error(CODE_BAD_ID_CARD, "身份证格式错误");
        }
        JSONArray lines = new JSONArray();
        double money = 0;
        for (Map.Entry<String, Object> entry : JSON.parseObject(goodsMaps).entrySet()) {
            JSONObject goods = Store.find(store.htGoods, "dmId", entry.getKey());
            int num = Integer.parseInt(String.valueOf(entry.getValue()));
            if (goods == null || !goods.getBooleanValue("onSale") || num <= 0) {
                return Answer.badParam();
            }
            JSONObject line = new JSONObject(true);
            line.put("goodsId", goods.getLongValue("dmId"));
            line.put("goodName", goods.getString("goodName"));
            line.put("goodPrice", goods.getDoubleValue("price"));
            line.put("mainPicture", goods.getString("mainPicture"));
            line.put("goodsNum", num);
            lines.add(line);
            money += goods.getDoubleValue("price") * num;
        }
        if (lines.isEmpty()) {
            return Answer.badParam();
        }
        JSONObject order = new JSONObject(true);
        order.put("dmId", StoreExtraRoutes.nextId(store.orders));
        order.put("buyerId", userId);
        order.put("sellerId", 0);
        order.put("goods", new JSONArray());
        order.put("htGoods", lines);
        order.put("money", Routes.money(money));
        order.put("orderStatus", PayRoutes.ORDER_UNPAID);
        order.put("orderType", ORDER_TYPE_HT);
        order.put("crtime", System.currentTimeMillis());
        order.put("couponPrice", 0.0);
        order.put("deductionPrice", 0.0);
        order.put("constantName", "海淘订单");
        order.put("note", request.param("note"));
        order.put("consignee", name.trim());
        order.put("consigneeCard", card);
        order.put("addressId", address.getLongValue("dmId"));
        store.orders.add(order);
        JSONObject data = new JSONObject(true);
        data.put("dmId", order.getLongValue("dmId"));
        return Answer.ok(data);
    }

    /**
     * The user's cross-border order of the id, or null.
     */
    static JSONObject ownOrder(Store store, JSONObject user, String orderId) {
        JSONObject order = PayRoutes.ownOrder(store, user, orderId);
        return order == null || order.getIntValue("orderType") != ORDER_TYPE_HT ? null : order;
    }

    /**
     * The order as the app's HtOrderView reads it.
     */
    static JSONObject orderView(JSONObject order, Store store) {
        JSONObject bean = Routes.orderBean(order, store);
        JSONObject view = new JSONObject(true);
        view.put("dmId", order.getLongValue("dmId"));
        view.put("crtime", order.getLongValue("crtime"));
        view.put("status", order.getIntValue("orderStatus"));
        JSONArray lines = order.getJSONArray("htGoods");
        int count = 0;
        for (int i = 0; i < lines.size(); i++) {
            count += lines.getJSONObject(i).getIntValue("goodsNum");
        }
        view.put("goodsNum", count);
        view.put("countMoney", order.getDoubleValue("money"));
        view.put("payMoney", bean.getDoubleValue("paymentPrice"));
        view.put("constantName", order.getString("constantName"));
        view.put("deductionPrice", order.getDoubleValue("deductionPrice"));
        view.put("paymentWay", order.getIntValue("payType"));
        view.put("consignee", order.getString("consignee"));
        view.put("mphoneNo", bean.getString("receivingPhone"));
        view.put("detailAddr", bean.getString("receivingAddress"));
        view.put("noteMan", order.getString("note"));
        view.put("express", order.getString("express"));
        view.put("expressCode", order.getString("expressCode"));
        view.put("htOrderGoodsList", lines);
        return view;
    }

    /**
     * needs the token; params pageIndex (from 1), orderStatus (none: all); data: a page of the user's
     * cross-border orders (HtOrderView), the newest first.
     */
    static Answer orderList(Request request, Store store, JSONObject user) {
        int status = request.intParam("orderStatus", -1);
        List<JSONObject> list = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            JSONObject order = ownOrder(store, user, store.orders.getJSONObject(i).getString("dmId"));
            if (order != null && (status < 0 || order.getIntValue("orderStatus") == status)) {
                list.add(orderView(order, store));
            }
        }
        return Routes.page(list, request.intParam("pageIndex", 1));
    }

    /**
     * needs the token; path /{orderId}; data: the order (HtOrderView).
     */
    static Answer orderInfo(Request request, Store store, JSONObject user) {
        JSONObject order = request.segments.isEmpty() ? null : ownOrder(store, user, request.segments.get(0));
        return order == null ? Answer.badParam() : Answer.ok(orderView(order, store));
    }

    /**
     * Moves the user's order of the param htOrderId from one of the statuses to the new one, with a log entry;
     * the title is the answer's message.
     */
    static Answer changeStatus(Request request, Store store, JSONObject user, int[] from, int to, String title, String note) {
        JSONObject order = ownOrder(store, user, request.param("htOrderId"));
        if (order == null) {
            return Answer.badParam();
        }
        for (int status : from) {
            if (order.getIntValue("orderStatus") == status) {
                PayRoutes.setStatus(order, to, title, note);
                Answer answer = Answer.ok(null);
                answer.msg = title;
                return answer;
            }
        }
        return Answer.error(PayRoutes.CODE_BAD_STATUS, "订单状态错误");
    }

    /**
     * needs the token; param htOrderId (unpaid); the order is cancelled.
     */
    static Answer cancel(Request request, Store store, JSONObject user) {
        return changeStatus(request, store, user, new int[]{PayRoutes.ORDER_UNPAID}, PayRoutes.ORDER_CANCELLED, "订单已取消", "");
    }

    /**
     * needs the token; param htOrderId (delivered); the order is done.
     */
    static Answer confirmReceipt(Request request, Store store, JSONObject user) {
        return changeStatus(request, store, user, new int[]{PayRoutes.ORDER_DELIVERED}, PayRoutes.ORDER_DONE, "已确认收货", "");
    }

    /**
     * needs the token; params htOrderId (paid or delivered), choice (0 goods not received, 1 received), reason;
     * the order waits for its refund, and a refund application is kept.
     */
    static Answer applyRefund(Request request, Store store, JSONObject user) {
        String reason = request.param("reason") == null ? "" : request.param("reason");
        Answer answer = changeStatus(request, store, user, new int[]{PayRoutes.ORDER_PAID, PayRoutes.ORDER_DELIVERED},
                ORDER_REFUNDING, "申请退款", reason);
        if (answer.code == Answer.CODE_SUCCESS) {
            JSONObject apply = new JSONObject(true);
            apply.put("dmId", store.htApplies.size() + 1);
            apply.put("orderId", Long.parseLong(request.param("htOrderId")));
            apply.put("choice", request.param("choice"));
            apply.put("reason", reason);
            store.htApplies.add(apply);
        }
        return answer;
    }

    /**
     * needs the token; param orderApplyId; data: the application's order and the shop's return address
     * (RefundInfo).
     */
    static Answer apply(Request request, Store store, JSONObject user) {
        JSONObject apply = Store.find(store.htApplies, "dmId", request.param("orderApplyId"));
        if (apply == null || ownOrder(store, user, apply.getString("orderId")) == null) {
            return Answer.badParam();
        }
        JSONObject data = new JSONObject(true);
        data.put("orderId", apply.getString("orderId"));
        data.put("shopConsignee", RETURN_CONSIGNEE);
        data.put("shopTel", RETURN_TEL);
        data.put("shopAddress", RETURN_ADDRESS);
        return Answer.ok(data);
    }

    /**
     * needs the token; params htOrderId (refunding), deliverTime (ms), express, expressCode: the goods are sent
     * back; kept on the order and its application.
     */
    static Answer customerDelivery(Request request, Store store) {
        String express = request.param("express");
        String code = request.param("expressCode");
        if (express == null || express.trim().isEmpty() || code == null || code.trim().isEmpty()) {
            return Answer.badParam();
        }
        JSONObject user = store.userOfToken(request.token);
        Answer answer = user == null ? Answer.tokenExpired() : changeStatus(request, store, user, new int[]{ORDER_REFUNDING},
                ORDER_REFUNDING, "买家已寄回商品", express + " " + code);
        if (answer.code == Answer.CODE_SUCCESS) {
            JSONObject order = Store.find(store.orders, "dmId", request.param("htOrderId"));
            order.put("express", express);
            order.put("expressCode", code);
            JSONObject apply = Store.find(store.htApplies, "orderId", order.getLongValue("dmId"));
            if (apply != null) {
                apply.put("express", express);
                apply.put("expressCode", code);
                apply.put("deliverTime", request.param("deliverTime"));
            }
        }
        return answer;
    }

    /**
     * path /{orderId}: the order's status log (OrderStatus), as PayRoutes keeps it.
     */
    static Answer statusList(Request request, Store store, JSONObject user) {
        request.params.put("orderId", request.segments.isEmpty() ? "" : request.segments.get(0));
        return PayRoutes.statusLog(request, store, user);
    }

    /**
     * path /{orderId}: the order's price and the deductions it may use, as for the store's orders.
     */
    static Answer calculatePrice(Request request, Store store, JSONObject user) {
        request.params.put("orderId", request.segments.isEmpty() ? "" : request.segments.get(0));
        return PayRoutes.calculatePrice(request, store, user);
    }

    /**
     * params orderId, constantKey (none or 0: no deduction); data {orderPrice, paymentPrice}.
     */
    static Answer deductionPrice(Request request, Store store, JSONObject user) {
        String key = request.param("constantKey");
        if (key != null && !key.isEmpty() && !"null".equals(key) && !"0".equals(key)) {
            return PayRoutes.deductionPrice(request, store, user);
        }
        Answer answer = PayRoutes.calculatePrice(request, store, user);
        if (answer.data instanceof JSONObject) {
            ((JSONObject) answer.data).remove("rule");
        }
        return answer;
    }

    /**
     * needs the token; param orderId; data: the order's goods lines (OrderGoods).
     */
    static Answer orderGoods(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(store, user, request.param("orderId"));
        if (order == null) {
            return Answer.badParam();
        }
        JSONArray data = new JSONArray();
        JSONArray lines = order.getJSONArray("htGoods");
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject bean = new JSONObject(true);
            bean.put("goodsName", line.getString("goodName"));
            bean.put("goodsNum", line.getIntValue("goodsNum"));
            bean.put("goodsPrice", line.getDoubleValue("goodPrice"));
            bean.put("goodsTotalPrice", Routes.money(line.getDoubleValue("goodPrice") * line.getIntValue("goodsNum")));
            data.add(bean);
        }
        return Answer.ok(data);
    }

    /**
     * path /{type}/{channel}/{page}; data: a page of the official messages (ResHTMessageObj), the newest first.
     */
    static Answer messages(Request request, Store store) {
        int page;
        try {
            page = Integer.parseInt(request.segments.get(2));
        } catch (RuntimeException e) {
            return Answer.badParam();
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < store.htMessages.size(); i++) {
            list.add(store.htMessages.getJSONObject(i));
        }
        Routes.newestFirst(list, "crtime");
        return Routes.page(list, page);
    }
}
