/*
 * Serializable holder for a user's purse totals: eleven double amounts plus one string, each
 * stored and returned as given. No amount is derived from another here, so totalAmount is not the
 * sum of the other fields and nothing keeps them consistent; whoever fills the object sets each
 * value on its own.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class UserPurseInfo implements Serializable {

    /**
     * An unset amount reads as 0.0, so a missing value and a real zero look the same to callers.
     */
    private double totalAmount;
    /**
     * Sums of these doubles carry binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004, so
     * results built from them may need rounding to cents before display.
     */
    private double consumeTotalAmount;
    private double extractTotalAmount;
    private double reconciliationTotalAmount;
    private double runSubTotalAmount;
    private double reimburseTotalAmount;
    private double cashBackTotalAmount;
    private double goldCoinTotalAmount;
    private double silverTotalAmount;
    private double fundTotalAmount;
    /**
     * Unlike its siblings this name does not end in TotalAmount, so its accessors are
     * getTotalSubsidyAmount and setTotalSubsidyAmount.
     */
    private double totalSubsidyAmount;
    /**
     * The only non-amount field; it stays null until setQuestionurl is called, and its contents
     * are not checked.
     */
    private String questionurl;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getConsumeTotalAmount() {
        return consumeTotalAmount;
    }

    public void setConsumeTotalAmount(double consumeTotalAmount) {
        this.consumeTotalAmount = consumeTotalAmount;
    }

    public double getExtractTotalAmount() {
        return extractTotalAmount;
    }

    public void setExtractTotalAmount(double extractTotalAmount) {
        this.extractTotalAmount = extractTotalAmount;
    }

    public double getReconciliationTotalAmount() {
        return reconciliationTotalAmount;
    }

    public void setReconciliationTotalAmount(double reconciliationTotalAmount) {
        this.reconciliationTotalAmount = reconciliationTotalAmount;
    }

    public double getRunSubTotalAmount() {
        return runSubTotalAmount;
    }

    public void setRunSubTotalAmount(double runSubTotalAmount) {
        this.runSubTotalAmount = runSubTotalAmount;
    }

    public double getReimburseTotalAmount() {
        return reimburseTotalAmount;
    }

    public void setReimburseTotalAmount(double reimburseTotalAmount) {
        this.reimburseTotalAmount = reimburseTotalAmount;
    }

    public double getCashBackTotalAmount() {
        return cashBackTotalAmount;
    }

    public void setCashBackTotalAmount(double cashBackTotalAmount) {
        this.cashBackTotalAmount = cashBackTotalAmount;
    }

    public double getGoldCoinTotalAmount() {
        return goldCoinTotalAmount;
    }

    public void setGoldCoinTotalAmount(double goldCoinTotalAmount) {
        this.goldCoinTotalAmount = goldCoinTotalAmount;
    }

    public double getSilverTotalAmount() {
        return silverTotalAmount;
    }

    public void setSilverTotalAmount(double silverTotalAmount) {
        this.silverTotalAmount = silverTotalAmount;
    }

    public double getFundTotalAmount() {
        return fundTotalAmount;
    }

    public void setFundTotalAmount(double fundTotalAmount) {
        this.fundTotalAmount = fundTotalAmount;
    }

    public double getTotalSubsidyAmount() {
        return totalSubsidyAmount;
    }

    public void setTotalSubsidyAmount(double totalSubsidyAmount) {
        this.totalSubsidyAmount = totalSubsidyAmount;
    }

    public String getQuestionurl() {
        return questionurl;
    }

    public void setQuestionurl(String questionurl) {
        this.questionurl = questionurl;
    }
}
