// Stand-in for the Umeng WeChat callback screen (share / sign-in answers from WeChat). No WeChat
// request is ever sent by the stand-ins, so there is nothing to take in: it closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
