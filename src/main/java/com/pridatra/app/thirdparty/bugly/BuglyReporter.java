// Stand-in for the crash-report SDK (Bugly): the crash reporting service is not part of this
// build, so reports are only written to the log.
package com.pridatra.app.thirdparty.bugly;

import android.util.Log;

/**
 * 上报异常。这里只把异常写到日志中。
 */
public class BuglyReporter {

    private static final String TAG = "BuglyReporter";

    private BuglyReporter() {

    }

    public static void report(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    /**
     * 上报clazz的method中发生的问题
     */
    public static void report(Class<?> clazz, String method, String message) {
        Log.e(TAG, clazz.getName() + "." + method + ": " + message);
    }
}
