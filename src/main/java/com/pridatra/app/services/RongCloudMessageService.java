/*
 * A started service with no behaviour of its own, and binding to it is refused because onBind
 * returns null.
 */
package com.pridatra.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class RongCloudMessageService extends Service {
    public RongCloudMessageService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
