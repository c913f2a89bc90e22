/*
 * Groups three lists that come together: Bill entries, per-day WalletLogDay entries and per-month
 * BillMonth totals. No field has an initializer, so a list stays null until it is set, and callers
 * check for null before iterating.
 */
package com.pridatra.app.model;

import java.io.Serializable;
import java.util.List;

public class BillItem implements Serializable {

    private List<Bill> walletLog;
    private List<WalletLogDay> walletLogDay;
    private List<BillMonth> walletLogMonth;

    public List<Bill> getWalletLog() {
        return walletLog;
    }

    public void setWalletLog(List<Bill> walletLog) {
        this.walletLog = walletLog;
    }

    public List<WalletLogDay> getWalletLogDay() {
        return walletLogDay;
    }

    public void setWalletLogDay(List<WalletLogDay> walletLogDay) {
        this.walletLogDay = walletLogDay;
    }

    public List<BillMonth> getWalletLogMonth() {
        return walletLogMonth;
    }

    public void setWalletLogMonth(List<BillMonth> walletLogMonth) {
        this.walletLogMonth = walletLogMonth;
    }
}
