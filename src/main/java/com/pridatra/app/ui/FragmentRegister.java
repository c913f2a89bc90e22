/*
 * Drives the first registration screen, where the user enters a mobile number, a password and a
 * verification code and must tick the agreement box before the next-step button is enabled.
 * Requesting a code and submitting the form both go through HttpRequestManager with this fragment
 * as the callback, and onHttpResult branches on the reply tag: 3 for the code request and 1 for
 * registration. A bound TimerService runs the resend countdown. Its binder is stored when the
 * connection comes up and is read again in onResume, so the button keeps showing the remaining
 * seconds. The typed mobile number survives pause and resume through a static field that onDestroy
 * clears.
 */
package com.pridatra.app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.User;
import com.pridatra.app.services.TimerService;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.LogUtils;

/**
 * 注册第一个步骤（输入手机号码，获取验证码等）
 */
public class FragmentRegister extends FragmentBase implements HttpRequestManager.HttpCallback {

	private EditText mobileInput;//手机号码输入框
	private EditText passwordInput;//密码输入框
	private EditText verifyCodeInput;//验证码输入框
	private CheckBox agreeCheckBox;//是否同意服务条款
	private Button nextStepButton;//下一步的按钮
	private Button authCodeButton;//获取验证码的按钮
	private FragmentLogin loginFragment;//登录的页面，点击返回到登录页
	private FragmentAboutApp aboutFragment;//关于软件的页面，当点击隐私政策时跳转
	/**
	 * Static, so it is shared by every instance: onPause writes it, onResume puts it back into the
	 * input, and onDestroy empties it.
	 */
	private static String lastMobile;//最后一次输入的手机号码

