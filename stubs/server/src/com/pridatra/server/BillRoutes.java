// Stand-in for the app's back end: the consumption bills (bill type 6, 消费; type 7, the balance's
// movements), built from the user's orders paid by wallet; the wallet rows' day bills (type 3 rewards, 4 refunds,
// 9 fund, 10 silver, 11 coins), built from the withdrawals, coin bills and silver deductions the server keeps.
// The withdrawal bill (type 2) is in WalletRoutes.
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Map;

public class BillRoutes {

    /** BillDayDetail.sourceType of money going out (DayBillViewPurse type 7 shows it with "-") */
    static final int SOURCE_OUT = 2;
    /** BillDayDetail.sourceType of a withdrawal in the rewards bill (type 3) and in the refunds bill (type 4) */
    static final int SOURCE_REWARD_WITHDRAWAL = 2;
    static final int SOURCE_REFUND_WITHDRAWAL = 3;
    /** the withdrawals' sourceType (WalletRoutes): from the rewards, the refunds, the coins */
    static final int WITHDRAW_REWARDS = 4;
    static final int WITHDRAW_REFUNDS = 6;
    static final int WITHDRAW_COINS = 7;
    /** a coin bill's billType of coins going out */
    static final int COIN_OUT = 2;

    /** the rows a day bill draws from, any day */
    interface Rows {
        JSONArray of(JSONObject user, JSONObject wallet, Store store);
    }

    static void register(Map<String, Routes.Route> routes) {
        routes.put("v1.0/bill/getHuafeiDayBill", dayBill(BillRoutes::payments));
        routes.put("v1.0/bill/getHuafeiDayExpense", dayBill(BillRoutes::payments));
        routes.put("v1.0/bill/getConsumptionMonthBill", Routes.signedIn(BillRoutes::paymentMonthBill));
        routes.put("v1.0/bill/getCheckingDayExpense", dayBill((user, wallet, s) ->
                withdrawals(wallet, WITHDRAW_REWARDS, SOURCE_REWARD_WITHDRAWAL)));
        routes.put("v1.0/bill/getHuodaoDayBill", dayBill((user, wallet, s) ->
                withdrawals(wallet, WITHDRAW_REFUNDS, SOURCE_REFUND_WITHDRAWAL)));
        // the fund's bill: the server keeps no fund movements
        routes.put("v1.0/bill/getDianfeiDayBill", dayBill((user, wallet, s) -> new JSONArray()));
        routes.put("v1.0/bill/getYinhuaCardDayBill", dayBill(BillRoutes::silverRows));
        routes.put("v1.0/bill/getURechargeDayBill", dayBill(BillRoutes::coinRows));
    }

