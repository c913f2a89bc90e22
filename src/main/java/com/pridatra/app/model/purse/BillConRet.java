/*
 * BillBase row that keeps income and consume amounts for one countDate as two separate doubles; no
 * net or total is computed here, so callers that need one must subtract themselves.
 */
package com.pridatra.app.model.purse;

public class BillConRet extends BillBase {

    private long countDate;
    private double incomeAmount;
    private double consumeAmount;

    public long getCountDate() {
        return countDate;
    }

    public void setCountDate(long countDate) {
        this.countDate = countDate;
    }

    public double getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(double incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public double getConsumeAmount() {
        return consumeAmount;
    }

    public void setConsumeAmount(double consumeAmount) {
        this.consumeAmount = consumeAmount;
    }
}
