package com.pridatra.app.thirdparty.push;

import android.text.TextUtils;

import com.pridatra.app.utils.JsonUtil;

/**
 * JSON-mapped push payload holding a title, text and an extra JSON string. getExtra returns null
 * when that string is null or empty, and otherwise parses it into a PushExtra.
 */
public class PushMessage {

    private String title; // 展示标题

    private String text; // 消息内容

    private String extraJson; // 扩展内容-Json字符串

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PushExtra getExtra() {
        // Parses again on each call without caching, so a change made through setExtraJson shows
        // up at once.
        return !TextUtils.isEmpty(extraJson) ? JsonUtil.parseJson(extraJson, PushExtra.class) : null;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
