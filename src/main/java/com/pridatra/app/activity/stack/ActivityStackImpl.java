/*
 * Keeps open activities in a list with the newest at index 0, which is the top. Pushing onto a
 * full list of ten first removes and finishes the oldest, at the end. Finishing by index, by class
 * or all at once removes entries before finishing them, while removeActivity only unlinks one by
 * identity.
 */
package com.pridatra.app.activity.stack;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStackImpl extends ActivityStack {

	private ArrayList<Activity> activities = new ArrayList<>(3);
	private final int maxSize = 10;
	
	@Override
	public void pushActivity(Activity activity) {
		if(activities.size() >= maxSize){
			Activity oldActivity = activities.remove(activities.size() -1);
			if(oldActivity != null && !oldActivity.isFinishing()){
				oldActivity.finish();
			}
		} 
		activities.add(0,activity);
	}

	@Override
	public void finishTopActivity() {
		finishActivityAt(0);
	}
	
	@Override
	public void finishActivityOfClass(Class<?> clazz) {
		if(clazz == null || this.activities.isEmpty()){
			return;
		}
		Activity activity = null; 
		for (Activity compat : activities) {
			if(compat != null && compat.getClass().getName().equals(clazz.getName())){
				activity = compat;
				break;
			}
		}
		if(activity == null) {
			return;
		}
		this.activities.remove(activity);
		activity.finish();
	}

	@Override
	public void finishActivityAt(int index) {
		if(activities.size() > index) {
			Activity activity = activities.remove(index);
			if(activity != null && !activity.isFinishing()){
				activity.finish();
			}
		}
	}

	@Override
	public void removeActivity(Activity activity) {
		if(activity == null){ return;}
		Activity item = null;
		for(Activity curr : this.activities){
			if(curr == null) {continue;}
			if(curr == activity) {
				item = curr;
				break;
			}
		}
		if(item == null){ return; }
		this.activities.remove(item);
	}

	@Override
	public void finishAllActivities() {
		// Finishes from the top down and leaves the list empty.
		while(!activities.isEmpty()){
			finishActivityAt(0);
		}
	}

}
