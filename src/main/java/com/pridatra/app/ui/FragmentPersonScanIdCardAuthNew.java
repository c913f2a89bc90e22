/*
 * Lets a user photograph both sides of an identity card, fill in four card fields and submit them
 * for review. A side button sets currentSide and asks for camera permission. The captured or
 * picked image is compressed on a worker thread and handed to messageHandler as message 1, which
 * files it in uploadedImages, front at index 0 and back at 1. The next button checks for both
 * images and all four fields, copies the fields into personAuthRequest and sends message 2.
 * Message 2 uploads the images when needed, joins their keys into the request and posts it, and a
 * zero result code closes the activity.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.ReqPersonScanAuthObjNew;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.customeview.ImagePicker;
import com.pridatra.app.ui.customeview.OneKeyDeleteEditView;
import com.pridatra.app.ui.customeview.ProgressWheel;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.ImageUploader;
import com.pridatra.app.utils.ImageUploader.ImageItem;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.image.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Every camera request and permission result in this class goes through the
 * PersonScanIdCardAuthNewPermissions helper.
 */
@RuntimePermissions
public class FragmentPersonScanIdCardAuthNew extends FragmentBase implements TextWatcher, ImagePicker.CameraCallback {

	public static final int REQUEST_UNUSED_100 = 100;
	public static final int REQUEST_UNUSED_101 = 101;
	public static final int REQUEST_UNUSED_102 = 102;
	public static final int REQUEST_UNUSED_103 = 103;
	public static final int REQUEST_CAMERA = 6;
	public static final int REQUEST_GALLERY = 7;
	private static final String SHOULD_FRONT_KEY = "ShouldFront";

	private final int unusedType = 1;
	/**
	 * Side being captured, 1 for the front and 2 for the back. It becomes the imageId of the next
	 * stored picture and is read when message 1 arrives, not when the photo was requested.
	 */
	private int currentSide;
	private boolean uploadFailed;
	private boolean sideFlag;
	/**
	 * Created in onActivityCreated only while an activity is attached, and used by
	 * submitPersonAuth.
	 */
	private ApiRequest apiClient;
	/**
	 * Pictures tagged by imageId. A nonzero tag marks an entry that has already been uploaded.
	 */
	private List<ImageItem> uploadedImages = new ArrayList<>();
	/**
	 * One request object is reused across attempts, so a pnoImg set by one submission is still
	 * present at the next one.
	 */
	private ReqPersonScanAuthObjNew personAuthRequest = new ReqPersonScanAuthObjNew();

	@BindView(R.id.idCardFrontImageView)
	ImageView idCardFrontImageView;
	@BindView(R.id.idCardNameContainer)
	LinearLayout idCardNameContainer;
	@BindView(R.id.idCardNameEditText)
	OneKeyDeleteEditView idCardNameEditText;
	@BindView(R.id.idCardNumberContainer)
	LinearLayout idCardNumberContainer;
	@BindView(R.id.idCardNumberEditText)
	OneKeyDeleteEditView idCardNumberEditText;
	@BindView(R.id.idCardReverseImageView)
	ImageView idCardReverseImageView;
	@BindView(R.id.idCardOfficeContainer)
	LinearLayout idCardOfficeContainer;
	@BindView(R.id.idCardOfficeEditText)
	OneKeyDeleteEditView idCardOfficeEditText;
	@BindView(R.id.idCardValiddateContainer)
	LinearLayout idCardValiddateContainer;
	@BindView(R.id.idCardValiddateEditText)
	OneKeyDeleteEditView idCardValiddateEditText;
	@BindView(R.id.nextButton)
	Button nextButton;
	@BindView(R.id.idFrontProgressWheel)
	ProgressWheel idFrontProgressWheel;
	@BindView(R.id.idBackProgressWheel)
	ProgressWheel idBackProgressWheel;

