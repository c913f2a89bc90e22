// Stand-in for the app's back end: the coupons the user holds (ActivityMyCoupon2).
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class CouponRoutes {

    static void register(Map<String, Routes.Route> routes) {
        routes.put("v1.0/coupon/getMyCoupons", Routes.signedIn(CouponRoutes::myCoupons));
    }

    /**
     * needs the token; data: the coupons the user got through receiveCoupon (Coupon).
     */
    static Answer myCoupons(Request request, Store store, JSONObject me) {
        JSONArray coupons = new JSONArray();
        for (int i = 0; i < store.coupons.size(); i++) {
            JSONObject coupon = store.coupons.getJSONObject(i);
            if (FriendRoutes.pulls(store, coupon.getLongValue("dmId"), me.getLongValue("dmId")) > 0) {
                coupons.add(FriendRoutes.couponBean(coupon, me, store));
            }
        }
        return Answer.ok(coupons);
    }
}
