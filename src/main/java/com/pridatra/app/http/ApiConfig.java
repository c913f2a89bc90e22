package com.pridatra.app.http;

public class ApiConfig {

    public static final String baseUrl = ServerAddress.getInstance().getBaseUrl();
    public static String serverUrl = "http://192.168.2.130:8080/panda-ht-web-app";
    public static String devServerUrl = "http://192.168.2.130:8080/panda-ht-web-app";

}
