/*
 * A Handler that holds its activity only weakly, so getActivity returns null once that activity
 * has been garbage collected.
 */
package com.pridatra.app.utils;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {

	private WeakReference<AppCompatActivity> activityRef; //消息执行所在的Activity
	
	public ActivityHandler(AppCompatActivity activity) {
		activityRef = new WeakReference<>(activity);
	}
	
	public AppCompatActivity getActivity() {
		return activityRef.get();
	}
}
