/*
 * Request with one code string, null until setCode and sent as given.
 */
package com.pridatra.app.model.request;

public class ReqCheckVerificationCodeObj extends ReqObj {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