    /** the params startDate and endDate (yyyy-MM-dd) as {start, end}; null when they do not parse */
    static LocalDate[] dates(Request request) {
        try {
            return new LocalDate[]{LocalDate.parse(request.param("startDate")), LocalDate.parse(request.param("endDate"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** whether the moment's day is one of the dates' days (both included) */
    static boolean within(long millis, LocalDate[] dates) {
        return !day(millis).isBefore(dates[0]) && !day(millis).isAfter(dates[1]);
    }

    /** the user's orders paid by wallet as BillDayDetail rows, any day */
    static JSONArray payments(JSONObject user, JSONObject wallet, Store store) {
        JSONArray rows = new JSONArray();
        for (Object item : store.orders) {
            JSONObject order = (JSONObject) item;
            long paidOn = order.getLongValue("chargeTime");
            if (order.getLongValue("buyerId") != user.getLongValue("dmId") || PayRoutes.purse(order.getIntValue("payType")) == null
                    || paidOn == 0 || !PayRoutes.paid(order)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("createOn", paidOn);
            row.put("saleOrdersId", String.valueOf(order.getLongValue("dmId")));
            row.put("orderId", String.valueOf(order.getLongValue("dmId")));
            row.put("type", "消费");
            row.put("contentType", order.getString("payTypeContent"));
            row.put("status", 0);
            row.put("sourceType", SOURCE_OUT);
            row.put("amount", Routes.orderBean(order, store).getDoubleValue("paymentPrice"));
            rows.add(row);
        }
        return rows;
    }

    /** the page (param page, from 1, PAGE_SIZE a page) of the rows as BillDay {list} */
    private static JSONObject page(JSONArray rows, Request request) {
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(new ArrayList<>(Routes.pageItems(rows, request.intParam("page", 1), Routes.PAGE_SIZE))));
        return data;
    }

    /**
     * needs the token; params startDate, endDate (yyyy-MM-dd, both days included), page (from 1, PAGE_SIZE a
     * page); data BillDay {list: [BillDayDetail]}: the rows of those days, newest first.
     */
    static Routes.Route dayBill(Rows rows) {
        return Routes.signedIn((request, store, user) -> {
            JSONArray days = days(rows, request, store, user);
            return days == null ? Answer.badParam() : Answer.ok(page(days, request));
        });
    }

    /**
     * The rows from startDate to endDate (params, yyyy-MM-dd, both days included), newest first; null when the
     * dates do not parse.
     */
    static JSONArray days(Rows rows, Request request, Store store, JSONObject user) {
        LocalDate[] dates = dates(request);
        if (dates == null) {
            return null;
        }
        JSONArray days = new JSONArray();
        for (Object item : rows.of(user, store.wallet(user.getLongValue("dmId"), true), store)) {
            if (within(((JSONObject) item).getLongValue("createOn"), dates)) {
                days.add(item);
            }
        }
        Routes.newestFirst(days, "createOn");
        return days;
    }

    /** the wallet's withdrawals from the source, as rows of the bill's sourceType */
    static JSONArray withdrawals(JSONObject wallet, int source, int billSource) {
        JSONArray rows = new JSONArray();
        for (Object item : WalletRoutes.list(wallet, "withdrawals")) {
            JSONObject withdrawal = (JSONObject) item;
            if (withdrawal.getIntValue("sourceType") == source) {
                JSONObject row = new JSONObject(true);
                row.putAll(withdrawal);
                row.put("sourceType", billSource);
                rows.add(row);
            }
        }
        return rows;
    }

    /** a row of the bill types 9 to 11, which show contentType and orderId, and the amount with its own sign */
    private static JSONObject row(long createOn, String orderId, String contentType, double amount) {
        JSONObject row = new JSONObject(true);
        row.put("createOn", createOn);
        row.put("saleOrdersId", orderId);
        row.put("orderId", orderId);
        row.put("type", contentType);
        row.put("contentType", contentType);
        row.put("amount", amount);
        return row;
    }

    /** the coin bills (out as minus) and the withdrawals from the coins */
    static JSONArray coinRows(JSONObject user, JSONObject wallet, Store store) {
        JSONArray rows = new JSONArray();
        for (Object item : WalletRoutes.list(wallet, "coins")) {
            JSONObject coin = (JSONObject) item;
            double amount = coin.getDoubleValue("gloadNum");
            rows.add(row(coin.getLongValue("crtime"), coin.getString("objnum"), coin.getString("typeMes"),
                    coin.getIntValue("billType") == COIN_OUT ? -amount : amount));
        }
        for (Object item : withdrawals(wallet, WITHDRAW_COINS, WITHDRAW_COINS)) {
            JSONObject withdrawal = (JSONObject) item;
            rows.add(row(withdrawal.getLongValue("createOn"), withdrawal.getString("saleOrdersId"),
                    withdrawal.getString("type"), -withdrawal.getDoubleValue("amount")));
        }
        return rows;
    }

    /**
     * the silver of the red packets (given with their coin bill, objnum "R" + the order) and the silver taken
     * off the user's paid orders (minus)
     */
    static JSONArray silverRows(JSONObject user, JSONObject wallet, Store store) {
        JSONArray rows = new JSONArray();
        for (Object item : WalletRoutes.list(wallet, "coins")) {
            JSONObject coin = (JSONObject) item;
            String objnum = coin.getString("objnum");
            JSONObject order = objnum != null && objnum.startsWith("R") ? Store.find(store.orders, "dmId", objnum.substring(1)) : null;
            if (order != null) {
                rows.add(row(coin.getLongValue("crtime"), objnum.substring(1), coin.getString("typeMes"),
                        Routes.money(Routes.orderBean(order, store).getDoubleValue("paymentPrice") * PayRoutes.REWARD_SILVER_RATE)));
            }
        }
        for (Object item : store.orders) {
            JSONObject order = (JSONObject) item;
            if (order.getLongValue("buyerId") == user.getLongValue("dmId") && PayRoutes.paid(order)
                    && order.getLongValue("chargeTime") != 0 && order.getDoubleValue("deductionPrice") > 0) {
                rows.add(row(order.getLongValue("chargeTime"), String.valueOf(order.getLongValue("dmId")), "银花抵扣",
                        -order.getDoubleValue("deductionPrice")));
            }
        }
        return rows;
    }

    /**
     * needs the token; params startDate, endDate (yyyy-MM-dd); data [BillCheCon]: one row a day with
     * payments (dateTime: the day's first moment, message: how many, amount: their sum), newest first.
     */
    static Answer paymentMonthBill(Request request, Store store, JSONObject user) {
        JSONArray rows = days(BillRoutes::payments, request, store, user);
        if (rows == null) {
            return Answer.badParam();
        }
        JSONArray data = new JSONArray();
        JSONObject current = null;
        int count = 0;
        for (Object item : rows) {
            JSONObject row = (JSONObject) item;
            long dayStart = day(row.getLongValue("createOn")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            if (current == null || current.getLongValue("dateTime") != dayStart) {
                current = new JSONObject(true);
                current.put("dateTime", dayStart);
                current.put("amount", 0.0);
                data.add(current);
                count = 0;
            }
            count++;
            current.put("message", "消费" + count + "笔");
            current.put("amount", Routes.money(current.getDoubleValue("amount") + row.getDoubleValue("amount")));
        }
        return Answer.ok(data);
    }
}
