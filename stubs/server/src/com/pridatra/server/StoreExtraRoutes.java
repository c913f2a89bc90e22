// Stand-in for the app's back end: shipping addresses, favourite shops, store details, appraisals and complaints.
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StoreExtraRoutes {

    static final int CODE_FAILED = 95;
    static final int CODE_NO_STORE = 135;
    /** orderStatus of a finished order, the only one that can be appraised */
    static final int ORDER_DONE = 0;
    static final int WEEK_DAYS = 7;
    static final long DAY = 24 * 60 * 60 * 1000L;

    static void register(Map<String, Routes.Route> routes) {
        routes.put("v1.0/user/getReceivingInfo", Routes.signedIn(StoreExtraRoutes::addresses));
        routes.put("v1.0/user/addOrUpdateReceivingInfo", Routes.signedIn(StoreExtraRoutes::saveAddress));
        routes.put("v1.0/user/removeReceivingInfo", Routes.signedIn(StoreExtraRoutes::removeAddress));
        routes.put("v1.1/user/saveFavoriteShops", Routes.signedIn(StoreExtraRoutes::saveFavorite));
        routes.put("v1.1/user/deleteFavoriteShops", Routes.signedIn(StoreExtraRoutes::deleteFavorite));
        routes.put("v1.1/user/favoriteShopsList", Routes.signedIn(StoreExtraRoutes::favorites));
        routes.put("v1.0/store/getStoreInfo", StoreExtraRoutes::storeInfo);
        routes.put("v1.0/apppraisal/getAppraisalLabel", StoreExtraRoutes::appraisalLabels);
        routes.put("v1.0/apppraisal/subAppraisal", Routes.signedIn(StoreExtraRoutes::subAppraisal));
        routes.put("v1.0/apppraisal/getAppraisalList", StoreExtraRoutes::appraisalList);
        routes.put("v1.0/apppraisal/weekStartLevel", StoreExtraRoutes::weekLevels);
        routes.put("v1.0/apppraisal/appriaseLabel", StoreExtraRoutes::labelCounts);
        routes.put("v1.0/userComplaints/getUserComplaintsType", StoreExtraRoutes::complaintTypes);
        routes.put("v1.0/userComplaints/subUserComplaints", Routes.signedIn(StoreExtraRoutes::subComplaint));
    }

    /**
     * needs the token; path /1 (the only value the app sends); data: the user's addresses (RecieverAddress),
     * the default one first, then oldest first.
     */
    static Answer addresses(Request request, Store store, JSONObject user) {
        return Answer.ok(addressList(store, user.getLongValue("dmId")));
    }

    static JSONArray addressList(Store store, long userId) {
        List<JSONObject> own = new ArrayList<>();
        for (int i = 0; i < store.addresses.size(); i++) {
            JSONObject address = store.addresses.getJSONObject(i);
            if (address.getLongValue("userId") == userId) {
                own.add(address);
            }
        }
        Collections.sort(own, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (a.getBooleanValue("isDefault") != b.getBooleanValue("isDefault")) {
                    return a.getBooleanValue("isDefault") ? -1 : 1;
                }
                return Long.compare(a.getLongValue("dmId"), b.getLongValue("dmId"));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject address : own) {
            JSONObject bean = new JSONObject(true);
            bean.putAll(address);
            bean.remove("userId");
            list.add(bean);
        }
        return list;
    }

    /**
     * needs the token; params addressId (0: a new address), sex (0 female, 1 male, -1 unchanged), name,
     * phone, address, houseNumber (absent: unchanged; all needed for a new one), longitude, latitude, pno
     * (optional), isDefault (1 makes it the default, -1 unchanged); a user's first address is the default;
     * data: the address.
     */
    static Answer saveAddress(Request request, Store store, JSONObject user) {
        long userId = user.getLongValue("dmId");
        long addressId = request.intParam("addressId", -1);
        int sex = request.intParam("sex", -1);
        String phone = request.param("phone");
        if (phone != null && !Routes.isMobile(phone)) {
            return Answer.badMobile();
        }
        if (addressId < 0 || sex < -1 || sex > 1) {
            return Answer.badParam();
        }
        String[] required = {"name", "phone", "address", "houseNumber"};
        JSONObject address;
        if (addressId == 0) {
            for (String text : required) {
                String value = request.param(text);
                if (value == null || value.trim().isEmpty()) {
                    return Answer.badParam();
                }
            }
            address = new JSONObject(true);
            address.put("dmId", nextId(store.addresses));
            address.put("userId", userId);
            address.put("sex", sex < 0 ? 1 : sex);
            address.put("isDefault", addressList(store, userId).isEmpty());
            store.addresses.add(address);
        } else {
            address = Store.find(store.addresses, "dmId", addressId);
            if (address == null || address.getLongValue("userId") != userId) {
                return Answer.error(CODE_FAILED, "操作失败");
            }
            if (sex >= 0) {
                address.put("sex", sex);
            }
        }
        for (String text : new String[]{"name", "phone", "address", "houseNumber", "pno"}) {
            String value = request.param(text);
            if (value != null && !value.trim().isEmpty()) {
                address.put(text, value);
            }
        }
        double longitude = request.doubleParam("longitude", Double.NaN);
        double latitude = request.doubleParam("latitude", Double.NaN);
        if (Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90) {
            address.put("longitude", longitude);
            address.put("latitude", latitude);
        }
        if (request.intParam("isDefault", -1) == 1) {
            for (int i = 0; i < store.addresses.size(); i++) {
                JSONObject other = store.addresses.getJSONObject(i);
                if (other.getLongValue("userId") == userId) {
                    other.put("isDefault", other == address);
                }
            }
        }
        JSONObject bean = new JSONObject(true);
        bean.putAll(address);
        bean.remove("userId");
        return Answer.ok(bean);
    }

    /**
     * needs the token; param addressId (one of the user's); removes it; when it was the default, the oldest
     * address left becomes the default; data null.
     */
    static Answer removeAddress(Request request, Store store, JSONObject user) {
        long userId = user.getLongValue("dmId");
        JSONObject address = Store.find(store.addresses, "dmId", request.intParam("addressId", -1));
        if (address == null || address.getLongValue("userId") != userId) {
            return Answer.error(CODE_FAILED, "操作失败");
        }
        store.addresses.remove(address);
        JSONArray left = addressList(store, userId);
        if (address.getBooleanValue("isDefault") && !left.isEmpty()) {
            Store.find(store.addresses, "dmId", left.getJSONObject(0).getLongValue("dmId")).put("isDefault", true);
        }
        return Answer.ok(null);
    }

    /**
     * needs the token; path /{storeId} (sellerStore.dmId); keeps the shop among the user's favourites (once);
     * data null.
     */
    static Answer saveFavorite(Request request, Store store, JSONObject user) {
        long storeId = segmentId(request);
        if (sellerOfStore(store, storeId) == null) {
            return Answer.error(CODE_NO_STORE, "商家没有开通店铺");
        }
        if (!isFavorite(store, user.getLongValue("dmId"), storeId)) {
            JSONObject favorite = new JSONObject(true);
            favorite.put("userId", user.getLongValue("dmId"));
            favorite.put("storeId", storeId);
            favorite.put("crtime", System.currentTimeMillis());
            store.favoriteShops.add(favorite);
        }
        return Answer.ok(null);
    }

    /**
     * needs the token; path /{storeId}; takes the shop off the user's favourites; data null.
     */
    static Answer deleteFavorite(Request request, Store store, JSONObject user) {
        long storeId = segmentId(request);
        for (int i = 0; i < store.favoriteShops.size(); i++) {
            JSONObject favorite = store.favoriteShops.getJSONObject(i);
            if (favorite.getLongValue("userId") == user.getLongValue("dmId") && favorite.getLongValue("storeId") == storeId) {
                store.favoriteShops.remove(i);
                return Answer.ok(null);
            }
        }
        return Answer.error(CODE_FAILED, "操作失败");
    }

    /**
     * needs the token; data: the user's favourite shops as their sellers {dmId, nickname, headimg}, the
     * latest first.
     */
    static Answer favorites(Request request, Store store, JSONObject user) {
        JSONArray list = new JSONArray();
        for (int i = store.favoriteShops.size() - 1; i >= 0; i--) {
            JSONObject favorite = store.favoriteShops.getJSONObject(i);
            JSONObject seller = sellerOfStore(store, favorite.getLongValue("storeId"));
            if (favorite.getLongValue("userId") == user.getLongValue("dmId") && seller != null) {
                JSONObject bean = new JSONObject(true);
                bean.put("dmId", seller.getLongValue("dmId"));
                bean.put("nickname", seller.getString("nickname"));
                bean.put("headimg", seller.getString("headimg"));
                list.add(bean);
            }
        }
        return Answer.ok(list);
    }

    /**
     * Whether the user keeps the store (sellerStore.dmId) among the favourite shops; what a store answer
     * tells as is_not.
     */
    static boolean isFavorite(Store store, long userId, long storeId) {
        for (int i = 0; i < store.favoriteShops.size(); i++) {
            JSONObject favorite = store.favoriteShops.getJSONObject(i);
            if (favorite.getLongValue("userId") == userId && favorite.getLongValue("storeId") == storeId) {
                return true;
            }
        }
        return false;
    }

    /**
     * path /{sellerId}; data {categorysName: the seller's industries, comma separated, serviceTime}.
     */
    static Answer storeInfo(Request request, Store store) {
        JSONObject seller = store.user(segmentId(request));
        if (seller == null || seller.getJSONObject("sellerStore") == null) {
            return Answer.error(CODE_NO_STORE, "商家没有开通店铺");
        }
        StringBuilder names = new StringBuilder();
        JSONArray categorys = seller.getJSONArray("categorys");
        for (int i = 0; categorys != null && i < categorys.size(); i++) {
            names.append(i > 0 ? "," : "").append(categorys.getJSONObject(i).getString("name"));
        }
        JSONObject data = new JSONObject(true);
        data.put("categorysName", names.toString());
        data.put("serviceTime", seller.getString("serviceTime"));
        return Answer.ok(data);
    }

    /**
     * data: the labels a buyer can give an order [{keyValue}].
     */
    static Answer appraisalLabels(Request request, Store store) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < store.appraisalLabels.size(); i++) {
            JSONObject label = new JSONObject(true);
            label.put("keyValue", store.appraisalLabels.getString(i));
            list.add(label);
        }
        return Answer.ok(list);
    }

    /**
     * needs the token; params orderId (a finished order of the user, not appraised yet), sellerId (its
     * seller), orderLevel (0 to 5), orderLabel (the chosen labels, comma separated, not empty), message
     * (optional), userName; keeps the appraisal; data: it, as sent.
     */
    static Answer subAppraisal(Request request, Store store, JSONObject user) {
        JSONObject order = Store.find(store.orders, "dmId", request.intParam("orderId", -1));
        double level = request.doubleParam("orderLevel", -1);
        String label = request.param("orderLabel");
        if (order == null || order.getLongValue("buyerId") != user.getLongValue("dmId")
                || order.getLongValue("sellerId") != request.intParam("sellerId", -1)
                || level < 0 || level > 5 || label == null || label.replace(",", "").trim().isEmpty()) {
            return Answer.badParam();
        }
        if (order.getIntValue("orderStatus") != ORDER_DONE || Store.find(store.appraisals, "orderId", order.getLongValue("dmId")) != null) {
            return Answer.error(CODE_FAILED, "操作失败");
        }
        JSONObject appraisal = new JSONObject(true);
        appraisal.put("dmId", nextId(store.appraisals));
        appraisal.put("orderId", order.getLongValue("dmId"));
        appraisal.put("sellerId", order.getLongValue("sellerId"));
        appraisal.put("userId", user.getLongValue("dmId"));
        String userName = request.param("userName");
        appraisal.put("userName", userName != null ? userName : user.getString("nickname"));
        appraisal.put("orderLevel", level);
        appraisal.put("orderLabel", label);
        appraisal.put("message", request.param("message"));
        appraisal.put("crtime", System.currentTimeMillis());
        store.appraisals.add(appraisal);
        JSONObject data = new JSONObject(true);
        data.put("userCode", String.valueOf(user.getLongValue("dmId")));
        data.put("userName", appraisal.getString("userName"));
        data.put("orderId", String.valueOf(order.getLongValue("dmId")));
        data.put("sellerId", String.valueOf(order.getLongValue("sellerId")));
        data.put("orderLevel", String.valueOf(level));
        data.put("message", appraisal.getString("message"));
        data.put("orderLabel", label);
        return Answer.ok(data);
    }

    /**
     * path /{sellerId}/{page from 1}; data: a page of the seller's appraisals {userName, orderLevel,
     * orderLabel, message}, the latest first.
     */
    static Answer appraisalList(Request request, Store store) {
        long sellerId = segmentId(request);
        int page = request.segments.size() > 1 && request.segments.get(1).matches("\\d+")
                ? Integer.parseInt(request.segments.get(1)) : 1;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject appraisal : appraisalsOf(store, sellerId)) {
            JSONObject bean = new JSONObject(true);
            bean.put("userName", appraisal.getString("userName"));
            bean.put("orderLevel", String.valueOf(appraisal.getDoubleValue("orderLevel")));
            bean.put("orderLabel", appraisal.getString("orderLabel"));
            bean.put("message", appraisal.getString("message"));
            list.add(0, bean);
        }
        return Routes.page(list, page);
    }

    /**
     * param sellerId; data: one {orderLevel} for each of the last seven days, the oldest first: the rounded
     * average level of the seller's appraisals of that day, 0 without any.
     */
    static Answer weekLevels(Request request, Store store) {
        long sellerId = request.intParam("sellerId", -1);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        double[] sums = new double[WEEK_DAYS];
        int[] counts = new int[WEEK_DAYS];
        for (JSONObject appraisal : appraisalsOf(store, sellerId)) {
            long index = WEEK_DAYS - 1 + Math.floorDiv(appraisal.getLongValue("crtime") - today, DAY);
            if (index >= 0 && index < WEEK_DAYS) {
                int i = (int) index;
                sums[i] += appraisal.getDoubleValue("orderLevel");
                counts[i]++;
            }
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < WEEK_DAYS; i++) {
            JSONObject level = new JSONObject(true);
            level.put("orderLevel", counts[i] == 0 ? 0 : Math.round(sums[i] / counts[i]));
            list.add(level);
        }
        return Answer.ok(list);
    }

    /**
     * param sellerId; data: how often each label was given to the seller [{label, count}], in the order the
     * labels were first given.
     */
    static Answer labelCounts(Request request, Store store) {
        JSONArray list = new JSONArray();
        for (JSONObject appraisal : appraisalsOf(store, request.intParam("sellerId", -1))) {
            for (String label : appraisal.getString("orderLabel").split(",")) {
                if (label.trim().isEmpty()) {
                    continue;
                }
                JSONObject count = Store.find(list, "label", label.trim());
                if (count == null) {
                    count = new JSONObject(true);
                    count.put("label", label.trim());
                    count.put("count", 0);
                    list.add(count);
                }
                count.put("count", count.getIntValue("count") + 1);
            }
        }
        return Answer.ok(list);
    }

    /**
     * data: the complaint types [{id, value}]; the last one is "other", told in words.
     */
    static Answer complaintTypes(Request request, Store store) {
        return Answer.ok(store.complaintTypes);
    }

    /**
     * needs the token; params storeId (the seller's dmId; the seller's own name is kept), complainType (a type id),
     * complaintContent (the words of "other"), registePhone (a mobile), detailsComplaints, complaintImage
     * (object keys, comma separated; optional); keeps the complaint; data null.
     */
    static Answer subComplaint(Request request, Store store, JSONObject user) {
        String type = request.param("complainType");
        String content = request.param("complaintContent");
        String phone = request.param("registePhone");
        JSONObject seller = store.user(request.intParam("storeId", -1));
        if (seller == null || seller.getJSONObject("sellerStore") == null) {
            return Answer.error(CODE_NO_STORE, "商家没有开通店铺");
        }
        if ((type == null || Store.find(store.complaintTypes, "id", type) == null) && (content == null || content.trim().isEmpty())) {
            return Answer.badParam();
        }
        if (phone == null || !Routes.isMobile(phone)) {
            return Answer.badMobile();
        }
        JSONObject complaint = new JSONObject(true);
        complaint.put("dmId", nextId(store.complaints));
        complaint.put("userId", user.getLongValue("dmId"));
        complaint.put("storeId", seller.getLongValue("dmId"));
        complaint.put("storeName", seller.getString("nickname"));
        complaint.put("complainType", type);
        complaint.put("complaintContent", content);
        complaint.put("registePhone", phone);
        complaint.put("detailsComplaints", request.param("detailsComplaints"));
        complaint.put("complaintImage", request.param("complaintImage"));
        complaint.put("crtime", System.currentTimeMillis());
        store.complaints.add(complaint);
        return Answer.ok(null);
    }

    static List<JSONObject> appraisalsOf(Store store, long sellerId) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < store.appraisals.size(); i++) {
            if (store.appraisals.getJSONObject(i).getLongValue("sellerId") == sellerId) {
                list.add(store.appraisals.getJSONObject(i));
            }
        }
        return list;
    }

    /**
     * The seller user whose sellerStore has the dmId, or null.
     */
    static JSONObject sellerOfStore(Store store, long storeId) {
        for (int i = 0; i < store.users.size(); i++) {
            JSONObject sellerStore = store.users.getJSONObject(i).getJSONObject("sellerStore");
            if (sellerStore != null && sellerStore.getLongValue("dmId") == storeId) {
                return store.users.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The first path segment as an id, -1 when there is none.
     */
    static long segmentId(Request request) {
        return !request.segments.isEmpty() && request.segments.get(0).matches("\\d+") ? Long.parseLong(request.segments.get(0)) : -1;
    }

    static long nextId(JSONArray array) {
        long max = 0;
        for (int i = 0; i < array.size(); i++) {
            max = Math.max(max, array.getJSONObject(i).getLongValue("dmId"));
        }
        return max + 1;
    }
}
