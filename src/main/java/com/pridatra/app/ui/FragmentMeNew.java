/*
 * Shows the logged-in user's profile header and a list of account entries, with views and click
 * handlers wired by ButterKnife through FragmentMeNew_ViewBinding. onCreateView checks the login
 * and binds the views. showUserInfo runs on resume and whenever the fragment is shown again; it
 * reloads the login user and fills the header. onClick switches on the view id and mostly starts a
 * host activity through openActivity, passing the fragment id to show under the
 * "beingOpenedFragmentID" extra. Some entries first write static fields of other fragment classes
 * before starting their screen.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.activity.stack.ActivityStack;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.activity.QRActivity;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.opt.ui.MyFavoriteActivity;
import com.pridatra.app.ui.customeview.LoadImageView;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.StringUtils;

public class FragmentMeNew extends FragmentBase {
    private boolean initialized = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout must be in rootView before ButterKnife.bind, which looks the bound views up
        // there. checkLogin only starts the login screen; it does not stop the binding that
        // follows.
        rootView = inflater.inflate(R.layout.fragment_me_new, container, false);
        checkLogin();
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * FragmentMeNew_ViewBinding fills and clears these fields, so they cannot be private. They
     * stay null until bind runs in onCreateView.
     */
    @BindView(R.id.nicknameView)
    TextView nicknameView;
    @BindView(R.id.ll_nick)
    LinearLayout llNick;
    @BindView(R.id.headImageView)
    LoadImageView headImageView;
    @BindView(R.id.txt_loaction_sex)
    TextView txtLoactionSex;
    @BindView(R.id.txt_acount)
    TextView txtAcount;
    @BindView(R.id.forwardAarowView)
    LoadImageView forwardAarowView;
    @BindView(R.id.meView)
    RelativeLayout meView;
    @BindView(R.id.txt_purse)
    TextView txtPurse;
    @BindView(R.id.txt_my_user)
    TextView txtMyUser;
    @BindView(R.id.txt_my_details)
    TextView txtMyDetails;
    @BindView(R.id.txt_shoucang)
    TextView txtShoucang;
    @BindView(R.id.txt_add_friend)
    TextView txtAddFriend;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.txt_setting)
    TextView txtSetting;

    // Sends the user to the login screen when nobody is logged in
    private void checkLogin() {
        if (!LoginUtils.isLoggedIn()) {
            // All activities are finished and the user data cleared before the login screen
            // starts, so no screen of the old session is left to return to.
            ActivityStack.getInstance().finishAllActivities();
            ActivityBase.clearUserData();
            // The application context is used here. Android requires FLAG_ACTIVITY_NEW_TASK when
            // an activity is started from outside an activity.
            Intent intent = new Intent(BuglyApplication.instance.getApplicationContext(), ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This is the same extra key that openActivity uses; it tells the started activity
            // which fragment to show.
            intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.LOGIN);

            BuglyApplication.instance.getApplicationContext().startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the login check and the refresh are
        // repeated here. Hiding the fragment does nothing.
        if (!hidden) {
            checkLogin();
            showUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onHiddenChanged, resuming refreshes the header without checking the login first.
        showUserInfo();
    }

    private void showUserInfo() {
        loginUser = getLoginUser();
        // With no logged-in user the views keep whatever they showed before.
        if (loginUser == null || loginUser.getUser() == null) {
            return;
        }
        // The toolbar is hidden only while this fragment is visible, but applyToolbarState runs
        // either way with the current config.
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.navigationVisible = false;
            toolbarConfig.toolbarVisibility = View.GONE;
            toolbarConfig.showRightText = false;
        }
        applyToolbarState();

        if (!isHidden()) {
            String headImageUrl = loginUser.getUser().getHeadimg();
            if (!StringUtils.isEmpty(headImageUrl)) {
                // An empty URL shows default_icon directly. Otherwise the image loader fetches the
                // URL asynchronously with getRoundedOptions(1000, R.drawable.default_icon).
                ImageLoader.getInstance().displayImage(headImageUrl, headImageView, ImageOptionsUtils.getRoundedOptions(1000, R.drawable.default_icon));
            } else {
                headImageView.setImageResource(R.drawable.default_icon);
            }
            nicknameView.setText(loginUser.getUser().getNickname());
            // With no account the phone number is shown. Otherwise the account follows a fixed
            // label prefix.
            if (StringUtils.isEmpty(loginUser.getUser().getAccount())) {
                txtAcount.setText(loginUser.getUser().getMphonenum());
            } else {
                txtAcount.setText("\u661f\u8fb0\u53f7: " + loginUser.getUser().getAccount());
            }
            // The location comes from the user's region city. Failing that, it comes from the city
            // of the cached "main_location_cache" entry, and otherwise it stays empty. That cache
            // entry must be a LocationDetails or the cast fails.
            String location = "";
            if (!TextUtils.isEmpty(loginUser.getUser().getRegionCity())) {
                location = loginUser.getUser().getRegionCity();
            } else {
                LocationDetails locationData = (LocationDetails) CacheManager2.getInstance().get("main_location_cache");
                if (locationData != null) {
                    location = locationData.city;
                }
            }
            // Sex code 1 picks one fixed suffix and any other value picks the other. With no
            // region city and nothing cached, the location is empty and the text is the suffix
            // alone.
            if (loginUser.getUser().getSex() == 1) {
                txtLoactionSex.setText(location + "\u00b7\u7537");
            } else {
                txtLoactionSex.setText(location + "\u00b7\u5973");
            }

        }
    }

    @Override
    public void onHttpResult(int tag, NetworkResult networkResult) {
        super.onHttpResult(tag, networkResult);

        // Only a non-zero result code dismisses the loading indicator. A code of 0 leaves it as it
        // is.
        if (networkResult.getCode() != 0) {
            dismissLoadingDelayed();
        }
    }


    @Override
    public boolean onBackPressed() {
        // The back press is consumed and sends the user home.
        goHome();
        return true;
    }

    /**
     * These nine ids match the click listeners set by FragmentMeNew_ViewBinding, which call this
     * method. R.id.rl_qrCode has only this handler and no field.
     */
    @Override
    @OnClick({R.id.txt_address, R.id.meView, R.id.rl_qrCode, R.id.txt_purse,
            R.id.txt_my_user, R.id.txt_my_details, R.id.txt_shoucang, R.id.txt_add_friend,
            R.id.txt_setting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meView:
                // Relies on loginUser as last set by showUserInfo. This method does not
                // refresh it.
                if (loginUser.getUser().getUserType() == 1) {
                    openActivity(Constants.FRAGMENT_IDS.MY_ACCOUNT_INFO, ActivityMyAccount.class);
                }

                break;
            case R.id.txt_address:
                // The static operationType must be set to 1 before the address screen starts,
                // because the intent does not carry it.
                FragmentPersonShippingAddress.operationType = 1;
                openActivity(Constants.FRAGMENT_IDS.PERSON_SHIPPING_ADDRESS, ActivityDealDetail.class);
                break;
            case R.id.rl_qrCode:
                Intent qrIntent = new Intent(getActivity(), QRActivity.class);
                startActivity(qrIntent);
                break;

            case R.id.txt_purse:
                openActivity(Constants.FRAGMENT_IDS.PURSE, ActivityMyAccount.class);
                break;
            case R.id.txt_my_user:
                Intent mTeamIntent = new Intent(getActivity(), ActivityMyClient.class);
                startActivity(mTeamIntent);
                break;
            case R.id.txt_my_details:
                // The static billType and selectedDate are written before MY_DETAIL opens;
                // selectedDate gets the current time in milliseconds. Neither value travels in the
                // intent.
                FragmentDayBill.billType = 6;
                FragmentDayBill.selectedDate = System.currentTimeMillis();
                openActivity(Constants.FRAGMENT_IDS.MY_DETAIL, ActivityMyAccount.class);
                break;
            case R.id.txt_shoucang:
                Intent favoriteIntent = new Intent(getActivity(), MyFavoriteActivity.class);
                startActivity(favoriteIntent);
                break;
            case R.id.txt_add_friend:
                openActivity(Constants.FRAGMENT_IDS.ADD_FRIENDS, ActivityMyAccount.class);
                break;
            case R.id.txt_setting:
                openActivity(Constants.FRAGMENT_IDS.SETTING, ActivityMyAccount.class);
                break;
            default:
                break;
        }
    }

    /**
     * Starts aClass with the fragment id under "beingOpenedFragmentID", the key checkLogin also
     * uses. This is how ActivityMyAccount is opened here for several different fragment ids.
     */
    private void openActivity(Constants.FRAGMENT_IDS fragmentID, Class<? extends ActivityBase> aClass) {
        Intent intent = new Intent(getActivity(), aClass);
        intent.putExtra("beingOpenedFragmentID", fragmentID);
        startActivity(intent);
    }
}
