/*
 * Store details limited to categorysName and serviceTime, both Strings kept exactly as set.
 * serviceTime is text, not a parsed time, so any range checks belong to the caller.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

public class ResGetStoreInfoObj implements Serializable {

    private String categorysName;
    private String serviceTime;

    public String getCategorysName() {
        return categorysName;
    }

    public void setCategorysName(String categorysName) {
        this.categorysName = categorysName;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
