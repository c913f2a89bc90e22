/*
 * Bill row of a message, an amount and a long dateTime; as a BillBase subclass it can sit in lists
 * typed to BillBase.
 */
package com.pridatra.app.model.purse;

public class BillCheCon extends BillBase {

    /**
     * Its unit and epoch are not fixed by this class.
     */
    private long dateTime;
    private String message;
    private double amount;

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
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
