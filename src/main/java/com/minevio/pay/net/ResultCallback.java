package com.minevio.pay.net;

/**
 * Result of a pay client request, delivered on the main thread by TaskRunner.
 */
public interface ResultCallback {

	void onSuccess(Object result);

	void onFailure(String msg);
}
