/*
 * Abstract registry of open activities whose getInstance lazily creates a single ActivityStackImpl
 * on first call and returns that same instance after.
 */
package com.pridatra.app.activity.stack;

import android.app.Activity;

public abstract class ActivityStack {
	
	private static ActivityStack instance;
	

	public static ActivityStack getInstance(){
		if(instance == null){
			instance = new ActivityStackImpl();
		}
		return instance;
	}
	
	public abstract void finishTopActivity();
	
	public abstract void finishActivityOfClass(Class<?> clazz);
	
	public abstract void pushActivity(Activity activity);
	
	public abstract void finishActivityAt(int index);
	
	public abstract void removeActivity(Activity activity);

	public abstract void finishAllActivities();

}
