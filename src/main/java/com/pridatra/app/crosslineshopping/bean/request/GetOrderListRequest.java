/*
 * Both fields are strings, so callers pass numbers as text, e.g. page 1 as "1" and the pay-waiting
 * filter as "1".
 */
package com.pridatra.app.crosslineshopping.bean.request;

import com.pridatra.app.model.request.ReqObj;

/**
 * 海淘订单列表 (v1.0/htOrder/getHtOrderList). 页码从1开始; orderStatus 为空时不按状态筛选.
 */
public class GetOrderListRequest extends ReqObj {

    private String pageIndex;
    private String orderStatus;

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
