/*
 * One row of a store's comment list as CommentsAdapter reads it. A row whose mWeekLevel or
 * mTagCount is non-null is shown as the header, and any other row is shown as a single comment.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺评价列表项. 列表头部一项只带一周评分 (mWeekLevel) 和标签统计 (mTagCount);
 * 其他项为一条评价: 用户名, 评分, 标签, 内容
 */
public class ResCommentInfoObj implements Serializable {

    /**
     * In CommentsAdapter each entry becomes one horizontal bar with a maximum of 50, and a null
     * entry is drawn as 0.
     */
    private List<Integer> mWeekLevel;
    private List<String> mTagCount;
    private String userName;
    /**
     * orderLevel is text. CommentsAdapter parses it as a float and shows 0 stars if parsing fails.
     */
    private String orderLevel;
    private String orderLabel;
    private String message;

    public List<Integer> getmWeekLevel() {
        return mWeekLevel;
    }

    public void setmWeekLevel(List<Integer> mWeekLevel) {
        this.mWeekLevel = mWeekLevel;
    }

    public List<String> getmTagCount() {
        return mTagCount;
    }

    public void setmTagCount(List<String> mTagCount) {
        this.mTagCount = mTagCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderLevel() {
        return orderLevel;
    }

    public void setOrderLevel(String orderLevel) {
        this.orderLevel = orderLevel;
    }

    public String getOrderLabel() {
        return orderLabel;
    }

    public void setOrderLabel(String orderLabel) {
        this.orderLabel = orderLabel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
