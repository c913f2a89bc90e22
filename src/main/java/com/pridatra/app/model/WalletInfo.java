/*
 * Serializable holder for three double wallet amounts, each defaulting to 0.0 and stored as given.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class WalletInfo implements Serializable {

    /**
     * These three names also appear in UserPurseInfo, but the two classes share no code, so values
     * must be copied between them by hand where both are used.
     */
    private double reimburseTotalAmount;
    private double runSubTotalAmount;
    private double goldCoinTotalAmount;

    public double getReimburseTotalAmount() {
        return reimburseTotalAmount;
    }

    public void setReimburseTotalAmount(double reimburseTotalAmount) {
        this.reimburseTotalAmount = reimburseTotalAmount;
    }

    public double getRunSubTotalAmount() {
        return runSubTotalAmount;
    }

    public void setRunSubTotalAmount(double runSubTotalAmount) {
        this.runSubTotalAmount = runSubTotalAmount;
    }

    public double getGoldCoinTotalAmount() {
        return goldCoinTotalAmount;
    }

    public void setGoldCoinTotalAmount(double goldCoinTotalAmount) {
        this.goldCoinTotalAmount = goldCoinTotalAmount;
    }
}