	/**
	 * The handler binds to the looper of the thread that builds the fragment. what 1 carries a
	 * compressed file path from the worker thread in onSuccess, and what 2 is sent by the next
	 * button.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 获取到压缩后的图片地址
				// Any earlier entry with the same imageId is removed so the new picture replaces
				// it, and because the new entry starts with tag 0 it must be uploaded again.
				if (currentSide == 1) {
					idCardFrontImageView.setImageBitmap(ViewUtil.decodeBitmap((String) msg.obj));
					for (int i = 0; i < uploadedImages.size(); i++) {
						if (uploadedImages.get(i).imageId == 1) {
							uploadedImages.remove(i);
						}
					}
				} else if (currentSide == 2) {
					idCardReverseImageView.setImageBitmap(ViewUtil.decodeBitmap((String) msg.obj));
					for (int i = 0; i < uploadedImages.size(); i++) {
						if (uploadedImages.get(i).imageId == 2) {
							uploadedImages.remove(i);
						}
					}
				}

				loginUser = loadLoginUser();
				String suffix = ".jpeg";
				// For example, a dmId of 42 gives a key of the form 42/name.jpeg, with the name
				// taken from StringUtils.createFileName.
				String cloudKey = loginUser.getUser().getDmId() + "/" + StringUtils.createFileName() + suffix;
				ImageItem imageItem = new ImageItem();
				imageItem.cloudKey = cloudKey;
				imageItem.localPath = (String) msg.obj;
				imageItem.imageId = currentSide;
				imageItem.bucketName = loginUser.getAliOos().getBucketOne();
				// The front goes first and the back second, whichever was taken last.
				uploadedImages.add(Math.min(currentSide - 1, uploadedImages.size()), imageItem);
				// The image count is part of the button's condition, so each new picture
				// re-evaluates it.
				updateNextButtonState();

				break;
			case 2:// 准备上传图片到阿里云
				ImageItem item1 = null;
				ImageItem item2 = null;

				// When both entries already have a nonzero tag they were uploaded earlier, so the
				// save request goes out with no second upload.
				if (uploadedImages.size() >= 2 && uploadedImages.get(0).tag != 0 && uploadedImages.get(1).tag != 0) {

					// pnoImg is filled here only when it is still empty, because a successful
					// upload has already set it in onAllUploaded.
					if (TextUtils.isEmpty(personAuthRequest.getPnoImg())) {
						item1 = uploadedImages.get(0);
						item2 = uploadedImages.get(1);

						String pnoImage = null;
						if (item1 != null && item2 != null) {
							// Keys are joined in list order, front then back, for example
							// "42/t1.jpeg,42/t2.jpeg".
							pnoImage = item1.cloudKey + "," + item2.cloudKey;
						}
						personAuthRequest.setPnoImg(pnoImage);
					}

					submitPersonAuth();
				} else {
					// The next button sends this message only after checking that two entries
					// exist.
					if (uploadedImages.size() > 0) {
						// Every entry in the list is handed to the uploader, including one already
						// tagged by an earlier attempt.
						new ImageUploader(activity, uploadedImages, new ImageUploader.UploadCallback() {

							@Override
							public void onItemProgress(ImageItem item, int progress, int size) {

							}

							@Override
							public void onItemUploaded(ImageItem item) {
								// The upload time is stored in tag, and that nonzero value is
								// what the tag check above looks for.
								item.tag = System.currentTimeMillis();
							}

							@Override
							public void onItemFailed(ImageItem item) {
								// Each failed side closes the loading state and shows its own
								// dialog naming that side.
								switch (item.imageId) {
								case 1:
									dismissLoadingDelayed();
									TipManager.getInstance().showDialog(activity, "身份证正面上传失败");
									break;
								case 2:
									dismissLoadingDelayed();
									TipManager.getInstance().showDialog(activity, "身份证反面上传失败");
									break;
								}
								uploadFailed = true;
							}

							@Override
							public void onAllUploaded(List<ImageItem> failItems) {
								// The save request is sent only when no item failed. After any
								// failure nothing is posted, and the user must press next again.
								if (failItems.size() == 0) {
									// Index 0 is the front and index 1 the back, given the ordered
									// insert done for message 1.
									ImageItem name = uploadedImages.get(0);
									ImageItem licenseNumber = uploadedImages.get(1);

									String pnoImage = null;
									if (name != null && licenseNumber != null) {
										pnoImage = name.cloudKey + "," + licenseNumber.cloudKey;
									}
									personAuthRequest.setPnoImg(pnoImage);
									submitPersonAuth();
								}
							}
						}).startUpload();
					}
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is stored as rootView, and ViewInjector then binds the annotated views
		// and clicks of this fragment against it.
		View rootView = inflater.inflate(R.layout.fragment_person_scan_idcard_auth, container, false);
		this.rootView = rootView;
		new ViewInjector(this, this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no attached activity, the hints, text watchers and apiClient all stay unset.
		if (activity != null) {
			// 扫一扫认证
			idCardNameEditText.setHint("身份证姓名");
			idCardNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			idCardNameEditText.setTextChangedListener(this);

			idCardNumberEditText.setHint("身份证号");
			idCardNumberEditText.setMaxLength(18);
			idCardNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			// All four text fields register this watcher, so edits to any of them refresh the
			// next button.
			idCardNumberEditText.setTextChangedListener(this);

			idCardOfficeEditText.setHint("签发机构");
			idCardOfficeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			idCardOfficeEditText.setTextChangedListener(this);

			idCardValiddateEditText.setHint("有效期限");
			idCardValiddateEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			idCardValiddateEditText.setTextChangedListener(this);

			apiClient = new ApiRequest(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The toolbar text is set only while the fragment is visible, but applyToolbarState runs
		// either way.
		if (!this.isHidden()) {
			if (toolbarConfig != null) {
				toolbarConfig.title = "个人认证";
				// The right text opens the manual entry (toolbarRightMenu in onClick).
				toolbarConfig.showRightText = true;
				toolbarConfig.rightText = "人工认证";
			}
		}
		super.applyToolbarState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbarNavigation: // back to the previous fragment if there is one
			// Shows previousFragment when one is recorded, and otherwise leaves the navigation
			// click to the base class.
			if (previousFragment != null) {
				this.showFragment(previousFragment, true);
			} else {
				super.onClick(v);
			}
			break;
		case R.id.toolbarRightMenu: {
			// Adds the manual entry fragment to the activity container and records it as
			// previousFragment, so the navigation button here later shows it.
			FragmentPersonManulAuth v2Fragment = new FragmentPersonManulAuth();
			this.setPreviousFragment(v2Fragment);
			this.addFragment(R.id.activityPersonAuthContainer, v2Fragment);
			break;
		}
		default:
			break;
		}
	}

	@OnClick({ R.id.scanIdCardFrontBtn, R.id.scanIdCardFrontCamera, R.id.scanIdCardReverseBtn, R.id.scanIdCardReverseCamera, R.id.nextButton })
	public void onClickByButterknife(View view) {
		switch (view.getId()) {
		case R.id.scanIdCardFrontBtn:
		case R.id.scanIdCardFrontCamera:
			// The side is set before the permission request, so the picture that comes back is
			// stored for that side.
			currentSide = 1;
			requestScanIdCardCamera();
			break;
		case R.id.scanIdCardReverseBtn:
		case R.id.scanIdCardReverseCamera:
			currentSide = 2;
			requestScanIdCardCamera();
			break;
		case R.id.nextButton: // 提交身份证图片给后台
			String name = idCardNameEditText.getText();
			String persno = idCardNumberEditText.getText();
			String office = idCardOfficeEditText.getText();
			String validDate = idCardValiddateEditText.getText();

			// Submission needs both image slots filled and four non-empty fields, the same rule
			// updateNextButtonState uses to enable the button.
			if (uploadedImages.size() < 2 || uploadedImages.get(0) == null || uploadedImages.get(1) == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(persno) || TextUtils.isEmpty(office) || TextUtils.isEmpty(validDate)) {
				TipManager.getInstance().showToast(activity, "录入信息不完整");
				return;
			}

			personAuthRequest.setName(name);
			personAuthRequest.setPersno(persno);
			personAuthRequest.setOffice(office);
			personAuthRequest.setValiddate(validDate);

			// Upload and submission run through the handler as message 2, after this click has
			// returned.
			messageHandler.sendEmptyMessage(2);

			break;
		}
	}

	/**
	 * Posts personAuthRequest to the save action, and the answer comes back in onResponse under
	 * the same action string.
	 */
	private void submitPersonAuth() {
		apiClient.send("v1.0/approve/person/save", personAuthRequest);
	}

