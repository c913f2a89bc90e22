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
    /** token -> user dmId */
    final Map<String, Long> tokens = new HashMap<>();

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
