/*
 * BillBase row of a countDate, a message and an amount, laid out like BillCheCon but with
 * countDate in place of dateTime; the two classes share no fields through BillBase.
 */
package com.pridatra.app.model.purse;

public class BillProRetRef extends BillBase {

    private long countDate;
    private String message;
    private double amount;

    public long getCountDate() {
        return countDate;
    }

    public void setCountDate(long countDate) {
        this.countDate = countDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
