/*
 * Holds a store's settings as plain serializable data: an id, three int flags and five float fee
 * values, with no logic. User and SellerStoreInfo both reach it through a sellerStore field, and
 * Order holds mealFee and sendFee with the same names, so values can be copied across directly.
 * Nothing here applies the fee values or compares them, so any rule linking a fee to its free
 * counterpart is left to the code that reads these fields.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class StoreInfo implements Serializable {

    private long dmId;
    /**
     * newOpenFlag, isSend and isStop are int codes, not booleans; each reads 0 until set, so
     * callers test them against numbers.
     */
    private int newOpenFlag;
    private int isSend;
    private int isStop;
    /**
     * Fee values are floats, so amounts like 0.1f are inexact; compare with a tolerance or round
     * before showing them.
     */
    private float mealFee;
    /**
     * Stored next to mealFee with no check between them; either may stay 0 if never set.
     */
    private float freeMealFee;
    private float sendFee;
    /**
     * Kept separately from sendFee; nothing here uses one to decide the other.
     */
    private float freeSendFee;
    /**
     * A fifth fee value with no counterpart in Order; it reads 0 when unset.
     */
    private float sendOutUpFee;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public int getNewOpenFlag() {
        return newOpenFlag;
    }

    public void setNewOpenFlag(int newOpenFlag) {
        this.newOpenFlag = newOpenFlag;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public int getIsStop() {
        return isStop;
    }

    public void setIsStop(int isStop) {
        this.isStop = isStop;
    }

    public float getMealFee() {
        return mealFee;
    }

    public void setMealFee(float mealFee) {
        this.mealFee = mealFee;
    }

    public float getFreeMealFee() {
        return freeMealFee;
    }

    public void setFreeMealFee(float freeMealFee) {
        this.freeMealFee = freeMealFee;
    }

    public float getSendFee() {
        return sendFee;
    }

    public void setSendFee(float sendFee) {
        this.sendFee = sendFee;
    }

    public float getFreeSendFee() {
        return freeSendFee;
    }

    public void setFreeSendFee(float freeSendFee) {
        this.freeSendFee = freeSendFee;
    }

    public float getSendOutUpFee() {
        return sendOutUpFee;
    }

    public void setSendOutUpFee(float sendOutUpFee) {
        this.sendOutUpFee = sendOutUpFee;
    }
}
