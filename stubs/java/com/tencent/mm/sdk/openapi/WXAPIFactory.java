// Stand-in for the old WeChat SDK: makes the IWXAPI handle. The stand-in never talks to WeChat;
// no request is ever sent, so no pay answer can say "paid" unless a test puts one in an intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi();
    }

    private static final class StandInApi implements IWXAPI {

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            IntentResp resp = new IntentResp(extras.getInt("_wxapi_command_type"));
            resp.errCode = extras.getInt("_wxapi_baseresp_errcode");
            resp.errStr = extras.getString("_wxapi_baseresp_errstr");
            handler.onResp(resp);
            return true;
        }
    }

    /** An answer read back from the intent's extras. */
    private static final class IntentResp extends BaseResp {
        private final int type;

        private IntentResp(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
