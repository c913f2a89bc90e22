// Billing stand-in for Alipay: the Alipay SDK and service are not part of this build, so a pay
// call never pays. pay() answers "not paid": the callback gets successful == false.
package com.pridatra.app.thirdparty.alipay;

import android.app.Activity;

import com.pridatra.app.model.OrderGoods;
import com.pridatra.app.thirdparty.alipay.utils.AlipayParam;

import java.util.List;

/**
 * 支付宝支付
 */
public class AlipayPayer {

    private AlipayPayer() {
    }

    public interface PayCallback {
        void onPayResult(boolean successful, String msg);
    }

    /**
     * 发起支付宝支付. 这里没有支付宝, 结果总是未支付.
     */
    public static void pay(Activity activity, AlipayParam param, long orderId, List<OrderGoods> goods,
                           double price, PayCallback callback) {
        if (callback != null) {
            callback.onPayResult(false, "支付宝支付不可用，订单未支付");
        }
    }
}
