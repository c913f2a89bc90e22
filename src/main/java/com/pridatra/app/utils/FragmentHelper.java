/*
 * Static helpers that make one fragment of an activity visible, hiding the other visible fragments
 * in the same transaction.
 */
package com.pridatra.app.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.pridatra.app.ui.FragmentBase;

import java.util.List;

public class FragmentHelper {
	
	/**
	 * 当前Fragment显示为可见，隐藏其他兄弟Fragment
	 */
	public static void showFragment(AppCompatActivity activity, Fragment current) {
		if(current == null || activity.isDestroyed()) return;
		FragmentManager fm = activity.getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		// A fragment the manager does not already hold is not shown, and the screen stays as it
		// was.
		if(fragments != null && fragments.contains(current)) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment fragment : fragments) {
				if(fragment != null && !fragment.isHidden()) {
					ft.hide(fragment);
				}
			}
			
			// The toolbar state is applied here, before the show is committed.
			if(current instanceof FragmentBase) ((FragmentBase) current).applyToolbarState();
			ft.show(current);
			// Committing with state loss allowed lets the switch happen after the activity has
			// saved its state.
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 添加一个Fragment，并且隐藏其他兄弟Fragment
	 */
	public static void addFragment(AppCompatActivity activity, Fragment fragment, int container) {
		if(fragment == null || activity.isDestroyed()) return;
		FragmentManager fm = activity.getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		FragmentTransaction ft = fm.beginTransaction();
		if(fragments != null) {
			for (Fragment fm2 : fragments) {
				if(!fm2.isDetached()) ft.hide(fm2);
			}
		}
		// The simple class name becomes the tag, so two fragments of one class share a tag.
		ft.add(container, fragment, fragment.getClass().getSimpleName());
		ft.commitAllowingStateLoss();
	}
}
