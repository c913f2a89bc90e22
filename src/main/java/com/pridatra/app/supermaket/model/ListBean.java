/*
 * List result used by BaseBean.setObjectList. init rebuilds modelList by creating one itemClass
 * instance per object in the "list" array through BaseBean.create, then records totalCount.
 */
package com.pridatra.app.supermaket.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表结果: "list" 数组中的每个对象解析为 itemClass 的实例; totalCount 缺省时为列表长度.
 */
public class ListBean<T> extends BaseBean<T> {

    /**
     * Must be a BaseBean subclass with a no-argument constructor. Otherwise create throws a
     * JSONException.
     */
    private final Class<T> itemClass;
    private int totalCount;

    public ListBean(Class<T> itemClass) {
        this.itemClass = itemClass;
        this.modelList = new ArrayList<T>();
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void init(JSONObject data) throws JSONException {
        // Clearing first means a second init replaces the items instead of appending to them.
        modelList.clear();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped. For example, [{...}, 5, null] yields
                // one item and, with no totalCount key, a totalCount of 1. If one item fails in
                // create, the loop stops and the items already added stay in the list.
                if (item != null) {
                    modelList.add((T) create(itemClass, item));
                }
            }
        }
        totalCount = data.optInt("totalCount", modelList.size());
    }
}
