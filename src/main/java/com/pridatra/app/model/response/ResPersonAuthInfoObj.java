/*
 * Holds the answer to a personal authentication query: a flag telling whether details exist, and
 * the details themselves.
 */
package com.pridatra.app.model.response;

import com.pridatra.app.model.UserPersonAuthInfo;
import java.io.Serializable;

/**
 * isAuthen: 1 存在个人认证信息, 0 没有
 */
public class ResPersonAuthInfoObj implements Serializable {

    private int isAuthen;
    private UserPersonAuthInfo authen;

    public int getIsAuthen() {
        return isAuthen;
    }

    public void setIsAuthen(int isAuthen) {
        this.isAuthen = isAuthen;
    }

    /**
     * Check isAuthen first, because authen stays null if it was never set.
     */
    public UserPersonAuthInfo getAuthen() {
        return authen;
    }

    public void setAuthen(UserPersonAuthInfo authen) {
        this.authen = authen;
    }
}
