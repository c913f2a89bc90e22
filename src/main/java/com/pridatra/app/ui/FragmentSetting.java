/*
 * Settings screen with three entries: log out, about, and change password. The entries are wired
 * up only when a logged-in user exists, and the content fades in through a delayed message to
 * handleMessage. Log-out sends a request tagged with stateCode. On a zero result code,
 * onHttpResult clears the user data and the cart, finishes every stacked activity and starts
 * MainActivity in a new task. On any other code it shows the mapped error message as a toast.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.activity.stack.ActivityStack;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;

/**
 * <p>设置Fragment
 */
public class FragmentSetting extends FragmentBase {
	
	/**
	 * Request code sent with logout and matched in onHttpResult to recognise its reply.
	 */
	private final int stateCode = 1;
	
	/**
	 * Kept invisible from onActivityCreated until handleMessage pops it in, so the user never sees
	 * it before the animation.
	 */
	private View viewContainer;
	/**
	 * Created only for a logged-in user; its messages go to handleMessage below.
	 */
	private Handler messageHandler;
	/**
	 * 关于
	 */
	private FragmentAbout aboutFragment;
	/**
	 * 关于应用
	 */
	private FragmentAboutApp aboutAppFragment;
	/**
	 * 修改密码
	 */
	private FragmentChangePwd changePwdFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewContainer = rootView.findViewById(R.id.viewContainer);
		// Hidden first so the pop-in animation starts from an invisible state.
		viewContainer.setVisibility(View.INVISIBLE);
		
		loginUser = getLoginUser();
		
		// With no logged-in user this returns before any click listener or the reveal message is
		// set, so the content stays invisible.
		if (loginUser == null || loginUser.getUser() == null) {
			return;
		}
		
		messageHandler = new Handler(this);
		
		View about = rootView.findViewById(R.id.aboutView);
		Button logout = (Button) rootView.findViewById(R.id.logoutView);
		logout.setOnClickListener(this);
		about.setOnClickListener(this);
		rootView.findViewById(R.id.changePwdView).setOnClickListener(this);
		// After 300 ms handleMessage reveals the content; the message's what value is not read.
		messageHandler.sendEmptyMessageDelayed(0, 300);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every message, whatever its what value, shows and animates the container.
		viewContainer.setVisibility(View.VISIBLE);
		ViewAnimator.popIn(viewContainer);
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only a visible fragment with a toolbar config writes the shared toolbar, so a hidden
		// fragment cannot overwrite another screen's title.
		if (!isHidden() && toolbarConfig != null) {
			toolbarConfig.showRightText = false;
			toolbarConfig.navigationVisible = true;
			toolbarConfig.title = getString(R.string.settings);
			applyToolbarState();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.logoutView:
			// The dialog stays up until onHttpResult dismisses it, whether the reply succeeds or
			// fails.
			showLoadingDialog("正在退出登录……");
			// stateCode tags the request so that onHttpResult can pick out the logout reply.
			HttpRequestManager.getInstance().logout(stateCode, this);
			break;
		case R.id.aboutView:
			// Any earlier about page is removed first, so repeated taps replace it instead of
			// stacking copies.
			if (aboutFragment != null) {
				removeFragmentWithoutAnim((Fragment) aboutFragment);
			}
			aboutFragment = new FragmentAbout();
			setPreviousFragment(aboutFragment);
			addFragment(R.id.activityMyAccountContainer, aboutFragment);
			break;
		case R.id.changePwdView:
			// A new change-password page is created and added on every tap.
			changePwdFragment = new FragmentChangePwd();
			setPreviousFragment(changePwdFragment);
			addFragment(R.id.activityMyAccountContainer, changePwdFragment);
			break;
		}
	}
	
	@Override
	public void onHttpResult(int requestCode, NetworkResult result) {
		super.onHttpResult(requestCode, result);
		// A code of 0 means success; any other code is used as a key into Constants.errorMessages.
		int code = result.getCode();
		dismissLoadingDelayed();
		if (code == 0) {
			switch (requestCode) {
			case stateCode:
				dismissLoadingDelayed();
				ActivityBase.clearUserData();
				// Navigation is skipped if the fragment is no longer attached to an activity.
				if (activity != null) {
					BuglyApplication.shoppingCartList.clear();
					Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// NEW_TASK is needed because the intent is started from the application
					// instance rather than from an activity; CLEAR_TOP drops any MainActivity
					// already below.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (BuglyApplication.instance != null) {
						// Every activity in the stack is finished before the fresh MainActivity
						// starts, so no logged-in screen is left behind it.
						ActivityStack.getInstance().finishAllActivities();
						ActivityBase.clearUserData();
						BuglyApplication.instance.startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
		}
		else {
			TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code), Toast.LENGTH_LONG);
		}
	}
}
