/*
 * BillBase row for one bill entry: createOn and predictDate as longs, two order id strings, two
 * type strings, int status and sourceType, and a double amount. Every value is stored as given,
 * with no checks.
 */
package com.pridatra.app.model.purse;

public class BillDayDetail extends BillBase {

    private long createOn;
    /**
     * saleOrdersId and orderId are separate strings; nothing here links them or requires both.
     */
    private String saleOrdersId;
    private String orderId;
    private String type;
    private String contentType;
    /**
     * status and sourceType default to 0 when unset; the codes they hold are not defined in this
     * class.
     */
    private int status;
    private int sourceType;
    private double amount;
    /**
     * Reads 0 when unset, the same as a real zero value.
     */
    private long predictDate;

    public long getCreateOn() {
        return createOn;
    }

    public void setCreateOn(long createOn) {
        this.createOn = createOn;
    }

    public String getSaleOrdersId() {
        return saleOrdersId;
    }

    public void setSaleOrdersId(String saleOrdersId) {
        this.saleOrdersId = saleOrdersId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getPredictDate() {
        return predictDate;
    }

    public void setPredictDate(long predictDate) {
        this.predictDate = predictDate;
    }
}
