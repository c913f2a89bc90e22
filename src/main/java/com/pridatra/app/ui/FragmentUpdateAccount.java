/*
 * Lets the user set an account name from a toolbar menu: tapping done validates the text, skips
 * the network when it equals the current account, and otherwise asks for confirmation before
 * sending the update. While the request runs, the menu item is disabled and a loading indicator is
 * shown. The typed name is kept in pendingAccount so that onHttpResult can copy it into the
 * logged-in user on success and then leave the screen. The operation type comes from the fragment
 * arguments and is sent unchanged with the request.
 */
package com.pridatra.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

/**
 * Screen for setting the account name. The request is tagged with actionCode, and its reply comes
 * back through onHttpResult.
 */
public class FragmentUpdateAccount extends FragmentBase {

    /**
     * Passed with the update request; onHttpResult only reacts to code 1.
     */
    private final int actionCode = 1;

    /**
     * Read from the arguments under the key "opearType" in onViewCreated; stays 0 when there are
     * no arguments.
     */
    private int operateType;

    private EditText accountEditText;

    /**
     * The account text confirmed in the dialog; it is set just before sending and read only on a
     * successful reply, so it holds the last submitted value.
     */
    private String pendingAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_update_account, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The stored value must be an Integer for this cast to succeed.
            operateType = (Integer) getArguments().get("opearType");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setTitleText("账户");
        // The field is looked up here, and onMenuItemClick reads it, so it is set before any menu
        // tap can arrive.
        accountEditText = (EditText) rootView.findViewById(R.id.accountView);
        toolbar.inflateMenu(R.menu.fragment_menu_update_account);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                final String account = accountEditText.getText().toString();
                // Invalid text gets an inline error on the field, and nothing is sent.
                if (!StringUtils.isValidAccount(account)) {
                    accountEditText.setError("账户由6到15个英文字母或者数字组成");
                    break;
                }
                // When the name is unchanged, the keyboard is hidden and the success toast shown,
                // with no dialog and no request.
                if (account.equals(loginUser.getUser().getAccount())) {
                    hideKeyboard();
                    TipManager.getInstance().showToast(activity, "账户名称修改成功", Toast.LENGTH_SHORT);
                    break;
                }
                // Only the positive button leads to the request; cancel just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.tips).setMessage("账户名称设置成功，以后不能修改，确定设置为" + account + "吗？")
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hideKeyboard();
                                // Blocks a second submit while the request runs. Both branches of
                                // onHttpResult re-enable menu item 0.
                                item.setEnabled(false);
                                showLoading();
                                // Stored before sending so the reply handler knows which name was
                                // submitted.
                                pendingAccount = account;
                                HttpRequestManager.getInstance().updateAccount(operateType, account, actionCode, FragmentUpdateAccount.this);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                break;
        }
        // Every path, including the invalid and unchanged cases, still ends in the base handling.
        return super.onMenuItemClick(item);
    }

    @Override
    public void onHttpResult(int actionCode, NetworkResult result) {
        super.onHttpResult(actionCode, result);
        // A code of 0 takes the success path; any other code takes the failure path.
        int code = result.getCode();
        if (activity != null) {
            if (0 == code) {
                switch (actionCode) {
                    case 1:
                        dismissLoadingDelayed();
                        // Reloads the logged-in user; the local update and leaving the screen
                        // happen only when it and its user object exist.
                        loginUser = getLoginUser();
                        if (loginUser != null && loginUser.getUser() != null) {
                            if (toolbar != null) {
                                if (toolbar.getMenu() != null && toolbar.getMenu().getItem(0) != null) {
                                    toolbar.getMenu().getItem(0).setEnabled(true);
                                }
                            }
                            TipManager.getInstance().showToast(activity, "账户名称修改成功", Toast.LENGTH_SHORT);
                            // The local user gets the account that was sent with the request.
                            loginUser.getUser().setAccount(pendingAccount);
                            if (activity != null) {
                                // Leaves the screen once the new account is stored locally.
                                activity.onBackPressed();
                            }
                        }
                        break;
                }
            } else {
                // Failure path: hides loading, re-enables the item so the user can try again, and
                // shows a failure toast, leaving the local user unchanged.
                switch (actionCode) {
                    case 1:
                        dismissLoadingDelayed();
                        if (toolbar != null) {
                            if (toolbar.getMenu() != null && toolbar.getMenu().getItem(0) != null) {
                                toolbar.getMenu().getItem(0).setEnabled(true);
                            }
                        }
                        TipManager.getInstance().showToast(activity, "账户名称修改失败", Toast.LENGTH_SHORT);
                        break;
                }
            }
        }
    }
}
