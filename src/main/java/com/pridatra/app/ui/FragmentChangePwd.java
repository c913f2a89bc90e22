/*
 * Changes the logged-in user's password. The current password must be valid and equal to the
 * stored one, and the new password must be valid, match its confirmation and differ from the old
 * one. Only then is changePassword sent. On success, the new password is written into the saved
 * login user and nextFragment is shown. On failure, the done button is restored so the user can
 * try again.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.utils.StringUtils;

public class FragmentChangePwd extends FragmentBase {

	private EditText currentPwdInput;

	private EditText passwordInput;

	private EditText ensurePwdInput;

	/**
	 * Tags the change request so onHttpResult can recognize its response.
	 */
	private static final int TYPE_CHANGE_PWD = 1;

	private Button doneButton;

	private TextView phoneText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_change_pwd, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		phoneText = (TextView) rootView.findViewById(R.id.phoneView);
		passwordInput = (EditText) rootView.findViewById(R.id.passwordInputView);
		ensurePwdInput = (EditText) rootView.findViewById(R.id.ensurePwdView);
		currentPwdInput = (EditText) rootView.findViewById(R.id.currentPwdView);
		doneButton = (Button) rootView.findViewById(R.id.doneBtn);
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doneBtn:
			String password = passwordInput.getText().toString();
			String ensurePwd = ensurePwdInput.getText().toString();
			String pwd = currentPwdInput.getText().toString();
			// The current password is checked against the stored login user's password. No server
			// call is made for this check.
			boolean pwdValid=StringUtils.isValidPassword(pwd)&&pwd.equals(getLoginUser().getUser().getPwd());
			if (pwdValid) {
				// Only the first failing check sets an error, in order: validity, then
				// confirmation match, then difference from the old password.
				if(! StringUtils.isValidPassword(password)){
					passwordInput.setError("无效的密码");
				}else if (!password.equals(ensurePwd)) {
					ensurePwdInput.setError("两次输入的密码不一致");
				} else if(password.equals(getLoginUser().getUser().getPwd())){
					passwordInput.setError("新旧密码不能相同");
				}else {
					// The button is disabled while the request runs, so repeated taps cannot send
					// it twice.
					doneButton.setEnabled(false);
					doneButton.setText("密码重置中...");
					HttpRequestManager.getInstance().changePassword(pwd, password, TYPE_CHANGE_PWD, this);
				}
			} else {
				currentPwdInput.setError("当前密码不正确");
			}
			break;
		case R.id.toolbarNavigation:
			if (null != nextFragment) {
				showFragment(nextFragment, true);
			} else {
				super.onClick(v);
			}
			break;
		}

	}

	@Override
	public void onHttpResult(int requestType, NetworkResult result) {
		super.onHttpResult(requestType, result);
		if (null != activity) {
			if (result.getCode() == 0) {
				switch (requestType) {
				case TYPE_CHANGE_PWD:
					if (getLoginUser() != null && getLoginUser().getUser() != null) {
						loginUser = getLoginUser();
						// The new password is read from the input again when the response arrives,
						// not captured when the request was sent.
						loginUser.getUser().setPwd(passwordInput.getText().toString());
						saveLoginUser();
						showFragment(nextFragment, true);
					}
					break;
				}
			} else {
				switch (requestType) {
				case TYPE_CHANGE_PWD:
					doneButton.setText(R.string.finish);
					doneButton.setEnabled(true);
					break;
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean result = true;
		// With a nextFragment set, back returns to it, removes this fragment and reports the press
		// as handled.
		if (null != nextFragment) {
			showFragment(nextFragment, true);
			removeFragment(this);
		} else {
			result = super.onBackPressed();
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 根据Fragment是否可见应用到顶上栏的状态
		if (!this.isHidden()) {
			if (null != toolbarConfig) {
				toolbarConfig.navigationVisible = true;
				toolbarConfig.showMiddleTitle = true;
				toolbarConfig.showRightText = false;

				toolbarConfig.title = getString(R.string.changePwd);

				applyToolbarState();
			}

		}
		// The login user is re-read on every resume before its phone number is shown.
		loginUser = getLoginUser();
		String phone = loginUser.getUser().getMphonenum();
		phoneText.setText(phone);
	}

}
