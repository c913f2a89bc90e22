/*
 * Holds one posted dynamic as serializable data: its author User, content text, an image array, an
 * optional Coupon, a long time, a DynamicCount and a praise flag, with no logic.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class UserDynamic implements Serializable {

    private long dmId;
    /**
     * A full User, so profile data travels with each dynamic rather than being looked up by id.
     */
    private User user;
    /**
     * An int code that reads 0 until set.
     */
    private int publish;
    private String content;
    /**
     * An array returned by the getter as the same object, so writing into it changes this dynamic;
     * null when there are no images.
     */
    private String[] imgs;
    /**
     * Null when the dynamic carries no coupon, so callers check before use.
     */
    private Coupon coupon;
    /**
     * A long that reads 0 until set; Order's note gives its crtime as epoch milliseconds, but
     * nothing here states a unit.
     */
    private long crtime;
    /**
     * Counts live in a separate DynamicCount object; null until set, so readers check it before
     * showing numbers.
     */
    private DynamicCount dynamicCount;
    /**
     * Starts false; the getter is isPraise() and the setter setIsPraise(), so reflection-based
     * mapping sees two different names.
     */
    private boolean isPraise;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public DynamicCount getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(DynamicCount dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    /**
     * Reports the flag held on this object, not a value fetched from elsewhere; a caller that
     * changes the praise state must update it through setIsPraise.
     */
    public boolean isPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }
}
