/*
 * Shows another user's profile, identified by the static currentDmId, and offers sharing and a
 * message button. onActivityCreated restores the id from saved state, finds the views and asks
 * HttpRequestManager.loadUserInfo for the profile. onHttpResult parses the reply into user, and
 * bindUserInfo fills the avatar, name, sex icon, account, signature and up to four album photos.
 * Clicks open the album or the avatar viewer, and the message button goes through
 * PersonAccountDetailPermissions to the annotated permission methods. A zero id skips all of this
 * and only shows a toast.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.dynamic.ActivityPersonalDynamic;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.ShareUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 用户详细资料
 *
 */
@RuntimePermissions
public class FragmentPersonAccountDetail extends FragmentBase implements View.OnClickListener,ShareUtils.ShareCallback {//分享


    /**
     * Passed to getUserInfo and matched in onHttpResult to recognise the reply.
     */
    private final int userInfoRequestId = 1;
    /**
     * Static, so every instance shares it; this class writes it only when restoring saved state,
     * and onSaveInstanceState stores it under "dmId".
     */
    public static long currentDmId;


    private ImageView headImageView;
    private TextView nicknameView;
    private ImageView sexTagView;
    private TextView accountView;
    private TextView signatureView;
    private View photoAlbumContainer;
    private ImageView photoAlbumOneView;
    private ImageView photoAlbumTwoView;
    private ImageView photoAlbumThreeView;
    private ImageView photoAlbumFourView;
    private Button sendMessageButton;

