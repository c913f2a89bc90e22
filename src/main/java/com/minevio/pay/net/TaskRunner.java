package com.minevio.pay.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on a background thread and hands its result to the callback on the main thread.
 */
public class TaskRunner {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void run(final BaseTask task, final ResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				String error = null;
				try {
					result = task.execute();
				} catch (Exception e) {
					error = e.getMessage();
				}
				final Object res = result;
				final String msg = error != null ? error : "请求失败，请稍后再试..";
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (res != null) {
							callback.onSuccess(res);
						} else {
							callback.onFailure(msg);
						}
					}
				});
			}
		}).start();
	}
}
