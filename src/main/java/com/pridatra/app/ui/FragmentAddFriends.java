/*
 * Shows the add-friends menu and routes each tap. Contacts and QR scanning go through
 * PermissionsDispatcher's generated AddFriendsPermissions, which calls back into the annotated
 * methods here when READ_CONTACTS or CAMERA is granted, denied or needs a rationale. The QQ and
 * Weixin entries both share the login user's card. The content container starts invisible and is
 * revealed by a delayed message that this fragment handles itself as the Handler callback.
 * onHttpResult turns a successful user lookup into a person or seller detail screen, chosen by
 * user type, and reuses a detail fragment once it exists.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.User;
import com.pridatra.app.utils.ShareUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Screen offering several ways to add friends. AddFriendsPermissions runs the annotated methods
 * below: the request calls in onClick run a method only once its permission is held.
 */
@RuntimePermissions
public class FragmentAddFriends extends FragmentBase {

    private final int pageType = 1;

    private TextView phoneNumberView;
    private View containerView;
    private Handler fadeHandler;
    /**
     * Each detail fragment is created on the first successful lookup for its kind of user and then
     * kept. Later lookups show the same instance instead of adding another.
     */
    private FragmentPersonAccountDetail personDetailFragment;
    private FragmentSellerAccountDetail sellerDetailFragment;

    public FragmentAddFriends() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_friends, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Handler(Callback) binds to the current thread's looper, here the main thread, and
        // delivers messages to this fragment's handleMessage.
        fadeHandler = new Handler(this);
        containerView = rootView.findViewById(R.id.viewContainer);
        // The container stays hidden until the delayed message sent at the end of this method
        // makes handleMessage pop it in.
        containerView.setVisibility(View.INVISIBLE);

        View addContactsView = rootView.findViewById(R.id.addContactsFriendsView);
        View addQrView = rootView.findViewById(R.id.addQRFriendsView);
        View addQqView = rootView.findViewById(R.id.addQQFriendsView);
        View addWeixinView = rootView.findViewById(R.id.addWeixinFriendsView);

        phoneNumberView = (TextView)rootView.findViewById(R.id.myPhoneNumber);
        View searchContactsView = rootView.findViewById(R.id.searchContactsView);
        searchContactsView.setOnClickListener(this);

        // If no login user can be loaded, setText is never called, so the phone label keeps
        // whatever text the layout gives it.
        if(loginUser == null)
            loginUser = loadLoginUser();

        if(loginUser != null && loginUser.getUser() != null)
            phoneNumberView.setText("我的手机号：" + loginUser.getUser().getMphonenum());

        addContactsView.setOnClickListener(this);
        addQrView.setOnClickListener(this);
        addWeixinView.setOnClickListener(this);
        addQqView.setOnClickListener(this);

        if(activity != null)
            activity.setActivityListener(this);

