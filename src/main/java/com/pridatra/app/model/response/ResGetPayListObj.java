/*
 * Holds the pay mode list as one List reference. getList returns that same reference, and it is
 * null until setList is called.
 */
package com.pridatra.app.model.response;

import com.pridatra.app.model.PayModeType;
import java.io.Serializable;
import java.util.List;

/**
 * 可用的支付方式
 */
public class ResGetPayListObj implements Serializable {

    private List<PayModeType> list;

    public List<PayModeType> getList() {
        return list;
    }

    public void setList(List<PayModeType> list) {
        this.list = list;
    }
}
