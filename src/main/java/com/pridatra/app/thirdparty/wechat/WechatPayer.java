// Billing stand-in for WeChat Pay: the WeChat app and its pay service are not part of this build,
// so a pay call never pays. pay() answers "not paid" the way WeChat answers: it hands
// WXPayEntryActivity a pay answer (type 5) with errCode -1 (failed), never 0 (paid).
package com.pridatra.app.thirdparty.wechat;

import android.app.Activity;
import android.content.Intent;

import com.pridatra.app.thirdparty.wechat.utils.WeChatConstants;
import com.pridatra.app.thirdparty.wechat.utils.WechatParam;
import com.pridatra.app.wxapi.WXPayEntryActivity;

/**
 * 微信支付
 */
public class WechatPayer {

    private Activity activity;
    private WechatParam param;

    public WechatPayer(Activity activity, WechatParam param) {
        this.activity = activity;
        this.param = param;
    }

    /**
     * 调起微信支付. 这里没有微信, 回调界面收到的结果总是支付失败.
     */
    public void pay() {
        WeChatConstants.APP_ID_WEIXIN = param.getAppId();
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra("_wxapi_command_type", 5);
        intent.putExtra("_wxapi_baseresp_errcode", -1);
        intent.putExtra("_wxapi_baseresp_errstr", "微信支付不可用，订单未支付");
        activity.startActivity(intent);
    }
}
