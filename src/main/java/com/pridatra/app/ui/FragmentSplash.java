/*
 * Launch screen that gates app entry behind four runtime permissions. A debug build first shows a
 * server-selection panel; picking an environment, entering an address or skipping posts message 1,
 * which shows the splash. The splash checks a stored flag of an earlier denial. If the flag is
 * set, it offers the app's system settings page; otherwise it asks SplashPermissions to request
 * the permissions. Once they are granted, startSplash runs a single time: it starts push and
 * SplashService, and on the first launch of a version it clears the image disk cache and logs out
 * a stored token. Message 0, posted after 3 s, then opens MainActivity.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.services.SplashService;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.utils.AppVersionUtils;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.PreferenceUtils;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.DialogManagerImpl;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FragmentSplash extends FragmentBase implements Handler.Callback {
	
	/**
	 * Request code for the logout call, matched in onHttpResult.
	 */
	private final int stateCode = 1;
	/**
	 * First argument to PreferenceUtils for both flags: the denial flag under rationaleKey, and
	 * one first-launch flag per app version.
	 */
	private static final String welcomePrefKey = "showWelcome";
	private static final String rationaleKey = "shouldShowRequestPermissionRationale";

	/**
	 * Message 0 opens MainActivity and finishes this activity; message 1 shows the splash after
	 * the server choice.
	 */
	private Handler splashHandler = new Handler(this);

	/**
	 * onResume re-checks permissions on every resume, so this flag stops the startup work from
	 * running a second time.
	 */
	private boolean splashStarted = false;

	@BindView(R.id.fragment_splash_top_image)
	public ImageView mTopImage;

	@BindView(R.id.settingServerIpContainer)
	public View settingServerIpContainer;
	
	@BindView(R.id.txtCurrentEnv)
	public TextView txtCurrentEnv;
	
	@BindView(R.id.inputIpSerContainer)
	public View inputIpSerContainer;
	
	@BindView(R.id.editServerIpEditText)
	public EditText editServerIpEditText;

	@BindView(R.id.editServerPortEditText)
	public EditText editServerPortEditText;
	
	@BindView(R.id.editProjectNameEditText)
	public EditText editProjectNameEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_splash, container, false);
		// Fills the @BindView fields, which onActivityCreated uses right after.
		new ViewInjector(this, this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTopImage.setVisibility(View.VISIBLE);
		// A release build keeps the panel gone, so onResume goes straight to the permission check.
		settingServerIpContainer.setVisibility(Constants.isDebugBuild ? View.VISIBLE : View.GONE);
		loadTopImage();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The splash screen hides both bars of the host activity.
		activity.setToolbarVisible(false);
		activity.setBottomBarVisible(false);
		// This runs on every resume, so coming back from the system settings page checks the
		// permissions again. A debug build waits on its server panel until a choice is made.
		if (settingServerIpContainer.getVisibility() != View.VISIBLE) {
			checkWelcomeAndPermissions();
		}
	}

	@OnClick({
			R.id.addIpBtn,
			R.id.switchToExternalPrdEvnTextView,
			R.id.switchToInternalPrdEvnTextView,
			R.id.inputInputAddrTextView,
			R.id.skipSetting,
	})
	public void onClickByButterKnife(View view) {
		switch (view.getId()) {
			case R.id.addIpBtn:
				// Validates and stores a typed server address; on success it shows the splash.
				applyServerSetting();
				break;
			
			case R.id.switchToExternalPrdEvnTextView: {
				inputIpSerContainer.setVisibility(View.GONE);
				// The host is switched, the label is updated, and the splash is shown 200 ms later
				// through message 1.
				ServerAddress.getInstance().useDefaultHost();
				// The "#ipAddr" placeholder in the template is replaced with the chosen
				// environment's name.
				txtCurrentEnv.setText(getString(R.string.place_holder_curr_env).replace("#ipAddr", getString(R.string.external_product_env)));
				splashHandler.sendEmptyMessageDelayed(1, 200);
			}
			break;
			
			case R.id.switchToInternalPrdEvnTextView: {
				inputIpSerContainer.setVisibility(View.GONE);
				ServerAddress.getInstance().useTestHost();
				txtCurrentEnv.setText(getString(R.string.place_holder_curr_env).replace("#ipAddr", getString(R.string.internal_product_env)));
				splashHandler.sendEmptyMessageDelayed(1, 200);
			}
			break;
			
			case R.id.inputInputAddrTextView: {
				if (inputIpSerContainer.getVisibility() != View.VISIBLE) {
					inputIpSerContainer.setVisibility(View.VISIBLE);
				}
			}
			break;

			case R.id.skipSetting: {
				// Keeps the current server setting and shows the splash at once.
				splashHandler.sendEmptyMessage(1);
			}
			break;
			default:
				break;
		}
	}
	
	private void applyServerSetting() {
		String ip = editServerIpEditText.getText().toString();
		String projectName = editProjectNameEditText.getText().toString();
		// A port that is blank or not numeric stays 0, and 0 later counts as no port given.
		int port = 0;
		try {
			if (!TextUtils.isEmpty(editServerPortEditText.getText().toString())) {
				port = Integer.parseInt(editServerPortEditText.getText().toString());
			}
		} catch (Exception e) {
			Logger.t(tag).e(e.getMessage());
		}
		
		boolean errorHandled = false;
		// Two input shapes are accepted. The first is address, port and project name together,
		// with a valid IP and a valid port. The second is an address alone that passes
		// StringUtils.isDomain. Any other mix shows the generic prompt.
		if (!TextUtils.isEmpty(ip) && port != 0 && !TextUtils.isEmpty(projectName)) {
			if (!StringUtils.isValidIp(ip)) {
				TipManager.getInstance().showToast(activity, R.string.tip_input_valid_ip);
				errorHandled = true;
			}
			if (!errorHandled && !StringUtils.isValidPort(port)) {
				TipManager.getInstance().showToast(activity, R.string.tip_input_valid_port);
				errorHandled = true;
			}
		} else {
			// Address with no port and no project: it is accepted only as a domain.
			if (!TextUtils.isEmpty(ip) && port == 0 && TextUtils.isEmpty(projectName)) {
				if (TextUtils.isEmpty(ip) || !StringUtils.isDomain(ip)) {
					TipManager.getInstance().showToast(activity, R.string.tip_input_valid_domain);
					errorHandled = true;
				}
			} else {
				TipManager.getInstance().showToast(activity, R.string.tip_input_valid);
				errorHandled = true;
			}
		}
		
		if (errorHandled) {
			return;
		}
		
		// For example, host H with port 8080 and project P gives "H:8080/P" when isDomain rejects
		// H, while a domain alone gives just the domain.
		String value = ip + (port != 0 ? ":" + port : "") + (StringUtils.isDomain(ip) ? "" : "/") + (!TextUtils.isEmpty(projectName) ? projectName : "");
		// The address is saved under "curr_server_ip" and also shown in the current-environment
		// label.
		CacheManager2.getInstance().put("curr_server_ip", value.trim());
		txtCurrentEnv.setText(getString(R.string.place_holder_curr_env).replace("#ipAddr", value.trim()));
		inputIpSerContainer.setVisibility(View.GONE);
		hideKeyboard(editServerPortEditText);
		// Continues to the splash through the handler, the same way as the environment buttons.
		splashHandler.sendEmptyMessage(1);
	}
	
	private void showSplash() {
		mTopImage.setVisibility(View.VISIBLE);
		// Hiding the panel lets later onResume calls reach the permission check.
		settingServerIpContainer.setVisibility(View.GONE);
		loadTopImage();
		checkWelcomeAndPermissions();
	}
	
	/**
	 * 检查权限是否曾被拒绝，被拒绝时引导用户到设置页授权
	 */
	private void checkWelcomeAndPermissions() {
		if (activity != null) {
			// Set by onPermissionsDenied. True means the permissions were refused before, so the
			// user is sent to the system settings instead of being asked again.
			boolean shouldShowWelcome = PreferenceUtils.getBoolean(welcomePrefKey, rationaleKey, false);
			if (shouldShowWelcome) {
				DialogManagerImpl.create(activity).showConfirm(getString(R.string.cancel), getString(R.string.setting), getString(R.string.tip_grant_primary_permission_loc), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (DialogInterface.BUTTON_POSITIVE == which) {
							try {
								// Cleared before leaving, so the permission request runs again
								// when onResume fires on return from settings.
								PreferenceUtils.putBoolean(welcomePrefKey, rationaleKey, false);
								// The "package:" URI opens this app's details page in the system
								// settings.
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + BuglyApplication.instance.getPackageName()));
								startActivity(intent);
							} catch (Exception e) {
								LogUtils.error(tag, e);
							}
						} else {
							// Refusing to go to settings closes the activity, so the app cannot be
							// entered without the permissions.
							dialog.dismiss();
							activity.finish();
						}
					}
				});
			} else {
				// The dispatcher calls startSplash only once all four permissions are granted.
				// Otherwise it shows the rationale or reports the denial.
				SplashPermissions.checkAndRequestPermissions(this);
			}
		}
	}
	
	@NeedsPermission ({
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION})
	public void startSplash() {
		// Runs at most once per fragment instance, even when a grant is followed by another
		// resume.
		if (splashStarted) {
			return;
		}
		splashStarted = true;
		initJPush();
		if (activity != null) {
			SplashService.start(activity);
			// A per-version key. For example, version name 2.1 gives "V2.1", so each new version
			// counts as a first launch exactly once.
			String curVersion = "V" + AppVersionUtils.getVersionName();
			boolean isFirstLaunch = PreferenceUtils.getBoolean(welcomePrefKey, curVersion, true);
			if (isFirstLaunch) {
				PreferenceUtils.putBoolean(welcomePrefKey, curVersion, false);
				// The image disk cache is cleared on the first launch of each version.
				ImageLoader.getInstance().clearDiskCache();
				// With a stored token, the logout reply in onHttpResult posts the navigation
				// message; without one it is posted here directly.
				if (!TextUtils.isEmpty(FileUtils.getString("tokenID"))) {
					HttpRequestManager.getInstance().logout(stateCode, this);
				} else {
					// Shows the splash for 3 s, then message 0 opens the main screen.
					splashHandler.sendEmptyMessageDelayed(0, 3000);
				}
			} else {
				splashHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}
	
	@OnShowRationale ({
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION})
	public void showPermissionRationale(final PermissionRequest request) {
		if (activity != null) {
			// Positive lets the dispatcher continue with the request; negative closes the
			// activity.
			DialogManagerImpl.create(activity).showConfirm(getString(R.string.cancel), getString(R.string.setting), getString(R.string.alert_location_store_camera_audio_permission), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							request.proceed();
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							if (activity != null) {
								dialog.dismiss();
								activity.finish();
							}
							break;
						default:
							break;
					}
				}
			});
		}
	}
	
	@OnPermissionDenied ({
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION})
	public void onPermissionsDenied() {
		if (activity != null) {
			// Recorded so that the next check shows the settings prompt instead of requesting
			// again.
			PreferenceUtils.putBoolean(welcomePrefKey, rationaleKey, true);
			activity.finish();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the grant results to SplashPermissions, which leads to startSplash or to
		// onPermissionsDenied.
		SplashPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * 初始化极光推送
	 */
	private void initJPush() {
		// 关闭调试日志
		JPushInterface.setDebugMode(false);
		// 初始化 JPush
		JPushInterface.init(activity);
	}
	
	/**
	 * 加载图片
	 */
	private void loadTopImage() {
		// The splash drawable is loaded through the image loader by its resource URI.
		ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.splash), mTopImage, ImageOptionsUtils.getDefaultOptions());
	}

	@Override
	public void onHttpResult(int requestCode, NetworkResult result) {
		super.onHttpResult(requestCode, result);
		int code = result.getCode();
		if (code == 0) {
			switch (requestCode) {
				case stateCode:
					// After a successful logout the stored user data is cleared, and the usual 3 s
					// splash delay follows.
					ActivityBase.clearUserData();
					if (activity != null) {
						splashHandler.sendEmptyMessageDelayed(0, 3000);
					}
					break;
				default:
					break;
			}
		} else {
			TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code), Toast.LENGTH_LONG);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				if (activity != null) {
					// NEW_TASK with CLEAR_TOP, then finishing this activity, leaves no splash to
					// return to with back.
					Intent intent2 = new Intent(activity, MainActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent2);
					activity.finish();
				}
				break;
			case 1:
				showSplash();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the drawable's callback and every image reference, so the splash image can be
		// freed once the fragment detaches.
		if (mTopImage != null) {
			Drawable drawable = mTopImage.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			mTopImage.setImageDrawable(null);
			// setBackground needs API 16 and later; older systems use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT > 15) {
				mTopImage.setBackground(null);
			} else {
				mTopImage.setBackgroundDrawable(null);
			}
			mTopImage = null;
		}
	}

}
