/*
 * One option in a spec tree, parsed in init. When the JSON carries a nested "skuPro", it is parsed
 * through BaseBean.setObject into the next level, so the tree is built recursively as deep as the
 * data goes.
 */
package com.pridatra.app.supermaket.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规格层级中的一个选项. 有下一层级时 toSelectbean 不为空, 最后一层的选项带 skuId 和价格.
 */
public class ProDetailsBean extends BaseBean {

    private String name;
    /**
     * UI state only. init never reads it, so every parsed option starts unselected.
     */
    private boolean isSelected = false;
    private boolean status; // false 表示售空
    private ShowSelectBean toSelectbean;
    private String skuId;
    private double price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ShowSelectBean getToSelectbean() {
        return toSelectbean;
    }

    public void setToSelectbean(ShowSelectBean toSelectbean) {
        this.toSelectbean = toSelectbean;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    protected void init(JSONObject data) throws JSONException {
        setName(data.optString("name"));
        // A missing skuId becomes the string "0", and a missing price becomes 0.
        setSkuId(data.optString("skuId", "0"));
        setPrice(data.optDouble("price", 0));
        // 与 ShowSelectBean 相同: 缺省为有货
        setStatus(data.optBoolean("status", true));
        // 下一层级, 与 ProductDetailBean 的 skuPro 相同
        if (!TextUtils.isEmpty(data.optString("skuPro"))) {
            // optString turns a nested object into its JSON text, which setObject parses again.
            // setObject returns null on a parse error, so bad skuPro data leaves toSelectbean null
            // instead of failing this init.
            setToSelectbean((ShowSelectBean) setObject(ShowSelectBean.class, data.optString("skuPro")));
        }
    }
}
