package com.minevio.pay.net;

import org.json.JSONException;

/**
 * One request of the pay client. TaskRunner calls execute off the main thread; a null result
 * counts as a failure.
 */
public abstract class BaseTask {

	public abstract Object execute() throws JSONException;
}
