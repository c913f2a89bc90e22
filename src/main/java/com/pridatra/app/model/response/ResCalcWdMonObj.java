/*
 * Withdrawal trial-calculation result holding card details (bankName, tailNumber, cardholderName),
 * the amounts and the expected timing. No field is computed here; each value is stored as set and
 * returned unchanged.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

/**
 * 提现试算结果. sourceType: 4 奖励兑换, 5 补贴兑换, 6 退款兑换; paymentDate 为预计到账时间 (毫秒)
 */
public class ResCalcWdMonObj implements Serializable {

    private int arrivalDays;
    private String bankName;
    private String tailNumber;
    private String cardholderName;
    private int sourceType;
    /**
     * actualArrival and arrivalAmount are separate doubles set independently. This class does not
     * derive one from the other or apply taxDeductionRate to either.
     */
    private double actualArrival;
    /**
     * taxDeductionRate is a String rather than a number, so it can be shown as received but must
     * be parsed before it is used in arithmetic.
     */
    private String taxDeductionRate;
    private double arrivalAmount;
    /**
     * paymentDate is kept apart from arrivalDays, which is a day count; nothing here checks that
     * the two agree.
     */
    private long paymentDate;
    private String taxRateUrl;

    public int getArrivalDays() {
        return arrivalDays;
    }

    public void setArrivalDays(int arrivalDays) {
        this.arrivalDays = arrivalDays;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public double getActualArrival() {
        return actualArrival;
    }

    public void setActualArrival(double actualArrival) {
        this.actualArrival = actualArrival;
    }

    public String getTaxDeductionRate() {
        return taxDeductionRate;
    }

    public void setTaxDeductionRate(String taxDeductionRate) {
        this.taxDeductionRate = taxDeductionRate;
    }

    public double getArrivalAmount() {
        return arrivalAmount;
    }

    public void setArrivalAmount(double arrivalAmount) {
        this.arrivalAmount = arrivalAmount;
    }

    public long getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(long paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getTaxRateUrl() {
        return taxRateUrl;
    }

    public void setTaxRateUrl(String taxRateUrl) {
        this.taxRateUrl = taxRateUrl;
    }
}
