package com.minevio.pay;

/**
 * Constants of the pay client. Not an Application: only the request tasks read it.
 *
 * PAY_BASE_URL is the pay service's own host, which is not the app's server and cannot be had.
 * It names a reserved ".example" host, so every call to it fails and no pay call answers "paid".
 */
public class MainApplication {

	public static final String PAY_BASE_URL = "http://pay.example/";
}