        // After 400 ms, message 0 reaches handleMessage. Its what value is never checked there, so
        // any message on this handler would pop the container in.
        fadeHandler.sendEmptyMessageDelayed(0, 400);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar is configured only while this fragment is visible. Resuming while hidden
        // leaves the toolbar as the screen on top set it.
        if(!isHidden() && toolbarConfig != null) {
            toolbarConfig.useMenu = false;
            toolbarConfig.showRightText = false;

            toolbarConfig.navigationVisible = true;
            toolbarConfig.title = getString(R.string.addFriends);
            super.applyToolbarState();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addContactsFriendsView:
                // Runs openContactFriends only with READ_CONTACTS granted. Otherwise it shows the
                // rationale or asks the system first.
                AddFriendsPermissions.requestContactsPermission(FragmentAddFriends.this);
                break;
            case R.id.addQRFriendsView:
                // Runs openQRFriends only with CAMERA granted. The QR scanner needs the
                // camera.
                AddFriendsPermissions.requestCameraPermission(FragmentAddFriends.this);
                break;
            // QQ and Weixin take the same path, and nothing passed to the share tells it which app
            // was tapped.
            case R.id.addQQFriendsView:
                shareUserCard();
                break;
            case R.id.addWeixinFriendsView:
                shareUserCard();
                break;
            case R.id.searchContactsView:{
                if(activity != null){
                    Intent intent=new Intent(activity,ActivityContactsSearch.class);
                    // searchType is a static field, so the value 3 stays set for every later
                    // FragmentContactsSearch until something else assigns it.
                    FragmentContactsSearch.searchType=3;
                    activity.openFragment(Constants.FRAGMENT_IDS.CONTACTS_SEARCH, intent);
                }
            }
        }
    }

    /**
     * Reached only through AddFriendsPermissions once READ_CONTACTS is held. Unlike the QR path,
     * it adds the next fragment into activityMyAccountContainer of the current activity instead of
     * opening another activity.
     */
    @NeedsPermission({Manifest.permission.READ_CONTACTS})
    public void openContactFriends() {

        FragmentAddContactsFriends nextFragment = new FragmentAddContactsFriends();
        setPreviousFragment(nextFragment);
        addFragment(R.id.activityMyAccountContainer, nextFragment);

    }

    /**
     * Shown when the contacts request needs an explanation first. Only the positive button
     * re-issues the request. Cancel neither proceeds nor cancels it, so onContactsDenied is not
     * called from here.
     */
    @OnShowRationale({Manifest.permission.READ_CONTACTS})
    public void showContactsRationale(final PermissionRequest request) {

        if(activity != null) {
            activity.showConfirmDialog(getString(R.string.setting),getString(R.string.cancel), getString(R.string.alert_contacts_permission),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    request.proceed();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // 拒绝
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * The generated helper calls this when the system request for READ_CONTACTS is refused. It
     * only informs the user by dialog and opens nothing.
     */
    @OnPermissionDenied({Manifest.permission.READ_CONTACTS})
    public void onContactsDenied() {
        TipManager.getInstance().showDialog(activity, getString(R.string.denied_contacts_permission));
    }

    /**
     * Runs only with CAMERA held. The scanner opens through the activity in ActivityDaDongmen
     * rather than as a fragment added here.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    public void openQRFriends() {
        activity.openFragment(Constants.FRAGMENT_IDS.ADD_QR_FRIEDNS, ActivityDaDongmen.class );
    }

    /**
     * Uses the same dialog flow as the contacts rationale: only the positive button proceeds, and
     * cancel leaves the request unresolved, so onCameraDenied is not called from here.
     */
    @OnShowRationale({Manifest.permission.CAMERA})
    public void showCameraRationale(final PermissionRequest request) {

        if(activity != null) {
            activity.showConfirmDialog(getString(R.string.setting),getString(R.string
                    .cancel), getString(R.string.alert_camera_permission),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            request.proceed();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // 拒绝
                            break;
                    }
                }
            });
        }
    }

    @OnPermissionDenied({Manifest.permission.CAMERA})
    public void onCameraDenied() {
        TipManager.getInstance().showDialog(activity, getString(R.string.denied_camera_permission));
    }

    /**
     * Forwarding the result lets the generated helper run openContactFriends or openQRFriends
     * after a grant, or the matching denied method. Without it, the first tap would ask for
     * permission and then do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AddFriendsPermissions.onRequestPermissionsResult(FragmentAddFriends.this,
                requestCode, grantResults);
    }

    /*
    * 分享名片
    * */
    private void shareUserCard() {
        // Returns quietly when there is no logged-in user. Otherwise the user's dmId, turned into
        // a string, is what gets shared.
        if(loadLoginUser() == null || loadLoginUser().getUser() == null) return;
        ShareUtils.getInstance().startShare(getActivity(),String.valueOf(loadLoginUser().getUser().getDmId()),0,null);
    }

    //延时之后弹出显示内容区域
    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message as handled, so the Handler does not pass it on to its
        // own handleMessage.
        ViewAnimator.popIn(containerView);
        return true;
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult r) {
        super.onHttpResult(requestCode, r);

        // Code 0 means success. Only requestCode 1 is handled in either branch, so any other
        // request code does nothing here after the base class has seen it.
        if (r.getCode() == 0) {
            switch (requestCode) {
                case 1: {

                    dismissLoadingDelayed();

                    User user = r.getObject(r.getObjectString("user"), User.class);

                    if (user != null && activity != null) {
                        // userType 1 opens the person detail. Every other value, including unknown
                        // ones, goes to the seller detail.
                        if (user.getUserType() == 1) {
                            // currentDmId is static, shared by every FragmentPersonAccountDetail,
                            // and it is set before the fragment is added or shown.
                            FragmentPersonAccountDetail.currentDmId = user.getDmId();
                            if(personDetailFragment == null){
                                personDetailFragment = new FragmentPersonAccountDetail();
                                setPreviousFragment(personDetailFragment);
                                addFragment(R.id.activityContactsContainer, personDetailFragment);
                            }else showFragment(personDetailFragment, true);
                        } else {
                            FragmentSellerAccountDetail.sellerId = user.getDmId();
                            if(sellerDetailFragment == null){
                                sellerDetailFragment = new FragmentSellerAccountDetail();
                                setPreviousFragment(sellerDetailFragment);
                                addFragment(R.id.activityContactsContainer, sellerDetailFragment);
                            }
                            else showFragment(sellerDetailFragment, true);
                        }
                    }
                    break;
                }
            }

        } else
            switch (requestCode) {
                case 1:
                    dismissLoadingDelayed();
                    // On failure the loading indicator is dismissed and a toast asks the user to
                    // scan again.
                    TipManager.getInstance().showToast(activity, "好友获取失败，请重新扫描一次", 0);
                    break;
            }

    }
}
