/*
 * Pairs the wallet with the list of bound bank cards as received. Both fields start null, so code
 * reading bankList must handle null as well as an empty list.
 */
package com.pridatra.app.model.response;

import com.pridatra.app.model.BankInfo;
import com.pridatra.app.model.WalletInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 钱包及已绑定的银行卡
 */
public class ResWalletBankCardObj implements Serializable {

    private List<BankInfo> bankList;
    private WalletInfo wallet;

    public List<BankInfo> getBankList() {
        return bankList;
    }

    public void setBankList(List<BankInfo> bankList) {
        this.bankList = bankList;
    }

    public WalletInfo getWallet() {
        return wallet;
    }

    public void setWallet(WalletInfo wallet) {
        this.wallet = wallet;
    }
}