    /**
     * Null until the profile reply parses. The avatar click checks for null, but the album click
     * passes the value as it is.
     */
    private User user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_account_detail, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored before the zero check so a recreated fragment reuses the saved id.
        if (null != savedInstanceState) {
            currentDmId = savedInstanceState.getLong("dmId");
        }
        // Zero means no user to show: no views are looked up, no listeners are set and no request
        // is sent.
        if (currentDmId == 0){
            TipManager.getInstance().showToast(activity,"用户不存在",Toast.LENGTH_SHORT);
        } else {
            headImageView = (ImageView) rootView.findViewById(R.id.headImageView);
            headImageView.setOnClickListener(this);
            nicknameView = (TextView) rootView.findViewById(R.id.nicknameView);
            sexTagView = (ImageView) rootView.findViewById(R.id.sexTagView);
            accountView = (TextView) rootView.findViewById(R.id.accountView);
            signatureView = (TextView) rootView.findViewById(R.id.signatureView);
            photoAlbumContainer = rootView.findViewById(R.id.photoAlbumContainer);
            photoAlbumContainer.setOnClickListener(this);
            photoAlbumOneView = (ImageView) rootView.findViewById(R.id.photoAlbumOneView);
            photoAlbumTwoView = (ImageView) rootView.findViewById(R.id.photoAlbumTwoView);
            photoAlbumThreeView = (ImageView) rootView.findViewById(R.id.photoAlbumThreeView);
            photoAlbumFourView = (ImageView) rootView.findViewById(R.id.photoAlbumFourView);
            sendMessageButton = (Button) rootView.findViewById(R.id.sendMessageBtn);
            sendMessageButton.setOnClickListener(this);
            // The id is sent as a decimal string; userInfoRequestId tags the reply for
            // onHttpResult.
            HttpRequestManager.getInstance().loadUserInfo(currentDmId+"", userInfoRequestId, this);

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("dmId",currentDmId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {//分享
            case R.id.shareMenu:
                // A user who is not logged in gets the login dialog, and the event is consumed.
                if(!ActivityMain.isLoggedIn()){
                    ActivityMain.showLoginDialog(activity, "");
                    return true;
                }
                // Consumes the event without sharing when no login user data is stored.
                if (loadLoginUser() == null || loadLoginUser().getUser() == null) {
                    return true;
                }
                // Hidden while sharing starts, which stops a second share from the same item.
                item.setVisible(false);
                // Shares the logged-in user's dmId, not the displayed currentDmId.
                ShareUtils.getInstance().startShare(getActivity(), String.valueOf(loadLoginUser().getUser().getDmId()), 0, this);
                break;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is configured only while visible and after the base class has provided
        // toolbarConfig.
        if (!isHidden() && toolbarConfig != null) {
            applyToolbarState();
        }
    }

    @Override
    public void applyToolbarState() {
        toolbarConfig.toolbarVisibility = View.VISIBLE;
        toolbarConfig.useMenu = true;
        toolbarConfig.menuRes = R.menu.menu_fragment_person_account_detail;
        toolbarConfig.navigationVisible = false;
        toolbarConfig.showMiddleTitle = true;
        toolbarConfig.title = "详细资料";
        // The fields are set before calling super, which applies them.
        super.applyToolbarState();
    }

    private void bindUserInfo() {
        // The avatar is loaded only for a non-empty URL; otherwise the layout's image stays.
        if (!StringUtils.isEmpty(user.getHeadimg())) {
            ImageLoader.getInstance().displayImage(user.getHeadimg(), headImageView, ImageOptionsUtils.getRoundedOptions(10));
        }
        nicknameView.setText(user.getNickname());
        // Sex 0 shows the female icon, and every other value shows the male icon.
        if (user.getSex() == 0) {
            sexTagView.setImageResource(R.drawable.me_sex_female);
        } else {
            sexTagView.setImageResource(R.drawable.me_sex_male);
        }
        accountView.setText("熊猫账号：" + user.getAccount());
        String signature = user.getSignat();
        // An empty signature falls back to the no_sinature string resource.
        if (StringUtils.isEmpty(signature)) {
            signatureView.setText(activity.getString(R.string.no_sinature));
        } else {
            signatureView.setText(signature);
        }
        List<String> photoList = user.getBackgroundImgs();
        // With a null or empty list, all four album slots keep their layout visibility.
        if (null == photoList || photoList.size() <= 0) {
            //无动态相片信息，不用处理
        } else {
            // Trimmed to the first four, so six photos show entries 0 to 3.
            if (photoList.size() > 4) {
                photoList = photoList.subList(0, 4);
            }
            // Case n makes the first n slots visible and loads the URLs in order. For example, 2
            // photos fill slots one and two and leave three and four as laid out.
            switch (photoList.size()) {
                case 1:
                    photoAlbumOneView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(photoList.get(0), photoAlbumOneView, ImageOptionsUtils.getRoundedOptions(10));
                    break;
                case 2:
                    photoAlbumOneView.setVisibility(View.VISIBLE);
                    photoAlbumTwoView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(photoList.get(0), photoAlbumOneView, ImageOptionsUtils.getRoundedOptions(10));
                    ImageLoader.getInstance().displayImage(photoList.get(1), photoAlbumTwoView, ImageOptionsUtils.getRoundedOptions(10));
                    break;
                case 3:
                    photoAlbumOneView.setVisibility(View.VISIBLE);
                    photoAlbumTwoView.setVisibility(View.VISIBLE);
                    photoAlbumThreeView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(photoList.get(0), photoAlbumOneView, ImageOptionsUtils.getRoundedOptions(10));
                    ImageLoader.getInstance().displayImage(photoList.get(1), photoAlbumTwoView, ImageOptionsUtils.getRoundedOptions(10));
                    ImageLoader.getInstance().displayImage(photoList.get(2), photoAlbumThreeView, ImageOptionsUtils.getRoundedOptions(10));
                    break;
                case 4:
                    photoAlbumOneView.setVisibility(View.VISIBLE);
                    photoAlbumTwoView.setVisibility(View.VISIBLE);
                    photoAlbumThreeView.setVisibility(View.VISIBLE);
                    photoAlbumFourView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(photoList.get(0), photoAlbumOneView, ImageOptionsUtils.getRoundedOptions(10));
                    ImageLoader.getInstance().displayImage(photoList.get(1), photoAlbumTwoView, ImageOptionsUtils.getRoundedOptions(10));
                    ImageLoader.getInstance().displayImage(photoList.get(2), photoAlbumThreeView, ImageOptionsUtils.getRoundedOptions(10));
                    ImageLoader.getInstance().displayImage(photoList.get(3), photoAlbumFourView, ImageOptionsUtils.getRoundedOptions(10));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoAlbumContainer://相册，相片
                Intent intent = new Intent(activity, ActivityPersonalDynamic.class);
                // User is read by ActivityPersonalDynamic from the "user" extra.
                intent.putExtra("user", user);
                startActivity(intent);
                break;
            case R.id.headImageView://头像
                if (user != null) {
                    String headUrl = user.getHeadimg();
                    if (!StringUtils.isEmpty(headUrl)) {
                        intent = new Intent(activity, ActivityShowImages.class);
                        intent.putExtra("imageUrls", headUrl);
                        // Opened through the activity's fragment switcher with the single avatar
                        // URL under "imageUrls".
                        activity.openFragment(Constants.FRAGMENT_IDS.SHOW_IMAGES, intent);
                    }
                }
                break;
            case R.id.toolbarNavigation:
                // When nextFragment is set, navigation shows it instead of the base handling;
                // onBackPressed does the same.
                if (null != nextFragment) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            case R.id.sendMessageBtn:
                if (ActivityMain.isLoggedIn()) {
                    // Logged-in users go through the permission request, and the granted action
                    // below is empty.
                    PersonAccountDetailPermissions.requestAccountDetailPermissions(this);
                } else {
                    ActivityMain.showLoginDialog(activity, "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs when all six permissions are granted; it has no body, so the message button's visible
     * effect is the permission prompt.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public void performPermissionAction() {
    }

    /**
     * The rationale dialog proceeds only on the positive button; any other button neither proceeds
     * with nor cancels the request.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO})
    public void showRationale(final PermissionRequest request) {
        // With no activity, no dialog is shown.
        if (null != activity) {
            activity.showConfirmDialog(getString(R.string.setting), getString(R.string.cancel), getString(R.string.alert_location_store_camera_audio_permission),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    request.proceed();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO})
    public void onPermissionDenied() {
        TipManager.getInstance().showToast(activity, getString(R.string.denied_location_store_camera_audio));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the permission helper can call the granted or denied method.
        PersonAccountDetailPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onHttpResult(int requestType, NetworkResult result) {
        super.onHttpResult(requestType, result);
        // Replies that arrive after the fragment has lost its activity are ignored.
        if (null != activity) {
            int errorCode = result.getCode();
            if (errorCode == 0) {
                switch (requestType) {
                    case userInfoRequestId:
                        // The "user" object in the reply is parsed into User; a null result shows
                        // the failure toast instead of binding.
                        user = result.getObject(result.getObjectString("user"), User.class);
                        LogUtils.info(tag, "获取到的用户信息为： " + user);
                        if (null != user) {
                            bindUserInfo();
                        } else {
                            TipManager.getInstance().showToast(activity, "获取用户详情失败", Toast.LENGTH_SHORT);
                        }
                        // Loading is dismissed only on this success path; the failure branch below
                        // shows just a toast.
                        dismissLoadingDelayed();
                        break;
                    default:
                        break;
                }
            } else {
                switch (requestType) {
                    case userInfoRequestId:
                        TipManager.getInstance().showToast(activity, "获取用户详情失败", Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (null != nextFragment) {
            showFragment(nextFragment, true);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onShareStart() {//恢复可点击菜单
        // Re-enables the first toolbar menu item once sharing begins, and only when the activity,
        // toolbar and menu all exist.
        if(null!=activity && null!=activity.toolbar && null!=activity.toolbar.getMenu()){
            activity.toolbar.getMenu().getItem(0).setEnabled(true);
        }
    }

    /**
     * Share success, error and cancel need no handling here.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onCancel() {
    }
}
