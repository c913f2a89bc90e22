// Stand-in for the app's back end: the consumption bills (bill type 6, 消费; type 7, the balance's
// movements), built from the user's orders paid by wallet. The withdrawal bill (type 2) is in WalletRoutes.
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

public class BillRoutes {

    /** BillDayDetail.sourceType of money going out (DayBillViewPurse type 7 shows it with "-") */
    static final int SOURCE_OUT = 2;

    static void register(Map<String, Routes.Route> routes) {
        routes.put("v1.0/bill/getHuafeiDayBill", BillRoutes::paymentDayBill);
        routes.put("v1.0/bill/getHuafeiDayExpense", BillRoutes::paymentDayBill);
        routes.put("v1.0/bill/getConsumptionMonthBill", BillRoutes::paymentMonthBill);
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The user's orders paid by wallet from startDate to endDate (yyyy-MM-dd, both days included) as
     * BillDayDetail rows, newest first; null when the dates do not parse.
     */
    static JSONArray payments(JSONObject user, Request request, Store store) {
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(request.param("startDate"));
            end = LocalDate.parse(request.param("endDate"));
        } catch (RuntimeException e) {
            return null;
        }
        JSONArray rows = new JSONArray();
        for (Object item : store.orders) {
            JSONObject order = (JSONObject) item;
            long paidOn = order.getLongValue("chargeTime");
            if (order.getLongValue("buyerId") != user.getLongValue("dmId") || order.getIntValue("payType") != 1
                    || paidOn == 0 || !PayRoutes.paid(order) || day(paidOn).isBefore(start) || day(paidOn).isAfter(end)) {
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
        rows.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("createOn"), ((JSONObject) a).getLongValue("createOn")));
        return rows;
    }

    /**
     * needs the token; params startDate, endDate (yyyy-MM-dd), page (from 1, PAGE_SIZE a page); data BillDay
     * {list: [BillDayDetail]}: the payments of those days, newest first.
     */
    static Answer paymentDayBill(Request request, Store store) {
        JSONObject user = store.userOfToken(request.token);
        if (user == null) {
            return Answer.tokenExpired();
        }
        JSONArray rows = payments(user, request, store);
        if (rows == null) {
            return Answer.badParam();
        }
        int page = Math.max(1, request.intParam("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * Routes.PAGE_SIZE; i < rows.size() && i < page * Routes.PAGE_SIZE; i++) {
            list.add(rows.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Answer.ok(data);
    }

    /**
     * needs the token; params startDate, endDate (yyyy-MM-dd); data [BillCheCon]: one row a day with
     * payments (dateTime: the day's first moment, message: how many, amount: their sum), newest first.
     */
    static Answer paymentMonthBill(Request request, Store store) {
        JSONObject user = store.userOfToken(request.token);
        if (user == null) {
            return Answer.tokenExpired();
        }
        JSONArray rows = payments(user, request, store);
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
