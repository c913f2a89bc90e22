/*
 * A Serializable holder for the Alipay parameters the server returns, so it can be passed in an
 * Intent or Bundle. Each field has a plain getter and setter with no checks. The accessor names
 * keep the fields' underscore style.
 */
package com.pridatra.app.thirdparty.alipay.utils;

import java.io.Serializable;

/**
 * 服务器返回的支付宝支付参数
 */
public class AlipayParam implements Serializable {

    private String callback;
    private String default_partner;
    private String default_seller;
    private String private_key;
    private String public_key;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getDefault_partner() {
        return default_partner;
    }

    public void setDefault_partner(String default_partner) {
        this.default_partner = default_partner;
    }

    public String getDefault_seller() {
        return default_seller;
    }

    public void setDefault_seller(String default_seller) {
        this.default_seller = default_seller;
    }

    public String getPrivate_key() {
        return private_key;
    }

    public void setPrivate_key(String private_key) {
        this.private_key = private_key;
    }

    public String getPublic_key() {
        return public_key;
    }

    public void setPublic_key(String public_key) {
        this.public_key = public_key;
    }
}
