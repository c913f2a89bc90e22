// Stand-in for the old WeChat SDK: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * Hands the answer WeChat put in the intent to the handler. False when the intent carries
     * no WeChat answer.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
