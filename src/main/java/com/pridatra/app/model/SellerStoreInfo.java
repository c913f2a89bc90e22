/*
 * Wraps a StoreInfo together with the int is_not, as plain serializable data.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class SellerStoreInfo implements Serializable {

    private StoreInfo sellerStore;
    /**
     * An int that reads 0 until set; nothing here links it to the StoreInfo values.
     */
    private int is_not;

    public StoreInfo getSellerStore() {
        return sellerStore;
    }

    public void setSellerStore(StoreInfo sellerStore) {
        this.sellerStore = sellerStore;
    }

    public int getIs_not() {
        return is_not;
    }

    public void setIs_not(int is_not) {
        this.is_not = is_not;
    }
}
