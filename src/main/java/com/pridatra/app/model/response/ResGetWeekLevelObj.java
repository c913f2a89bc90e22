/*
 * Wraps one int orderLevel that is 0 until set, unlike the String orderLevel used in the comment
 * objects.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

public class ResGetWeekLevelObj implements Serializable {

    private int orderLevel;

    public int getOrderLevel() {
        return orderLevel;
    }

    public void setOrderLevel(int orderLevel) {
        this.orderLevel = orderLevel;
    }
}
