/*
 * Reads one package option from JSON and keeps only its name.
 */
package com.pridatra.app.phonecharge.ui.bean;

import com.pridatra.app.supermaket.model.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐选项
 */
public class TaocanBean extends BaseBean {

    private String name;

    @Override
    protected void init(JSONObject data) throws JSONException {
        // optString gives an empty string rather than null when "name" is missing.
        name = data.optString("name");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
