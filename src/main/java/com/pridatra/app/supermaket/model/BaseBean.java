package com.pridatra.app.supermaket.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市数据模型的基类: 子类在 init 中从 JSONObject 读取自己的字段.
 * setObject 解析一个对象, setObjectList 解析一个列表 (得到 ListBean, 列表在 getModelList 中).
 */
public abstract class BaseBean<T> implements Serializable {

    protected ArrayList<T> modelList;

    protected abstract void init(JSONObject data) throws JSONException;

    public ArrayList<T> getModelList() {
        return modelList;
    }

    /**
     * 把 json 对象文本解析为 clazz 的实例, clazz 须为 BaseBean 子类且有无参构造.
     * 文本不是 JSON 对象或解析失败时返回 null.
     */
    public static Object setObject(Class clazz, String json) {
        try {
            return create(clazz, new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析列表. json 可以是数组 "[...]", 也可以是 {"list":[...], "totalCount":n} 形式的对象.
     * 总是返回一个 ListBean, 解析失败时其列表为空.
     */
    public static <T> BaseBean<T> setObjectList(Class<T> clazz, String json) {
        ListBean<T> listBean = new ListBean<T>(clazz);
        try {
            String text = json == null ? "" : json.trim();
            if (text.startsWith("[")) {
                text = "{\"list\":" + text + "}";
            }
            listBean.init(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listBean;
    }

    static Object create(Class clazz, JSONObject data) throws JSONException {
        BaseBean bean;
        try {
            bean = (BaseBean) clazz.newInstance();
        } catch (Exception e) {
            throw new JSONException("cannot create " + clazz.getName() + ": " + e);
        }
        bean.init(data);
        return bean;
    }
}
