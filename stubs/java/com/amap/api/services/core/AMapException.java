// Stand-in for com.amap.api.services.core.AMapException (AMap search SDK): the result codes that
// the search callbacks report.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
}