	@Override
	public void onResponse(String action, ResObj result, boolean tip) {
		// A response that arrives after the fragment has lost its activity is dropped, and loading
		// is not dismissed.
		if (activity == null) {
			return;
		}
		dismissLoadingDelayed();
		super.onResponse(action, result, tip);
		// Only code 0 shows the success toast and closes the activity. Other codes are left to
		// super.onResponse.
		if (result.getCode() == 0) {
			switch (action) {
			case "v1.0/approve/person/save":
				TipManager.getInstance().showToast(activity, "提交审核成功");
				activity.finish();
				break;
			}
		}
	}

	@Override
	public void onError(String action, int errorCode, String errorDesc) {
		super.onError(action, errorCode, errorDesc);
		dismissLoadingDelayed();
	}

	@Override
	public void onHttpResult(int requestCode, NetworkResult result) {
		// Request code 1 with result code 0 shows a success toast and closes the activity.
		dismissLoadingDelayed();
		super.onHttpResult(requestCode, result);
		if (result.getCode() == 0) {
			switch (requestCode) {
			case 1:
				TipManager.getInstance().showToast(activity, "认证成功");
				activity.finish();
				break;
			}
		}
	}

	@OnPermissionDenied(Manifest.permission.CAMERA)
	public void onCameraDenied() {
		TipManager.getInstance().showDialog(activity, getString(R.string.denied_camera_permission));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The dispatcher calls takePhoto when the camera is granted and onCameraDenied when
		// it is denied.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// delegate the permission handling to the generated dispatcher
		PersonScanIdCardAuthNewPermissions.onRequestPermissionsResult(this, requestCode, grantResults);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dismissLoadingDelayed();
		// A cancelled or failed picker only dismisses loading.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_CAMERA:
			// A camera result goes to ImagePicker with this fragment, which implements its
			// CameraCallback.
			ImagePicker.notifySuccess(this);
			break;
		case REQUEST_GALLERY:
			// A gallery result needs the returned intent's URI, and saveCropFile reports back to
			// this fragment as its callback.
			if (data != null) {
				ImagePicker.saveCropFile(this, data.getData(), this);
			}
			break;
		}
	}

	@NeedsPermission(Manifest.permission.CAMERA)
	public void takePhoto() {
		ImagePicker.takePhoto(this, REQUEST_CAMERA);
	}

	@OnShowRationale(Manifest.permission.CAMERA)
	public void onCameraRationale(PermissionRequest request) {
		// Proceeds at once, so the system prompt appears with no extra explanation first.
		request.proceed();
	}

	@Override
	public void onSuccess() {
		// Uses the crop file when it exists, otherwise ImagePicker.fileName in the storage
		// directory. If neither exists, a toast reports the failure and nothing is stored.
		File cameraFile = ImagePicker.getCropFile();
		if (cameraFile == null || !cameraFile.exists()) {
			cameraFile = new File(FileUtils.getStorageDir(), ImagePicker.fileName);
			if (cameraFile == null || !cameraFile.exists()) {
				TipManager.getInstance().showToast(getActivity(), "上传图片失败, 请重试!");
				return;
			}
		}

		final File imgFile = cameraFile;
		// Compression runs off the calling thread, and the result goes back through messageHandler
		// so the views are updated on the handler's thread.
		new Thread() {

			@Override
			public void run() {
				// The target size is 300 by 200 dp, converted to pixels for the current screen
				// density.
				String filePath = ImageCompressor.compress(imgFile.getPath(), DensityUtil.dpToPx(getActivity(), 300.0F), DensityUtil.dpToPx(getActivity(), 200.0F));
				if (!TextUtils.isEmpty(filePath)) {
					Message message = new Message();
					message.what = 1;
					message.obj = filePath;
					messageHandler.sendMessage(message);
				} else {
					// An empty path from the compressor means no usable image, so no message is
					// sent and the side keeps its previous picture.
					TipManager.getInstance().showToast(getActivity(), R.string.image_parse_fail);
				}
			}
		}.start();
	}

	@Override
	public void onFailure() {
		TipManager.getInstance().showToast(getActivity(), R.string.image_format_fail);
	}

	public void requestScanIdCardCamera() {
		PersonScanIdCardAuthNewPermissions.requestScanIdCardCameraPermission(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void updateNextButtonState() {
		// The button is first reset to disabled with the normal background and switched to the red
		// one only when two images exist and all four fields hold text. The null checks let this
		// run while views are unbound.
		if (nextButton != null) {
			nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
			nextButton.setEnabled(false);
			if (uploadedImages.size() >= 2 && idCardNameEditText != null && !TextUtils.isEmpty(idCardNameEditText.getText())
					&& idCardNumberEditText != null && !TextUtils.isEmpty(idCardNumberEditText.getText()) && idCardOfficeEditText != null && !TextUtils.isEmpty(idCardOfficeEditText.getText())
					&& idCardValiddateEditText != null && !TextUtils.isEmpty(idCardValiddateEditText.getText())) {
				nextButton.setBackgroundResource(R.drawable.btn_red_selector);
				nextButton.setEnabled(true);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateNextButtonState();
	}
}
