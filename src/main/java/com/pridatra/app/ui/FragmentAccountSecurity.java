/*
 * Shows the account-security settings screen and opens child screens from it. onActivityCreated
 * makes this fragment the click listener for the account, phone and change-password rows. onResume
 * sets the toolbar and fills the account and phone rows from the logged-in user. onClick then adds
 * a child fragment to activityMyAccountContainer and registers it with setPreviousFragment. Back
 * presses and toolbar navigation show nextFragment when one is set, instead of leaving this
 * screen.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.SettingItemView;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

public class FragmentAccountSecurity extends FragmentBase {
    private SettingItemView accountItem;
    private SettingItemView phoneItem;
    /**
     * Set from the logged-in user in onResume and read by onClick to decide whether the account
     * row may open the update screen.
     */
    private String account;
    /**
     * Created on the first allowed account click, then reused by showing it again rather than
     * adding a second copy.
     */
    private FragmentUpdateAccount updateAccountFragment;
    /**
     * Replaced by a new instance on each change-password click.
     */
    private FragmentChangePwd changePwdFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_security, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accountItem = (SettingItemView) rootView.findViewById(R.id.accountView);
        phoneItem = (SettingItemView) rootView.findViewById(R.id.phoneView);
        SettingItemView changePwdView = (SettingItemView) rootView.findViewById(R.id.changePwdView);
        // All three rows share this fragment as listener, and onClick tells them apart by view id.
        accountItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        changePwdView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is set only while this fragment is not hidden and a toolbarConfig exists,
        // and applyToolbarState runs after all four fields are set.
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.navigationVisible = true;
            toolbarConfig.useMenu = false;
            toolbarConfig.showMiddleTitle = true;
            toolbarConfig.title = getString(R.string.accountSecurity);
            applyToolbarState();
        }

        // The user is read again on every resume, so values changed in a child screen appear when
        // this screen returns.
        loginUser = getLoginUser();
        if (loginUser != null && loginUser.getUser() != null) {
            account = loginUser.getUser().getAccount();
            String phone = loginUser.getUser().getMphonenum();
            accountItem.setSettingItemCount(account);
            phoneItem.setSettingItemCount(phone);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // When a child screen is recorded as nextFragment, back shows it and reports the event as
        // handled instead of using the base behaviour.
        if (nextFragment != null) {
            showFragment(nextFragment, true);
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accountView:
                // the account can only be set while it is still empty
                if (StringUtils.isEmpty(account)) {
                    if (updateAccountFragment == null) {
                        updateAccountFragment = new FragmentUpdateAccount();
                        setPreviousFragment(updateAccountFragment);
                        addFragment(R.id.activityMyAccountContainer, updateAccountFragment);
                    } else {
                        showFragment(updateAccountFragment, false);
                    }
                } else {
                    TipManager.getInstance().showToast(activity, "账户不能修改", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.changePwdView:
                // Any earlier password screen goes to removeFragment before a fresh instance is
                // added.
                if (changePwdFragment != null) {
                    removeFragment(changePwdFragment);
                }
                changePwdFragment = new FragmentChangePwd();
                setPreviousFragment(changePwdFragment);
                addFragment(R.id.activityMyAccountContainer, changePwdFragment);
                break;
            // Toolbar navigation follows the same rule as onBackPressed.
            case R.id.toolbarNavigation:
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
        }
    }
}