	/**
	 * Used only for the label shown right after a code arrives; later labels use the seconds
	 * passed to onTick.
	 */
	private static int codeWaitSeconds = 60;//验证码的倒计时的时间，默认为1分钟
	/**
	 * Set when the connection comes up and cleared on disconnect or unbind, so unbindTimerService
	 * calls unbindService at most once per binding.
	 */
	private boolean isServiceBound = false;//服务连接标志
	/**
	 * Null until onServiceConnected runs; the tag 3 success branch calls it directly, so the
	 * connection must be up before a code reply arrives.
	 */
	private TimerService.TimerBinder timerBinder;//定时服务的类
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the service to return a TimerBinder from its bind.
			timerBinder = (TimerService.TimerBinder) service;//获取定时服务的binder，用于操作服务
			LogUtils.debug(tag, "绑定成功……");
			isServiceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// A dropped connection also cancels the running countdown.
			timerBinder.cancelTimer();
			isServiceBound = false;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
		// Only inflates the view; the child views are looked up in onActivityCreated.
		rootView = inflater.inflate(R.layout.fragment_register_new, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		//绑定定时服务的服务
		Intent bindIntent = new Intent(activity, TimerService.class);
		// The binding completes asynchronously through serviceConnection, so timerBinder is still
		// null when this method returns.
		activity.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		//手机号码输入框添加监听
		mobileInput = (EditText) rootView.findViewById(R.id.mobileInputView);
		mobileInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The three input watchers and the checkbox listener apply one rule: the button is
				// enabled with the red background only when all three fields are non-empty and the
				// box is ticked, otherwise it is disabled with the normal background. The null
				// checks cover fields that are assigned further down in this method.
				if(!TextUtils.isEmpty(s.toString()) && agreeCheckBox != null && verifyCodeInput != null && passwordInput != null){
					if(agreeCheckBox.isChecked() && !TextUtils.isEmpty(verifyCodeInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString())){
						nextStepButton.setEnabled(true);
						nextStepButton.setBackgroundResource(R.drawable.btn_red_selector);
					}else{
						nextStepButton.setEnabled(false);
						nextStepButton.setBackgroundResource(R.drawable.btn_register_normal);
					}
				}else{
					nextStepButton.setEnabled(false);
					nextStepButton.setBackgroundResource(R.drawable.btn_register_normal);
				}
			}
		});
		//输入密码监听
		passwordInput = (EditText) rootView.findViewById(R.id.passwordInputView);
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// For example, typing a password while the code field is empty lands in the inner
				// else branch, and the button stays disabled.
				if(!TextUtils.isEmpty(s.toString()) && agreeCheckBox != null && verifyCodeInput != null && mobileInput != null){
					if(agreeCheckBox.isChecked() && !TextUtils.isEmpty(verifyCodeInput.getText().toString()) && !TextUtils.isEmpty(mobileInput.getText().toString())){
						nextStepButton.setEnabled(true);
						nextStepButton.setBackgroundResource(R.drawable.btn_red_selector);
					}else{
						nextStepButton.setEnabled(false);
						nextStepButton.setBackgroundResource(R.drawable.btn_register_normal);
					}
				}else{
					nextStepButton.setEnabled(false);
					nextStepButton.setBackgroundResource(R.drawable.btn_register_normal);
				}
			}
		});

		agreeCheckBox = (CheckBox) rootView.findViewById(R.id.argeeServierCheckBox);
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked && mobileInput != null && verifyCodeInput != null && passwordInput != null){
					if(!TextUtils.isEmpty(mobileInput.getText().toString()) && !TextUtils.isEmpty(verifyCodeInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString())){
						nextStepButton.setEnabled(true);
						nextStepButton.setBackgroundResource(R.drawable.btn_red_selector);
					}else{
						nextStepButton.setEnabled(false);
						nextStepButton.setBackgroundResource(R.drawable.btn_register_normal);
					}
				}else{
					nextStepButton.setEnabled(false);
					nextStepButton.setBackgroundResource(R.drawable.btn_register_normal);
				}
			}
		});

		nextStepButton = (Button) rootView.findViewById(R.id.nextStepBtn);
		// Starts disabled because every field is empty when the page is created.
		nextStepButton.setEnabled(false);
		nextStepButton.setBackgroundResource(R.drawable.btn_register_normal);

		//输入验证码监听
		verifyCodeInput = (EditText) rootView.findViewById(R.id.verifyCodeView);
		verifyCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(s.toString()) && agreeCheckBox != null && mobileInput != null && passwordInput != null){
					if(agreeCheckBox.isChecked() && !TextUtils.isEmpty(mobileInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString())){
						nextStepButton.setEnabled(true);
						nextStepButton.setBackgroundResource(R.drawable.btn_red_selector);
					}else{
						nextStepButton.setEnabled(false);
						nextStepButton.setBackgroundResource(R.drawable.btn_register_normal);
					}
				}else{
					nextStepButton.setEnabled(false);
					nextStepButton.setBackgroundResource(R.drawable.btn_register_normal);
				}
			}
		});

		authCodeButton = (Button) rootView.findViewById(R.id.getAuthCodeBtn);

		rootView.findViewById(R.id.privacyView).setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
	}

	/**
	 * 取消绑定定时服务
	 */
	private void unbindTimerService(){
		// The flag check makes repeated calls harmless: onBackPressed and onDestroy both call
		// this, and the second call does nothing because the flag is already false.
		if(activity != null && serviceConnection != null && isServiceBound){
			try{
				// unbindService throws if the connection is not registered; the error is only
				// logged, and the flag is cleared either way.
				activity.unbindService(serviceConnection);
			}catch (Exception e){
				LogUtils.error(tag,e);
			}
			isServiceBound = false;
		}
	}

	@Override
	public void onClick(View v) {
		// All three inputs are read on every click, including the privacy and navigation clicks
		// that do not use them.
		String mobile = mobileInput.getText().toString();
		String psw = passwordInput.getText().toString();
		String authCode = verifyCodeInput.getText().toString();
		switch (v.getId()) {
		case R.id.nextStepBtn:
			//下一步时，判断输入的合理性
			if(!StringUtils.isMobileNumber(mobile)){
				mobileInput.setError("请输入正确的手机号码");
			}else if(!StringUtils.isValidCode(authCode)){
				verifyCodeInput.setError("验证码错误");
			}else if(!StringUtils.isValidPassword(psw)){
				passwordInput.setError("无效的密码\n长度为6-16个字符，不能包含空格，不能是9位以下纯数字");
			}else{
				//点击下一步，因为是网络请求，所以将可点击设置为false，避免点击多次请求多次
				nextStepButton.setEnabled(false);
				hideKeyboard();
				showLoading();
				HttpRequestManager.getInstance().reset();
				//网络请求，注册账号
				HttpRequestManager.getInstance().register(
						className,
						mobile,
						authCode,
						psw,
						1,
						this);
			}
			break;
		case R.id.getAuthCodeBtn:
			//点击获取验证码，首先输入的手机号码是否合法
			if(!StringUtils.isMobileNumber(mobile)){
				mobileInput.setError("请输入正确的手机号码");
			}else{
				//合法时，显示正在获取验证码，并将获取验证码按钮的可点击设置为false
				showLoadingDialog("验证码获取中...");
				// Re-enabled only when onTick reaches zero or when the code request fails in the
				// tag 3 error branch.
				authCodeButton.setEnabled(false);
				//网络请求，获取验证码
				HttpRequestManager.getInstance().requestAuthCode(mobile, 3, this);
			}
			break;
		case R.id.toolbarNavigation:
			showLoginFragment();
			break;
		case R.id.privacyView:
			//点击隐私协议，跳转到关于软件的页面
			FragmentAboutApp.title = "示例软件许可及服务协议";
			FragmentAboutApp.url = getActivity().getResources().getString(R.string.ggesh_service_lice);
			// Any earlier about page is removed first, so only one instance is added to the
			// container.
			if (aboutFragment != null){
				removeFragmentWithoutAnim(aboutFragment);
				aboutFragment = null;
			}
			aboutFragment = new FragmentAboutApp();
			setPreviousFragment(aboutFragment);
			addFragment(R.id.activityLoginContainer, aboutFragment);
			break;
		}
	}

	/**
	 * 点击返回或登录按钮，显示登录的界面,
	 * 已有登录界面时直接复用，不再重新生成
	 */
	private void showLoginFragment() {
		// Prefers the inherited nextFragment, then a cached loginFragment, and creates and adds a
		// new login page only when neither exists.
		if (nextFragment != null) {
			showFragment(nextFragment, true);
		} else {
			if (loginFragment != null) {
				setPreviousFragment(loginFragment);
				showFragment(loginFragment, false);
			} else {
				loginFragment = new FragmentLogin();
				setPreviousFragment(loginFragment);
				addFragment(R.id.activityLoginContainer, loginFragment);
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Only the visible fragment hides the toolbar, restores the saved mobile number and
		// registers itself as the activity listener.
		if (!isHidden() && toolbarConfig != null) {
			toolbarConfig.toolbarVisibility = View.GONE;
			mobileInput.setText(lastMobile);
			activity.setActivityListener(this);
			applyToolbarState();
		}
		//当服务的状态处于在运行的状态，将获取验证码的按钮设置为不可点击
		if(timerBinder != null && timerBinder.getState() == 1){
			authCodeButton.setEnabled(false);
			// The label reads the live remaining seconds from the binder rather than
			// codeWaitSeconds.
			authCodeButton.setText("剩余" + timerBinder.getRemainingSeconds() + "秒");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved here so that onResume can put it back.
		lastMobile = mobileInput.getText().toString();
	}

	@Override
	public void onStop() {
		// Cleared before super.onStop so the activity stops routing its events to this fragment.
		activity.setActivityListener(null);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		//页面销毁时，停止定时并解绑服务
		if(timerBinder != null){timerBinder.stopTimer();}
		unbindTimerService();
		// Emptied so that a new instance of the page starts with a blank mobile field.
		lastMobile = "";
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		// The service is unbound before the decision, so the binding is released whether this
		// fragment handles the back press or not.
		unbindTimerService();
		if (nextFragment != null) {
			showFragment(nextFragment, true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onHttpResult(int tag, NetworkResult result) {
		// Every reply dismisses the loading first; some branches dismiss it again.
		dismissLoadingDelayed();
		super.onHttpResult(tag, result);
		// Only code 0 counts as success; any other code goes to the error branch, which uses the
		// same tag.
		int errorCode = result.getCode();
		if(errorCode == 0){
			//得到返回的数据正常
			switch (tag) {
				case 1:
					//注册成功，跳转到注册的下一步
					loginUser = result.getObject(LoginUser.class);
					if(loginUser != null && loginUser.getUser() != null){
						loginUser.getUser().setMphonenum(mobileInput.getText().toString());
						saveLoginUser();
						LogUtils.info(this.tag, " 当前注册用户注册成功");
						initOssCredentials();
						dismissLoadingDelayed();
						// The typed password is passed on to the second registration step.
						addFragment(
								R.id.activityLoginContainer,
								FragmentRegisterSecond.newInstance(null, passwordInput.getText().toString()));
					}
					break;
				case 3:
					//得到验证码时，提示验证码获取成功，同时设置获取验证码按钮的状态
					dismissLoadingDelayed();
					TipManager.getInstance().showToast(activity, "验证码获取成功", Toast.LENGTH_SHORT);
					// State 2 leads to restartTimer and any other state to startTimer.
					if(timerBinder.getState() == 2){
						timerBinder.restartTimer();
					}else{
						timerBinder.startTimer();//开始定时
					}
					authCodeButton.setText("剩余" + codeWaitSeconds + "秒");
					//设置定时的监听，显示计时的剩余秒
					timerBinder.setListener(new TimerService.TimerListener() {
						@Override
						public void onTick(final int seconds) {
							if(activity != null){
								// The button updates are posted through runOnUiThread, so they run
								// on the main thread whatever thread calls onTick; at zero the
								// label resets and the button is enabled again.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(seconds > 0){
											authCodeButton.setText("剩余" + seconds + "秒");
										}else{
											authCodeButton.setText("获取");
											authCodeButton.setEnabled(true);
										}
									}
								});
							}
						}
					});
					break;
			}
		}else{
			//其他错误码的处理
			switch (tag) {
				case 1:
					// Any registration error enables the button again so the user can retry.
					nextStepButton.setEnabled(true);
					nextStepButton.setBackgroundResource(R.drawable.btn_red_selector);
					// These three codes are treated as the account already existing: the typed
					// mobile number and password are saved as the login user and the login page is
					// shown. Code 5 gets the already-registered toast, 48 and 12 get the
					// registered-please-log-in toast, and other codes show no message from this
					// method.
					if(errorCode == 48 || errorCode == 12 || errorCode == 5){
						//保存手机号码和密码，提示手机号码已经被注册或注册成功，同时跳转到登录页面
						loginUser = new LoginUser();
						User user = new User();
						user.setMphonenum(mobileInput.getText().toString());
						user.setPwd(passwordInput.getText().toString());
						loginUser.setUser(user);
						saveLoginUser();
						showLoginFragment();
						if(errorCode == 5){
							TipManager.getInstance().showToast(activity, "手机号码已经被注册,请直接登录", 0);
						}else{
							TipManager.getInstance().showToast(activity, "注册成功，请直接登录", 0);
						}
					}
					break;
				case 3:
					//获取验证码失败时，显示提示，恢复获取验证码按钮状态
					dismissLoadingDelayed();
					// The toast text is looked up in Constants.errorMessages by the reply code.
					TipManager.getInstance().showToast(activity, Constants.errorMessages.get(result.getCode()), Toast.LENGTH_SHORT);
					authCodeButton.setEnabled(true);
					break;
			}
		}
	}
}
