/*
 * Complaint request of eight strings, each null until set and stored as given.
 */
package com.pridatra.app.model.request;

public class ReqCompObj extends ReqObj {

    /**
     * userId and storeId are strings here, so ids pass through as text without numeric parsing.
     */
    private String userId;
    private String storeId;
    private String storeName;
    /**
     * complainType, complaintContent and detailsComplaints are three separate texts; nothing here
     * requires any of them or checks their length.
     */
    private String complainType;
    private String complaintContent;
    /**
     * The phone is kept as entered, with no format check, so spaces or leading zeros stay in it.
     */
    private String registePhone;
    private String detailsComplaints;
    /**
     * One string holds the whole image value; this class adds no joining or splitting.
     */
    private String complaintImage;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getComplainType() {
        return complainType;
    }

    public void setComplainType(String complainType) {
        this.complainType = complainType;
    }

    public String getComplaintContent() {
        return complaintContent;
    }

    public void setComplaintContent(String complaintContent) {
        this.complaintContent = complaintContent;
    }

    public String getRegistePhone() {
        return registePhone;
    }

    public void setRegistePhone(String registePhone) {
        this.registePhone = registePhone;
    }

    public String getDetailsComplaints() {
        return detailsComplaints;
    }

    public void setDetailsComplaints(String detailsComplaints) {
        this.detailsComplaints = detailsComplaints;
    }

    public String getComplaintImage() {
        return complaintImage;
    }

    public void setComplaintImage(String complaintImage) {
        this.complaintImage = complaintImage;
    }
}
