/*
 * Copies ServerAddress's base URL into three static fields when the class initializes, so later
 * host switches don't reach them.
 */
package com.pridatra.app.http;

public class ApiConfig {

    public static final String baseUrl = ServerAddress.getInstance().getBaseUrl();
    public static String serverUrl = ServerAddress.getInstance().getBaseUrl();
    public static String devServerUrl = ServerAddress.getInstance().getBaseUrl();

}
