// Stand-in for the app's back end: the state in memory (seeded from data.json) and the lookups the routes share.
package com.pridatra.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

    final JSONArray configs;
    final JSONArray categories;
    final JSONArray banners;
    final JSONArray users;
    final JSONArray goodsCategories;
    final JSONArray goods;
    final JSONArray addresses;
    final JSONArray wallets;
    final JSONArray orders;
    /** the main categories' sub categories (parentId = categoryId) */
    final JSONArray subCategories;
    /** searched keywords and how often: {tagName, count} */
    final JSONArray hotTags;
    final JSONArray favoriteShops;
    final JSONArray appraisalLabels;
    final JSONArray appraisals;
    final JSONArray complaintTypes;
    final JSONArray complaints;
    /** the object storage the app uploads to: key, secret (plain), bucketOne, bucketTwo */
    final JSONObject oss;
    /** the phone-card shop (PhoneCardRoutes): numbers, direct stores, recharges, the agreement text */
    final JSONObject phoneCards;
    /** token -> user dmId */
    final Map<String, Long> tokens = new HashMap<>();
    /** mobile -> the last auth code given for register / reset password */
    final Map<String, String> authCodes = new HashMap<>();
    /** mobile -> the last code given for setting the pay password */
    final Map<String, String> payCodes = new HashMap<>();
    /** "bucket/key" -> the bytes uploaded there, and their content type */
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, String> objectTypes = new HashMap<>();
    /** user dmId -> the real-name application (AuthRoutes) */
    final Map<Long, JSONObject> personAuths = new HashMap<>();
    /** who follows whom: {followerId, userId, time} (FriendRoutes) */
    final JSONArray follows;
    /** the sellers' coupons: the Coupon bean's fields and sellerId (FriendRoutes) */
    final JSONArray coupons;
    /** the supermarket: storage centres (the CczxidBean shape), goods with their skus, hot search words */
    final JSONArray smCenters;
    final JSONArray smGoods;
    final JSONArray smHotWords;
    /** the users' dynamics: {dmId, userId, publish, content, imgs, couponId, crtime} (FriendRoutes) */
    final JSONArray dynamics = new JSONArray();
    /** comments on dynamics: {dmId, dynamicId, userId, receiverId, replyTo (a comment id or 0), content, crtime} */
    final JSONArray comments = new JSONArray();
    /** praises of dynamics: {dynamicId, userId} */
    final JSONArray praises = new JSONArray();
    /** the last id given to a dynamic or comment */
    long lastSocialId = 1000;
    /** "couponId/userId" -> how many of the coupon the user got */
    final Map<String, Integer> couponPulls = new HashMap<>();
    /** the cross-border shop's goods: {dmId, goodName, price, costPrice, goodsNumber, mainPicture, onSale} (HaiTaoRoutes) */
    final JSONArray htGoods;
    /** the cross-border shop's official messages: {title, content, crtime} */
    final JSONArray htMessages;
    /** refund applications of cross-border orders: {dmId, orderId, reason, choice, express, expressCode, deliverTime} */
    final JSONArray htApplies = new JSONArray();
    private final SecureRandom random = new SecureRandom();

    Store(File seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        configs = list(seed, "configs");
        categories = list(seed, "categories");
        banners = list(seed, "banners");
        users = list(seed, "users");
        goodsCategories = list(seed, "goodsCategories");
        goods = list(seed, "goods");
        addresses = list(seed, "addresses");
        wallets = list(seed, "wallets");
        orders = list(seed, "orders");
        subCategories = list(seed, "subCategories");
        hotTags = list(seed, "hotTags");
        favoriteShops = list(seed, "favoriteShops");
        appraisalLabels = list(seed, "appraisalLabels");
        appraisals = list(seed, "appraisals");
        complaintTypes = list(seed, "complaintTypes");
        complaints = list(seed, "complaints");
        follows = list(seed, "follows");
        coupons = list(seed, "coupons");
        smCenters = list(seed, "smCenters");
        smGoods = list(seed, "smGoods");
        smHotWords = list(seed, "smHotWords");
        htGoods = list(seed, "htGoods");
        htMessages = list(seed, "htMessages");
        JSONObject seedOss = seed.getJSONObject("oss");
        oss = seedOss != null ? seedOss : new JSONObject(true);
        phoneCards = seed.getJSONObject("phoneCards");
    }

    private static JSONArray list(JSONObject seed, String key) {
        JSONArray array = seed.getJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    static JSONObject find(JSONArray array, String key, Object value) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            Object own = item.get(key);
            if (own != null && String.valueOf(own).equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    JSONObject user(long dmId) {
        return find(users, "dmId", dmId);
    }

    /**
     * The user the token was given to, or null.
     */
    JSONObject userOfToken(String token) {
        Long dmId = token == null ? null : tokens.get(token);
        return dmId == null ? null : user(dmId);
    }

    /**
     * A fresh 6-digit code for the mobile, kept in codes until it is used.
     */
    String newCode(Map<String, String> codes, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return code;
    }

    static boolean codeMatches(Map<String, String> codes, String mobile, String code) {
        return mobile != null && code != null && code.equals(codes.get(mobile));
    }

    long nextUserId() {
        long max = 0;
        for (int i = 0; i < users.size(); i++) {
            max = Math.max(max, users.getJSONObject(i).getLongValue("dmId"));
        }
        return max + 1;
    }

    /**
     * The user's wallet; a new empty one when create is set and none exists, else null.
     */
    JSONObject wallet(long dmId, boolean create) {
        JSONObject wallet = find(wallets, "userId", dmId);
        if (wallet == null && create) {
            wallet = new JSONObject(true);
            wallet.put("userId", dmId);
            wallet.put("balance", 0.0);
            wallet.put("reimburseTotalAmount", 0.0);
            wallet.put("runSubTotalAmount", 0.0);
            wallet.put("goldCoinTotalAmount", 0.0);
            wallets.add(wallet);
        }
        return wallet;
    }

    String newToken(long dmId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, dmId);
        return token;
    }

    /**
     * The user as the app's User bean reads it: a copy without the password.
     */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(user);
        copy.remove("pwd");
        return copy;
    }
}
