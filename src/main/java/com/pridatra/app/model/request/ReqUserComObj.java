/*
 * Request body for one user comment on an order: the writer (userCode, userName), the order and
 * seller it concerns, and the rating, message text and label. All fields are Strings with plain
 * accessors, and nothing here checks them.
 */
package com.pridatra.app.model.request;

public class ReqUserComObj extends ReqObj {

    private String userCode;
    private String userName;
    private String orderId;
    private String sellerId;
    /**
     * orderLevel is sent as a String. ResCommentInfoObj returns it the same way, and
     * CommentsAdapter parses it with Float.parseFloat, so a value that is not a number shows as
     * zero stars.
     */
    private String orderLevel;
    private String message;
    private String orderLabel;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getOrderLevel() {
        return orderLevel;
    }

    public void setOrderLevel(String orderLevel) {
        this.orderLevel = orderLevel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderLabel() {
        return orderLabel;
    }

    public void setOrderLabel(String orderLabel) {
        this.orderLabel = orderLabel;
    }
}
