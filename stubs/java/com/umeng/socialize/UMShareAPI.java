// Stand-in for the Umeng share SDK's UMShareAPI: no platform screen is ever opened, so there is
// no pending share or sign-in to hand an activity result to.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is waiting for a platform's answer in the stand-in.
    }
}
