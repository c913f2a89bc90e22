// Stand-in for the app's back end: friends (contacts, follows, fans, phone search) and the sellers' coupons.
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FriendRoutes {

    /** the coupon has been given out as often as it was made (the app's 优惠券已经领取完毕) */
    static final int CODE_COUPON_GONE = 14;
    /** the user already holds as many of the coupon as one user may (优惠券重复领取) */
    static final int CODE_COUPON_LIMIT = 16;
    /** no such coupon (券不存在) */
    static final int CODE_NO_COUPON = 96;

    static void register(Map<String, Routes.Route> routes) {
        routes.put("v1.0/friend/findContactFriends", Routes.signedIn(FriendRoutes::contactFriends));
        routes.put("v1.0/friend/follow", Routes.signedIn(FriendRoutes::follow));
        routes.put("v1.0/friend/unfollow", Routes.signedIn(FriendRoutes::unfollow));
        routes.put("v1.0/friend/searchFans", Routes.signedIn(FriendRoutes::fans));
        routes.put("v1.0/friend/searchFollowing", Routes.signedIn(FriendRoutes::following));
        routes.put("v1.0/friend/searchPhoneExact", Routes.signedIn(FriendRoutes::phoneExact));
        routes.put("v1.0/friend/searchPhoneFuzzy", Routes.signedIn(FriendRoutes::phoneFuzzy));
        routes.put("v1.0/coupon/getCouponDetail", FriendRoutes::couponDetail);
        routes.put("v1.0/coupon/receiveCoupon", Routes.signedIn(FriendRoutes::receiveCoupon));
        routes.put("v1.0/share/getShareContent", FriendRoutes::shareContent);
        routes.put("v1.0/dynamic/publishDynamic", Routes.signedIn(FriendRoutes::publishDynamic));
        routes.put("v1.0/dynamic/getDynamicList", Routes.signedIn(FriendRoutes::dynamicList));
        routes.put("v1.0/dynamic/getUserDynamics", FriendRoutes::userDynamics);
        routes.put("v1.0/dynamic/deleteDynamic", Routes.signedIn(FriendRoutes::deleteDynamic));
        routes.put("v1.0/dynamic/praise", Routes.signedIn(FriendRoutes::praise));
        routes.put("v1.0/dynamic/cancelPraise", Routes.signedIn(FriendRoutes::cancelPraise));
        routes.put("v1.0/dynamic/getComments", FriendRoutes::comments);
        routes.put("v1.0/dynamic/addComment", Routes.signedIn(FriendRoutes::addComment));
        routes.put("v1.0/dynamic/replyComment", Routes.signedIn(FriendRoutes::addComment));
        routes.put("v1.0/dynamic/deleteComment", Routes.signedIn(FriendRoutes::deleteComment));
    }

    static boolean follows(Store store, long followerId, long userId) {
        for (int i = 0; i < store.follows.size(); i++) {
            JSONObject follow = store.follows.getJSONObject(i);
            if (follow.getLongValue("followerId") == followerId && follow.getLongValue("userId") == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user as the User bean reads it, with isFollower: whether the asking user follows them.
     */
    static JSONObject friend(JSONObject user, JSONObject me, Store store) {
        JSONObject bean = Store.publicUser(user);
        bean.put("isFollower", me != null && follows(store, me.getLongValue("dmId"), user.getLongValue("dmId")));
        return bean;
    }

    /**
     * needs the token; param phones (comma separated); data {users}: the registered users among the phones,
     * the asking user left out.
     */
    static Answer contactFriends(Request request, Store store, JSONObject me) {
        String phones = request.param("phones");
        if (phones == null) {
            return Answer.badParam();
        }
        JSONArray users = new JSONArray();
        for (String phone : phones.split(",")) {
            JSONObject user = Store.find(store.users, "mphonenum", phone.trim());
            if (user != null && user != me && !users.contains(friend(user, me, store))) {
                users.add(friend(user, me, store));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("users", users);
        return Answer.ok(data);
    }

    /**
     * needs the token; param userId; the asking user follows the user (once); data null.
     */
    static Answer follow(Request request, Store store, JSONObject me) {
        JSONObject user = store.user(request.intParam("userId", -1));
        if (user == null || user == me) {
            return Answer.error(Answer.CODE_NO_USER, "账户不存在");
        }
        if (!follows(store, me.getLongValue("dmId"), user.getLongValue("dmId"))) {
            JSONObject follow = new JSONObject(true);
            follow.put("followerId", me.getLongValue("dmId"));
            follow.put("userId", user.getLongValue("dmId"));
            follow.put("time", System.currentTimeMillis());
            store.follows.add(follow);
        }
        return Answer.ok(null);
    }

    /**
     * needs the token; param userId; the asking user no longer follows the user; data null.
     */
    static Answer unfollow(Request request, Store store, JSONObject me) {
        long userId = request.intParam("userId", -1);
        for (int i = store.follows.size() - 1; i >= 0; i--) {
            JSONObject follow = store.follows.getJSONObject(i);
            if (follow.getLongValue("followerId") == me.getLongValue("dmId") && follow.getLongValue("userId") == userId) {
                store.follows.remove(i);
            }
        }
        return Answer.ok(null);
    }

    static boolean matches(JSONObject user, String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        String nickname = user.getString("nickname");
        String phone = user.getString("mphonenum");
        return (nickname != null && nickname.contains(keyword)) || (phone != null && phone.contains(keyword));
    }

    /**
     * needs the token; params keyword (in the nickname or phone), page; data: a page of the users who
     * follow the asking user.
     */
    static Answer fans(Request request, Store store, JSONObject me) {
        return follows(request, store, me, true);
    }

    /**
     * needs the token; params keyword, page; data: a page of the users the asking user follows.
     */
    static Answer following(Request request, Store store, JSONObject me) {
        return follows(request, store, me, false);
    }

    private static Answer follows(Request request, Store store, JSONObject me, boolean fans) {
        long myId = me.getLongValue("dmId");
        List<JSONObject> users = new ArrayList<>();
        for (int i = 0; i < store.follows.size(); i++) {
            JSONObject follow = store.follows.getJSONObject(i);
            long own = follow.getLongValue(fans ? "userId" : "followerId");
            JSONObject user = store.user(follow.getLongValue(fans ? "followerId" : "userId"));
            if (own == myId && user != null && matches(user, request.param("keyword"))) {
                users.add(friend(user, me, store));
            }
        }
        return Routes.page(users, request.intParam("page", 1));
    }

    /**
     * needs the token; param phone; data {user} with that phone number.
     */
    static Answer phoneExact(Request request, Store store, JSONObject me) {
        JSONObject user = Store.find(store.users, "mphonenum", request.param("phone"));
        if (user == null) {
            return Answer.error(Answer.CODE_NO_USER, "账户不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("user", friend(user, me, store));
        return Answer.ok(data);
    }

    /**
     * needs the token; params phone (a part of the number), page; data: a page of the users whose phone
     * number holds it.
     */
    static Answer phoneFuzzy(Request request, Store store, JSONObject me) {
        String phone = request.param("phone");
        if (phone == null || phone.isEmpty()) {
            return Answer.badParam();
        }
        List<JSONObject> users = new ArrayList<>();
        for (int i = 0; i < store.users.size(); i++) {
            JSONObject user = store.users.getJSONObject(i);
            if (user.getString("mphonenum") != null && user.getString("mphonenum").contains(phone)) {
                users.add(friend(user, me, store));
            }
        }
        return Routes.page(users, request.intParam("page", 1));
    }

    /**
     * The coupon as the Coupon bean reads it: with its seller (user) and how many of it the asking user
     * holds (userPullNum).
     */
    static JSONObject couponBean(JSONObject coupon, JSONObject me, Store store) {
        JSONObject bean = new JSONObject(true);
        bean.putAll(coupon);
        bean.remove("sellerId");
        JSONObject seller = store.user(coupon.getLongValue("sellerId"));
        if (seller != null) {
            bean.put("user", Store.publicUser(seller));
        }
        bean.put("userPullNum", me == null ? 0 : pulls(store, coupon.getLongValue("dmId"), me.getLongValue("dmId")));
        return bean;
    }

    static int pulls(Store store, long couponId, long userId) {
        Integer count = store.couponPulls.get(couponId + "/" + userId);
        return count == null ? 0 : count;
    }

    /**
     * The seller's coupons, for the seller's User (the coupons field).
     */
    static JSONArray couponsOf(long sellerId, JSONObject me, Store store) {
        JSONArray coupons = new JSONArray();
        for (int i = 0; i < store.coupons.size(); i++) {
            JSONObject coupon = store.coupons.getJSONObject(i);
            if (coupon.getLongValue("sellerId") == sellerId) {
                JSONObject bean = couponBean(coupon, me, store);
                bean.remove("user");
                coupons.add(bean);
            }
        }
        return coupons;
    }

    /**
     * The user as getUserInfo gives it: with isFollower and their coupons.
     */
    static JSONObject withCoupons(JSONObject user, JSONObject me, Store store) {
        JSONObject bean = friend(user, me, store);
        bean.put("coupons", couponsOf(user.getLongValue("dmId"), me, store));
        return bean;
    }

    /**
     * param couponId; data: the coupon (Coupon).
     */
    static Answer couponDetail(Request request, Store store) {
        JSONObject coupon = Store.find(store.coupons, "dmId", request.intParam("couponId", -1));
        if (coupon == null) {
            return Answer.error(CODE_NO_COUPON, "券不存在");
        }
        return Answer.ok(couponBean(coupon, store.userOfToken(request.token), store));
    }

    /**
     * needs the token; params couponId, type (where it was got); one more of the coupon for the asking user
     * while some are left (pullNum < creatNum) and the user holds fewer than astrictNum of it; data {coupon}.
     */
    static Answer receiveCoupon(Request request, Store store, JSONObject me) {
        JSONObject coupon = Store.find(store.coupons, "dmId", request.intParam("couponId", -1));
        if (coupon == null) {
            return Answer.error(CODE_NO_COUPON, "券不存在");
        }
        long couponId = coupon.getLongValue("dmId");
        long myId = me.getLongValue("dmId");
        if (coupon.getIntValue("pullNum") >= coupon.getIntValue("creatNum")) {
            return Answer.error(CODE_COUPON_GONE, "优惠券已经领取完毕");
        }
        if (pulls(store, couponId, myId) >= coupon.getIntValue("astrictNum")) {
            return Answer.error(CODE_COUPON_LIMIT, "优惠券重复领取");
        }
        coupon.put("pullNum", coupon.getIntValue("pullNum") + 1);
        store.couponPulls.put(couponId + "/" + myId, pulls(store, couponId, myId) + 1);
        JSONObject data = new JSONObject(true);
        data.put("coupon", couponBean(coupon, me, store));
        return Answer.ok(data);
    }

    /**
     * params id, shareType (0: a user's card or a seller's page, 2: a coupon); data {shareMes}: the
     * ShareContent of a web page (shareType 0) with title, context, url and img.
     */
    static Answer shareContent(Request request, Store store) {
        long id = request.intParam("id", -1);
        JSONObject shareMes = new JSONObject(true);
        shareMes.put("shareType", 0);
        if (request.intParam("shareType", 0) == 2) {
            JSONObject coupon = Store.find(store.coupons, "dmId", id);
            JSONObject seller = coupon == null ? null : store.user(coupon.getLongValue("sellerId"));
            if (seller == null) {
                return Answer.error(CODE_NO_COUPON, "券不存在");
            }
            shareMes.put("title", seller.getString("nickname") + "：" + coupon.getString("name"));
            shareMes.put("context", coupon.getString("rulesString"));
            shareMes.put("url", "{base}/share/coupon/" + id);
            shareMes.put("img", seller.getString("headimg"));
        } else {
            JSONObject user = store.user(id);
            if (user == null) {
                return Answer.error(Answer.CODE_NO_USER, "账户不存在");
            }
            shareMes.put("title", user.getString("nickname"));
            shareMes.put("context", user.getString("signat"));
            shareMes.put("url", "{base}/share/user/" + id);
            shareMes.put("img", user.getString("headimg"));
        }
        JSONObject data = new JSONObject(true);
        data.put("shareMes", shareMes);
        return Answer.ok(data);
    }

    static JSONObject praiseOf(Store store, long dynamicId, long userId) {
        for (int i = 0; i < store.praises.size(); i++) {
            JSONObject praise = store.praises.getJSONObject(i);
            if (praise.getLongValue("dynamicId") == dynamicId && praise.getLongValue("userId") == userId) {
                return praise;
            }
        }
        return null;
    }

    /**
     * The dynamic as the UserDynamic bean reads it: its user, the image URLs, its coupon, the praise and
     * comment counts and whether the asking user praised it.
     */
    static JSONObject dynamicBean(JSONObject dynamic, JSONObject me, Store store) {
        long dynamicId = dynamic.getLongValue("dmId");
        JSONObject bean = new JSONObject(true);
        bean.put("dmId", dynamicId);
        bean.put("user", Store.publicUser(store.user(dynamic.getLongValue("userId"))));
        bean.put("publish", dynamic.getIntValue("publish"));
        bean.put("content", dynamic.getString("content"));
        JSONArray imgs = new JSONArray();
        JSONArray keys = dynamic.getJSONArray("imgs");
        for (int i = 0; i < keys.size(); i++) {
            imgs.add("{base}/oss/" + store.oss.getString("bucketTwo") + "/" + Routes.urlPath(keys.getString(i)));
        }
        bean.put("imgs", imgs);
        JSONObject coupon = Store.find(store.coupons, "dmId", dynamic.getLongValue("couponId"));
        if (coupon != null) {
            bean.put("coupon", couponBean(coupon, me, store));
        }
        bean.put("crtime", dynamic.getLongValue("crtime"));
        JSONObject count = new JSONObject(true);
        int praises = 0;
        for (int i = 0; i < store.praises.size(); i++) {
            praises += store.praises.getJSONObject(i).getLongValue("dynamicId") == dynamicId ? 1 : 0;
        }
        int comments = 0;
        for (int i = 0; i < store.comments.size(); i++) {
            comments += store.comments.getJSONObject(i).getLongValue("dynamicId") == dynamicId ? 1 : 0;
        }
        count.put("praiseCount", praises);
        count.put("commentCount", comments);
        bean.put("dynamicCount", count);
        bean.put("isPraise", me != null && praiseOf(store, dynamicId, me.getLongValue("dmId")) != null);
        return bean;
    }

    /**
     * needs the token; params content and hasImage 1 with images (the object keys in bucketTwo, comma
     * separated, each uploaded), or couponId (a coupon the user got); data: the new dynamic (UserDynamic).
     */
    static Answer publishDynamic(Request request, Store store, JSONObject me) {
        String content = request.param("content");
        JSONArray imgs = new JSONArray();
        if (request.intParam("hasImage", 0) == 1) {
            String images = request.param("images");
            for (String key : images == null ? new String[0] : images.split(",")) {
                if (!store.objects.containsKey(store.oss.getString("bucketTwo") + "/" + key) || imgs.contains(key)) {
                    return Answer.error(Answer.CODE_NO_IMAGE, "图片未上传");
                }
                imgs.add(key);
            }
        }
        long couponId = request.intParam("couponId", 0);
        if (couponId != 0 && pulls(store, couponId, me.getLongValue("dmId")) == 0) {
            return Answer.error(101, "优惠券错误 你没有这张优惠券不能发布");
        }
        if ((content == null || content.trim().isEmpty()) && imgs.isEmpty() && couponId == 0) {
            return Answer.badParam();
        }
        JSONObject dynamic = new JSONObject(true);
        dynamic.put("dmId", ++store.lastSocialId);
        dynamic.put("userId", me.getLongValue("dmId"));
        dynamic.put("publish", 1);
        dynamic.put("content", content);
        dynamic.put("imgs", imgs);
        dynamic.put("couponId", couponId);
        dynamic.put("crtime", System.currentTimeMillis());
        store.dynamics.add(dynamic);
        return Answer.ok(dynamicBean(dynamic, me, store));
    }

    private static Answer dynamics(Request request, Store store, JSONObject me, List<Long> userIds) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < store.dynamics.size(); i++) {
            JSONObject dynamic = store.dynamics.getJSONObject(i);
            if (userIds.contains(dynamic.getLongValue("userId"))) {
                list.add(dynamicBean(dynamic, me, store));
            }
        }
        Collections.reverse(list);
        return Routes.page(list, request.intParam("page", 1));
    }

    /**
     * needs the token; param page; data: a page of the dynamics of the asking user and the users they
     * follow, the newest first.
     */
    static Answer dynamicList(Request request, Store store, JSONObject me) {
        List<Long> userIds = new ArrayList<>();
        userIds.add(me.getLongValue("dmId"));
        for (int i = 0; i < store.follows.size(); i++) {
            JSONObject follow = store.follows.getJSONObject(i);
            if (follow.getLongValue("followerId") == me.getLongValue("dmId")) {
                userIds.add(follow.getLongValue("userId"));
            }
        }
        return dynamics(request, store, me, userIds);
    }

    /**
     * params userId, page; data: a page of the user's dynamics, the newest first.
     */
    static Answer userDynamics(Request request, Store store) {
        JSONObject user = store.user(request.intParam("userId", -1));
        if (user == null) {
            return Answer.error(Answer.CODE_NO_USER, "账户不存在");
        }
        List<Long> userIds = new ArrayList<>();
        userIds.add(user.getLongValue("dmId"));
        return dynamics(request, store, store.userOfToken(request.token), userIds);
    }

    /**
     * needs the token; param dynamicId (the asking user's own); the dynamic goes with its comments and
     * praises; data null.
     */
    static Answer deleteDynamic(Request request, Store store, JSONObject me) {
        JSONObject dynamic = Store.find(store.dynamics, "dmId", request.intParam("dynamicId", -1));
        if (dynamic == null || dynamic.getLongValue("userId") != me.getLongValue("dmId")) {
            return Answer.badParam();
        }
        store.dynamics.remove(dynamic);
        long dynamicId = dynamic.getLongValue("dmId");
        for (JSONArray items : new JSONArray[]{store.comments, store.praises}) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.getJSONObject(i).getLongValue("dynamicId") == dynamicId) {
                    items.remove(i);
                }
            }
        }
        return Answer.ok(null);
    }

    /**
     * needs the token; param dynamicId; the asking user praises it (once); data null.
     */
    static Answer praise(Request request, Store store, JSONObject me) {
        JSONObject dynamic = Store.find(store.dynamics, "dmId", request.intParam("dynamicId", -1));
        if (dynamic == null) {
            return Answer.badParam();
        }
        if (praiseOf(store, dynamic.getLongValue("dmId"), me.getLongValue("dmId")) == null) {
            JSONObject praise = new JSONObject(true);
            praise.put("dynamicId", dynamic.getLongValue("dmId"));
            praise.put("userId", me.getLongValue("dmId"));
            store.praises.add(praise);
        }
        return Answer.ok(null);
    }

    /**
     * needs the token; param dynamicId; the asking user's praise of it is taken back; data null.
     */
    static Answer cancelPraise(Request request, Store store, JSONObject me) {
        store.praises.remove(praiseOf(store, request.intParam("dynamicId", -1), me.getLongValue("dmId")));
        return Answer.ok(null);
    }

    /**
     * The comment as the Comments bean reads it: puser the writer, buser the user answered in a reply.
     */
    static JSONObject commentBean(JSONObject comment, Store store) {
        JSONObject bean = new JSONObject(true);
        bean.put("dmId", comment.getLongValue("dmId"));
        bean.put("content", comment.getString("content"));
        bean.put("crtime", comment.getLongValue("crtime"));
        JSONObject writer = store.user(comment.getLongValue("userId"));
        JSONObject puser = new JSONObject(true);
        puser.put("dmId", writer.getLongValue("dmId"));
        puser.put("nickname", writer.getString("nickname"));
        puser.put("headimg", writer.getString("headimg"));
        puser.put("userType", writer.getIntValue("userType"));
        bean.put("puser", puser);
        JSONObject receiver = store.user(comment.getLongValue("receiverId"));
        if (comment.getLongValue("replyTo") != 0 && receiver != null) {
            JSONObject buser = new JSONObject(true);
            buser.put("nickname", receiver.getString("nickname"));
            bean.put("buser", buser);
        }
        return bean;
    }

    /**
     * params dynamicId, page; data: a page of its comments, the newest first.
     */
    static Answer comments(Request request, Store store) {
        long dynamicId = request.intParam("dynamicId", -1);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < store.comments.size(); i++) {
            JSONObject comment = store.comments.getJSONObject(i);
            if (comment.getLongValue("dynamicId") == dynamicId) {
                list.add(commentBean(comment, store));
            }
        }
        Collections.reverse(list);
        return Routes.page(list, request.intParam("page", 1));
    }

    /**
     * needs the token; params receiverId, content, dynamicId and, for a reply, commentId (the comment
     * answered, on the same dynamic); data: the new comment (Comments).
     */
    static Answer addComment(Request request, Store store, JSONObject me) {
        JSONObject dynamic = Store.find(store.dynamics, "dmId", request.intParam("dynamicId", -1));
        String content = request.param("content");
        if (dynamic == null || content == null || content.trim().isEmpty()) {
            return Answer.badParam();
        }
        long replyTo = request.intParam("commentId", 0);
        JSONObject answered = replyTo == 0 ? null : Store.find(store.comments, "dmId", replyTo);
        if (replyTo != 0 && (answered == null || answered.getLongValue("dynamicId") != dynamic.getLongValue("dmId"))) {
            return Answer.badParam();
        }
        JSONObject comment = new JSONObject(true);
        comment.put("dmId", ++store.lastSocialId);
        comment.put("dynamicId", dynamic.getLongValue("dmId"));
        comment.put("userId", me.getLongValue("dmId"));
        comment.put("receiverId", answered != null ? answered.getLongValue("userId") : dynamic.getLongValue("userId"));
        comment.put("replyTo", replyTo);
        comment.put("content", content);
        comment.put("crtime", System.currentTimeMillis());
        store.comments.add(comment);
        return Answer.ok(commentBean(comment, store));
    }

    /**
     * needs the token; param commentId: one the asking user wrote or one on their dynamic; data null.
     */
    static Answer deleteComment(Request request, Store store, JSONObject me) {
        JSONObject comment = Store.find(store.comments, "dmId", request.intParam("commentId", -1));
        JSONObject dynamic = comment == null ? null : Store.find(store.dynamics, "dmId", comment.getLongValue("dynamicId"));
        long myId = me.getLongValue("dmId");
        if (comment == null || (comment.getLongValue("userId") != myId
                && (dynamic == null || dynamic.getLongValue("userId") != myId))) {
            return Answer.badParam();
        }
        store.comments.remove(comment);
        return Answer.ok(null);
    }
}
