/*
 * Request of four text fields plus a token. The token has no setter; only needAuth fills it, so
 * needAuth must be called after construction and before the object is serialized, or the token
 * stays null.
 */
package com.pridatra.app.model.request;

import com.pridatra.app.utils.FileUtils;

/**
 * 申请救助参数, eventImages 为以逗号分隔的图片key
 */
public class ReqJijinObj extends ReqObj {

    private String eventName;
    private String eventContent;
    private String applyMoney;
    private String eventImages;
    private String token;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getApplyMoney() {
        return applyMoney;
    }

    public void setApplyMoney(String applyMoney) {
        this.applyMoney = applyMoney;
    }

    public String getEventImages() {
        return eventImages;
    }

    public void setEventImages(String eventImages) {
        this.eventImages = eventImages;
    }

    public String getToken() {
        return token;
    }

    /**
     * 该请求需要登录: 带上保存的 token
     */
    public void needAuth() {
        // Reads the value saved under the key "tokenID" at call time, so a token saved later is
        // not picked up unless needAuth is called again.
        this.token = FileUtils.getString("tokenID");
    }
}
