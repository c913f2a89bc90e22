// Stand-in for the app's back end: the payment routes (pay list, order price, wallet pay, order status changes and log, pay checks, the bank page).
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class PayRoutes {

    static final int ORDER_UNPAID = 1;
    static final int ORDER_DELIVERED = 4;
    static final int ORDER_PAID = 5;
    static final int ORDER_CANCELLED = 6;
    static final int ORDER_REFUNDING = 7;
    static final int ORDER_DONE = 0;
    /** DialogInputPaymentPwd's purse types: 3 the rewards, 4 the reimbursement, 6 the balance (consume) */
    static final int PURSE_REWARD = 3;
    static final int PURSE_REIMBURSE = 4;
    static final int PURSE_CONSUME = 6;
    static final int CODE_NOT_PAID = 301;
    static final int CODE_NO_PAY_PASSWORD = 302;
    static final int CODE_NOT_ENOUGH = 303;
    static final int CODE_BAD_STATUS = 304;
    /** the silver deduction rule of the price calculation: this share of the price, at most the silver held */
    static final String RULE_SILVER = "silver";
    static final double SILVER_RATE = 0.1;
    /** the red packet of a paid order: these shares of the paid price as coins and as silver */
    static final double REWARD_COIN_RATE = 0.1;
    static final double REWARD_SILVER_RATE = 0.05;

    static void register(Map<String, Routes.Route> routes) {
        routes.put("v1.0/config/getPayList", PayRoutes::payList);
        routes.put("v1.0/coupon/getOrderCoupons", Routes.signedIn(PayRoutes::orderCoupons));
        routes.put("v1.0/order/newCalculateOrderPrice", Routes.signedIn(PayRoutes::calculatePrice));
        routes.put("v1.0/order/newOrderDeductionPrice", Routes.signedIn(PayRoutes::deductionPrice));
        routes.put("v1.0/order/getOrderGoods", Routes.signedIn(PayRoutes::orderGoods));
        routes.put("v1.0/wallet/payByWalletPaymentPlat", Routes.signedIn(PayRoutes::walletPay));
        routes.put("v1.0/order/cancelOrder", Routes.signedIn(PayRoutes::cancelOrder));
        routes.put("v1.0/order/confirmOrder", Routes.signedIn(PayRoutes::confirmOrder));
        routes.put("v1.0/order/applyRefund", Routes.signedIn(PayRoutes::applyRefund));
        routes.put("v1.0/order/getOrderStatusLog", Routes.signedIn(PayRoutes::statusLog));
        routes.put("v1.0/order/queryOrderStatus", Routes.signedIn(PayRoutes::payStatus));
        routes.put("v1.0/swiftpass/qrcode/paystatus", PayRoutes::swiftPayStatus);
        routes.put("v1.0/posPay/checkOrder", Routes.signedIn(PayRoutes::posCheck));
        routes.put("v1.0/alipay/getPayParam", PayRoutes::alipayParam);
        routes.put("v1.0/pay/getPayParam", PayRoutes::channelParam);
        routes.put("v1.0/wxpay/getAppPayParam", PayRoutes::wechatParam);
        routes.put("v1.0/swiftpass/pushOrder", PayRoutes::swiftPushOrder);
        routes.put("v1.0/allpay/toPay", PayRoutes::bankPage);
        routes.put("v1.0/redpacket/getRedPacketInfo", Routes.signedIn(PayRoutes::redPacket));
    }

    /**
     * data {list: [{payType, cation}]}: the wallet first, then Alipay, WeChat, the bank page, SwiftPass WeChat, POS.
     */
    static Answer payList(Request request, Store store) {
        JSONArray list = new JSONArray();
        list.add(payMode(0, "钱包支付"));
        list.add(payMode(22, "支付宝支付"));
        list.add(payMode(20, "微信支付"));
        list.add(payMode(-1, "快捷支付"));
        list.add(payMode(60, "威富通微信支付"));
        list.add(payMode(30, "POS支付"));
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Answer.ok(data);
    }

    static JSONObject payMode(int payType, String cation) {
        JSONObject mode = new JSONObject(true);
        mode.put("payType", payType);
        mode.put("cation", cation);
        return mode;
    }

    /**
     * The user's own order of the orderId param, or null.
     */
    static JSONObject ownOrder(Request request, Store store, JSONObject user) {
        return ownOrder(store, user, request.param("orderId"));
    }

    /**
     * The user's own order of the id, or null.
     */
    static JSONObject ownOrder(Store store, JSONObject user, String orderId) {
        JSONObject order = Store.find(store.orders, "dmId", orderId);
        return order == null || order.getLongValue("buyerId") != user.getLongValue("dmId") ? null : order;
    }

    /**
     * needs the token; param orderId; data: the coupons the order can use (Coupon): the order's seller's
     * coupons that the user holds.
     */
    static Answer orderCoupons(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(request, store, user);
        if (order == null) {
            return Answer.badParam();
        }
        JSONArray coupons = new JSONArray();
        for (int i = 0; i < store.coupons.size(); i++) {
            JSONObject coupon = store.coupons.getJSONObject(i);
            if (usable(coupon, order, user, store)) {
                coupons.add(FriendRoutes.couponBean(coupon, user, store));
            }
        }
        return Answer.ok(coupons);
    }

    static boolean usable(JSONObject coupon, JSONObject order, JSONObject user, Store store) {
        return coupon.getLongValue("sellerId") == order.getLongValue("sellerId")
                && FriendRoutes.pulls(store, coupon.getLongValue("dmId"), user.getLongValue("dmId")) > 0;
    }

    /**
     * What the coupon takes off the price: type 0 its measure in yuan, type 2 a discount of measure tenths.
     */
    static double couponOff(JSONObject coupon, double price) {
        double measure = Double.parseDouble(coupon.getString("measure"));
        double off = coupon.getIntValue("type") == 2 ? price * (10 - measure) / 10 : measure;
        return Routes.money(Math.min(off, price));
    }

    /**
     * needs the token; params orderId, couponId (0: none); the coupon is kept on the order (couponPrice);
     * data {orderPrice, paymentPrice, rule}: the order's price and what is paid of it, and the silver
     * deduction the user may choose.
     */
    static Answer calculatePrice(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(request, store, user);
        if (order == null) {
            return Answer.badParam();
        }
        if (order.getIntValue("orderStatus") == ORDER_UNPAID) {
            order.put("couponPrice", 0.0);
            JSONObject coupon = Store.find(store.coupons, "dmId", request.intParam("couponId", 0));
            if (coupon != null && usable(coupon, order, user, store)) {
                order.put("couponPrice", couponOff(coupon, Routes.orderBean(order, store).getDoubleValue("paymentPrice")));
            }
        }
        JSONObject bean = Routes.orderBean(order, store);
        double payment = bean.getDoubleValue("paymentPrice");
        JSONObject data = new JSONObject(true);
        data.put("orderPrice", bean.getDoubleValue("orderPrice"));
        data.put("paymentPrice", payment);
        JSONArray rules = new JSONArray();
        double silver = silverDeduction(user, payment, store);
        if (silver > 0) {
            JSONObject rule = new JSONObject(true);
            rule.put("constantKey", RULE_SILVER);
            rule.put("constantName", "银币抵扣");
            rule.put("deductionPrice", silver);
            rule.put("discountPercent", (int) (SILVER_RATE * 100) + "%");
            rule.put("notes", "银币抵扣订单金额");
            rules.add(rule);
        }
        data.put("rule", rules);
        return Answer.ok(data);
    }

    static double silverDeduction(JSONObject user, double price, Store store) {
        JSONObject wallet = store.wallet(user.getLongValue("dmId"), false);
        double silver = wallet == null ? 0 : wallet.getDoubleValue("silverTotalAmount");
        return Routes.money(Math.min(price * SILVER_RATE, silver));
    }

    /**
     * needs the token; params orderId, constantKey (a rule of the price calculation); data {orderPrice,
     * paymentPrice} with the rule's deduction taken off.
     */
    static Answer deductionPrice(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(request, store, user);
        if (order == null || !RULE_SILVER.equals(request.param("constantKey"))) {
            return Answer.badParam();
        }
        JSONObject bean = Routes.orderBean(order, store);
        double payment = bean.getDoubleValue("paymentPrice");
        JSONObject data = new JSONObject(true);
        data.put("orderPrice", bean.getDoubleValue("orderPrice"));
        data.put("paymentPrice", Routes.money(payment - silverDeduction(user, payment, store)));
        return Answer.ok(data);
    }

    /**
     * needs the token; param orderId; data: the order's goods lines (OrderGoods).
     */
    static Answer orderGoods(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(request, store, user);
        if (order == null) {
            return Answer.badParam();
        }
        return Answer.ok(Routes.orderBean(order, store).getJSONArray("orderGoods"));
    }

    /**
     * needs the token; params orderId (unpaid), pwd (StringUtils.encryptPassword of the pay password),
     * purseType (3 the rewards, 4 the reimbursement, 6 the balance), constantKey (empty or a rule of the price calculation);
     * takes the price from the purse and marks the order paid; data null.
     */
    static Answer walletPay(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(request, store, user);
        if (order == null) {
            return Answer.badParam();
        }
        if (order.getIntValue("orderStatus") != ORDER_UNPAID) {
            return Answer.error(CODE_BAD_STATUS, "订单状态错误");
        }
        JSONObject wallet = store.wallet(user.getLongValue("dmId"), false);
        if (wallet == null || wallet.getString("payPassword") == null) {
            return Answer.error(CODE_NO_PAY_PASSWORD, "未设置支付密码");
        }
        if (!wallet.getString("payPassword").equals(request.param("pwd"))) {
            return Answer.error(Answer.CODE_WRONG_PASSWORD, "支付密码错误");
        }
        int purseType = request.intParam("purseType", -1);
        String purse = purse(purseType);
        if (purse == null) {
            return Answer.badParam();
        }
        double price = Routes.orderBean(order, store).getDoubleValue("paymentPrice");
        double silver = 0;
        if (RULE_SILVER.equals(request.param("constantKey"))) {
            silver = silverDeduction(user, price, store);
            price = Routes.money(price - silver);
        }
        if (wallet.getDoubleValue(purse) < price) {
            return Answer.error(CODE_NOT_ENOUGH, "余额不足");
        }
        wallet.put(purse, Routes.money(wallet.getDoubleValue(purse) - price));
        wallet.put("silverTotalAmount", Routes.money(wallet.getDoubleValue("silverTotalAmount") - silver));
        order.put("deductionPrice", Routes.money(order.getDoubleValue("deductionPrice") + silver));
        order.put("payType", purseType);
        order.put("payTypeContent", "钱包支付");
        order.put("chargeTime", System.currentTimeMillis());
        setStatus(order, ORDER_PAID, "订单已支付", "钱包支付");
        return Answer.ok(null);
    }

    /** the wallet's field of the purse (PURSE_*, as the order's payType keeps it), or null */
    static String purse(int purseType) {
        return purseType == PURSE_REWARD ? "runSubTotalAmount" : purseType == PURSE_REIMBURSE
                ? "reimburseTotalAmount" : purseType == PURSE_CONSUME ? "balance" : null;
    }

    static void setStatus(JSONObject order, int status, String title, String note) {
        order.put("orderStatus", status);
        JSONArray log = order.getJSONArray("statusLog");
        if (log == null) {
            log = new JSONArray();
            order.put("statusLog", log);
        }
        JSONObject entry = new JSONObject(true);
        entry.put("time", System.currentTimeMillis());
        entry.put("title", title);
        entry.put("note", note);
        log.add(entry);
    }

    /**
     * needs the token; param orderId (unpaid, or paid: its price goes back to the purse that paid it); the
     * order is cancelled; data null.
     */
    static Answer cancelOrder(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(request, store, user);
        String purse = order == null ? null : purse(order.getIntValue("payType"));
        if (purse == null || order.getIntValue("orderStatus") != ORDER_PAID) {
            return changeStatus(request, store, user, ORDER_UNPAID, ORDER_CANCELLED, "订单已取消");
        }
        JSONObject wallet = store.wallet(user.getLongValue("dmId"), false);
        wallet.put(purse, Routes.money(wallet.getDoubleValue(purse) + Routes.orderBean(order, store).getDoubleValue("paymentPrice")));
        setStatus(order, ORDER_CANCELLED, "订单已取消", "退回钱包");
        return Answer.ok(null);
    }

    /**
     * needs the token; param orderId (delivered); the order is done; data null.
     */
    static Answer confirmOrder(Request request, Store store, JSONObject user) {
        return changeStatus(request, store, user, ORDER_DELIVERED, ORDER_DONE, "已确认收货");
    }

    /**
     * needs the token; params orderId (paid or delivered), reason; the order waits for its refund; data null.
     */
    static Answer applyRefund(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(request, store, user);
        if (order == null) {
            return Answer.badParam();
        }
        int status = order.getIntValue("orderStatus");
        if (status != ORDER_PAID && status != ORDER_DELIVERED) {
            return Answer.error(CODE_BAD_STATUS, "订单状态错误");
        }
        setStatus(order, ORDER_REFUNDING, "申请退款", request.param("reason") == null ? "" : request.param("reason"));
        return Answer.ok(null);
    }

    static Answer changeStatus(Request request, Store store, JSONObject user, int from, int to, String title) {
        JSONObject order = ownOrder(request, store, user);
        if (order == null) {
            return Answer.badParam();
        }
        if (order.getIntValue("orderStatus") != from) {
            return Answer.error(CODE_BAD_STATUS, "订单状态错误");
        }
        setStatus(order, to, title, "");
        return Answer.ok(null);
    }

    /**
     * needs the token; param orderId; data: the order's status log (OrderStatusLog: time, title, note), the
     * creation first.
     */
    static Answer statusLog(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(request, store, user);
        if (order == null) {
            return Answer.badParam();
        }
        JSONArray logs = new JSONArray();
        JSONObject created = new JSONObject(true);
        created.put("time", order.getLongValue("crtime"));
        created.put("title", "订单已提交");
        created.put("note", "");
        logs.add(created);
        if (order.getJSONArray("statusLog") != null) {
            logs.addAll(order.getJSONArray("statusLog"));
        }
        return Answer.ok(logs);
    }

    /**
     * The user's order of the id, when it is paid (any status but unpaid and cancelled).
     */
    static boolean paid(JSONObject order) {
        int status = order.getIntValue("orderStatus");
        return status != ORDER_UNPAID && status != ORDER_CANCELLED;
    }

    /**
     * needs the token; params paySerialNumber (the order id), payType; code 0 when the order is paid, else
     * CODE_NOT_PAID.
     */
    static Answer payStatus(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(store, user, request.param("paySerialNumber"));
        if (order == null) {
            return Answer.badParam();
        }
        return paid(order) ? Answer.ok(null) : Answer.error(CODE_NOT_PAID, "订单未支付");
    }

    /**
     * path /{payType}/{orderId}; code 0 when the order is paid, else CODE_NOT_PAID.
     */
    static Answer swiftPayStatus(Request request, Store store) {
        if (request.segments.size() < 2) {
            return Answer.badParam();
        }
        JSONObject order = Store.find(store.orders, "dmId", request.segments.get(1));
        if (order == null) {
            return Answer.badParam();
        }
        return paid(order) ? Answer.ok(null) : Answer.error(CODE_NOT_PAID, "订单未支付");
    }

    /**
     * needs the token; params orderId, checkNum (the POS slip's number); code 0 when the order is paid, else
     * CODE_NOT_PAID.
     */
    static Answer posCheck(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(request, store, user);
        if (order == null || request.param("checkNum") == null || request.param("checkNum").isEmpty()) {
            return Answer.badParam();
        }
        return paid(order) ? Answer.ok(null) : Answer.error(CODE_NOT_PAID, "订单未支付");
    }

    /**
     * needs the token; param orderId (unpaid); data: the Alipay SDK parameters (AlipayParam) of the stand-in
     * merchant. The payment itself never happens here.
     */
    static Answer alipayParam(Request request, Store store) {
        JSONObject order = unpaidOrder(request, store);
        if (order == null) {
            return Answer.badParam();
        }
        JSONObject data = new JSONObject(true);
        data.put("callback", "{base}/v1.0/alipay/notify");
        data.put("default_partner", "stand-in-partner");
        data.put("default_seller", "stand-in-seller");
        data.put("private_key", "stand-in-private-key");
        data.put("public_key", "stand-in-public-key");
        return Answer.ok(data);
    }

    /**
     * needs the token; param orderId (unpaid); data: the WeChat SDK parameters (WechatParam) of the stand-in
     * merchant.
     */
    static Answer wechatParam(Request request, Store store) {
        JSONObject order = unpaidOrder(request, store);
        if (order == null) {
            return Answer.badParam();
        }
        JSONObject data = new JSONObject(true);
        data.put("appId", "wx-stand-in");
        data.put("partnerId", "stand-in-partner");
        data.put("prepayId", "prepay-" + order.getLongValue("dmId"));
        data.put("packageValue", "Sign=WXPay");
        data.put("nonceStr", Long.toHexString(System.nanoTime()));
        data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("sign", "stand-in-sign");
        return Answer.ok(data);
    }

    /**
     * needs the token; params orderId (unpaid), payType (20 WeChat SDK, 22 Alipay SDK); data: that SDK's
     * parameters. The scan types (21, 23) are billing and not served.
     */
    static Answer channelParam(Request request, Store store) {
        int payType = request.intParam("payType", -1);
        if (payType == 20) {
            return wechatParam(request, store);
        }
        if (payType == 22) {
            return alipayParam(request, store);
        }
        return Answer.error(CODE_NOT_PAID, "暂不支持该支付方式");
    }

    static JSONObject unpaidOrder(Request request, Store store) {
        JSONObject user = store.userOfToken(request.token);
        if (user == null) {
            return null;
        }
        JSONObject order = ownOrder(request, store, user);
        return order == null || order.getIntValue("orderStatus") != ORDER_UNPAID ? null : order;
    }

    /**
     * path /{payType}/{orderId}: SwiftPass ordering is billing; its stand-in refuses.
     */
    static Answer swiftPushOrder(Request request, Store store) {
        return Answer.error(CODE_NOT_PAID, "支付下单失败");
    }

    /**
     * params orderId, token, price: the bank pay page is billing; its stand-in answers not paid, and its one link
     * is the failed result address (.../result/false) that ActivityPayBrowser closes on.
     */
    static Answer bankPage(Request request, Store store) {
        return Answer.html("<p>未支付</p>\n<p><a href=\"{base}/v1.0/allpay/result/false\">返回</a></p>\n");
    }

    /**
     * needs the token; param paySerialNumber (the user's paid order); data {orderType, consumeFlow, silverFlows,
     * adTitle}: the order's red packet. In-store and pay-amount orders (orderType not ShopRoutes.ORDER_DELIVERED)
     * get REWARD_COIN_RATE of the paid price as coins (a "消费奖励" coin bill) and REWARD_SILVER_RATE as silver,
     * credited to the wallet the first time the packet is asked for; delivered orders get none.
     */
    static Answer redPacket(Request request, Store store, JSONObject user) {
        JSONObject order = ownOrder(store, user, request.param("paySerialNumber"));
        if (order == null || !paid(order)) {
            return Answer.badParam();
        }
        double price = Routes.orderBean(order, store).getDoubleValue("paymentPrice");
        boolean packet = order.getIntValue("orderType") != ShopRoutes.ORDER_DELIVERED;
        double coins = packet ? Routes.money(price * REWARD_COIN_RATE) : 0;
        double silver = packet ? Routes.money(price * REWARD_SILVER_RATE) : 0;
        if (packet && !order.getBooleanValue("redPacket")) {
            order.put("redPacket", true);
            JSONObject wallet = store.wallet(user.getLongValue("dmId"), true);
            wallet.put("goldCoinTotalAmount", Routes.money(wallet.getDoubleValue("goldCoinTotalAmount") + coins));
            wallet.put("silverTotalAmount", Routes.money(wallet.getDoubleValue("silverTotalAmount") + silver));
            JSONObject bill = new JSONObject(true);
            bill.put("billType", 1);
            bill.put("gloadNum", coins);
            bill.put("objnum", "R" + order.getLongValue("dmId"));
            bill.put("typeMes", "消费奖励");
            bill.put("crtime", System.currentTimeMillis());
            WalletRoutes.list(wallet, "coins").add(bill);
        }
        JSONObject seller = store.user(order.getLongValue("sellerId"));
        JSONObject data = new JSONObject(true);
        data.put("orderType", order.getIntValue("orderType"));
        data.put("consumeFlow", coins);
        data.put("silverFlows", silver);
        if (seller != null) {
            data.put("adTitle", seller.getString("nickname"));
        }
        return Answer.ok(data);
    }
}
