/*
 * Holds one province option, filled through BaseBean's init from a single JSON key.
 */
package com.pridatra.app.phonecharge.ui.bean;

import com.pridatra.app.supermaket.model.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 归属地(省份)选项
 */
public class ChoiceAddressBean extends BaseBean {

    private String privence;

    @Override
    protected void init(JSONObject data) throws JSONException {
        // optString gives an empty string rather than null when the key is missing.
        privence = data.optString("privence");
    }

    public String getPrivence() {
        return privence;
    }

    public void setPrivence(String privence) {
        this.privence = privence;
    }
}
