// Stand-in for com.amap.api.services.geocoder.RegeocodeResult (AMap search SDK).
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    /**
     * Only the address is kept here, while AMap's RegeocodeResult also returns its query through
     * getRegeocodeQuery().
     */
    private RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
