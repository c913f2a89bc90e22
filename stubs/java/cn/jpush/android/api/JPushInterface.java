// Stand-in for the JPush SDK's entry point: a push service that only records its state on the
// device. It opens no connection and sends nothing over the network.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** The broadcast the SDK sends the app's receiver for a custom message (its text in EXTRA_MESSAGE). */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean debugMode;
    private static boolean initialized;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * The stand-in counts as connected once init has been called.
     */
    public static boolean getConnectionState(Context context) {
        return initialized;
    }

    /**
     * Records the alias and answers the callback with code 0 (accepted).
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
