/*
 * Shows the user's bank card screen: once the logged-in user is known to be verified, it fetches
 * the card list and shows either the first card or an add-card form. For an unverified user of
 * type 1, it first fetches the person-verification record. onHttpResult passes that reply to
 * showAuthStatus. For an approved user, showAuthStatus marks the stored login user as verified and
 * fetches the cards. Otherwise it shows a blocking prompt whose buttons lead to the verification
 * screen or simply close this one. Results from started activities are forwarded to the add-card
 * fragment.
 */
package com.pridatra.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.CreditCard;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.TipManager;

import java.util.List;

public class ActivityBankCard
extends ActivityBase {

    /**
     * Request id passed to requestCreditCardList; onHttpResult handles the card list under the
     * literal case 20, so the two values must change together.
     */
    private int requestCode = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 需判断是否通过认证, 未通过认证弹出Alert页面重定向到人员认证界面, 否则进行银行卡的其他操作
        setContentLayout(R.layout.activity_bankcard);
        // The loading state is turned off only when a non-null card list arrives in onHttpResult.
        setLoadingVisible(true);

        LoginUser loginUser = getLoginUser();
        if (loginUser != null && loginUser.getUser() != null) {
            // A newAuthen value of 1 is the cached verified flag, which lets a verified user skip
            // the verification lookup; showAuthStatus sets it once the server reports approval.
            if (loginUser.getUser().getNewAuthen() == 1) { // 已认证状态
                HttpRequestManager.getInstance().requestCreditCardList(getClass().getSimpleName(),
                        requestCode, this);
            } else {
                // 查询认证信息
                requestCreditCards();
            }
            titleView.setText("银行卡");
        } else {
            // Without a user no request is made, so the screen shows only this dialog.
            TipManager.getInstance().showDialog(this, "登录信息错误, 请重新登录");
        }
    }

    private void requestCreditCards() {
        LoginUser loginUser = getLoginUser();
        if (loginUser == null || loginUser.getUser() == null) {
            return;
        }
        // Only user type 1 triggers the verification lookup; other types make no request here.
        switch (loginUser.getUser().getUserType()) {
        case 1:
            HttpRequestManager.getInstance().requestPersonAuthInfo(getClass().getSimpleName(), this);
            break;
        default:
            break;
        }
    }

    private void showAuthStatus(UserPersonAuthInfo personAuthInfo) {
        // -1 stands for "no record", so a null personAuthInfo is treated like a user who never
        // applied.
        int authStatus = -1;
        String message = null;
        String posbtnTxt = null;  // 确定按钮
        String negbtnTxt = null;  // 取消按钮

        if (personAuthInfo != null) {
            authStatus = personAuthInfo.getApplyStatus();
        }
        switch (authStatus) {
        case -1: // 未认证状态
            message = "添加银行卡前，请完善认证信息";
            posbtnTxt = "认证";
            negbtnTxt = "返回";
            break;
        case 0: // 未审核状态
            message = "认证信息正在审核中，不能添加银行卡";
            posbtnTxt = "查看";
            negbtnTxt = "返回";
            break;
        case 1: // 通过认证
            // 更新登录用户
            LoginUser loginUser = getLoginUser();
            // Approval is written into the shared FragmentBase.loginUser and saved, so the next
            // visit takes the verified branch in onCreate without another lookup.
            if (loginUser != null) {
                loginUser.getUser().setUserPersion(personAuthInfo);
                loginUser.getUser().setNewAuthen(1);
                FragmentBase.loginUser = loginUser;
                FragmentBase.saveLoginUser();
            }
            HttpRequestManager.getInstance().requestCreditCardList(getClass().getSimpleName(),
                    requestCode, this);
            // Returns instead of breaking, so an approved user gets the card list and no prompt.
            return;
        case 2: // 未通过审核
            message = "提交的认证信息未通过审核，不能添加银行卡";
            posbtnTxt = "查看";
            negbtnTxt = "返回";
            break;
        default:
            break;
        }
        // Reached for -1, 0, 2 and any unlisted status; for an unlisted status the message and
        // both button texts are still null.
        showAlertDialog(message, posbtnTxt, negbtnTxt);
    }

    /**
     * Either button closes this screen; the positive button first starts ActivityPersonAuth, so
     * the user lands there and this activity does not remain behind it.
     */
    private void showAlertDialog(String message, String posbtnTxt, String negbtnTxt) {
        DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // 跳转到认证界面
                            Intent intent = new Intent(
                                    ActivityBankCard.this,
                                    ActivityPersonAuth.class);
                            startActivity(intent);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                        default:
                            break;
                        }
                        finish();
                    }
                };
        AlertDialog.Builder builder =
                new AlertDialog.Builder(ActivityBankCard.this)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setNegativeButton(negbtnTxt, onClickListener);
        builder.setPositiveButton(posbtnTxt, onClickListener);
        AlertDialog dialog = builder.create();
        // Not cancelable, so the back key or an outside tap cannot dismiss the prompt; the user
        // must pick a button.
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    public void onHttpResult(int netWorkId, NetworkResult result) {
        // Loading is hidden first, so it also disappears for failed or ignored replies.
        hideLoading();
        super.onHttpResult(netWorkId, result);

        // A reply can arrive after the screen has been destroyed, when fragments and dialogs must
        // no longer be shown.
        if (isDestroyed()) {
            return;
        }

        // Any non-zero code stops here, leaving the screen with no fragment and no prompt.
        if (result.getCode() != 0) {
            return;
        }

        switch (netWorkId) {
        case 20:
            // 个人银行卡
            List<CreditCard> creditCards = result.getObjectList(CreditCard.class);
            // A null list shows nothing and keeps the loading state; an empty list opens the add
            // form; a non-empty list shows only its first card.
            if (creditCards != null) {
                setLoadingVisible(false);
                if (creditCards.size() > 0) {
                    CreditCard creditCard = creditCards.get(0);
                    Fragment fragment = FragmentCreditCardShow.newInstance(creditCard);
                    showFragment(fragment, R.id.activityPurseContainer, false, false);
                } else {
                    showFragment(new FragmentCreditCardAdd(), R.id.activityPurseContainer,
                            false, false);
                }
            }
            break;
        // An empty "authen" means no record, so the auth prompt is shown. Every status goes through
        // showAuthStatus.
        case 30:
            hideLoading();
            try {
                // The "authen" field holds the record as a string, which getObject turns into
                // UserPersonAuthInfo below.
                String authsStr = result.getObjectString("authen");
                if (TextUtils.isEmpty(authsStr)) {
                    String title = getString(R.string.alert_person_auth);
                    showAlertDialog(title, "认证", "取消");
                    return;
                }
                UserPersonAuthInfo personAuthInfo =
                        result.getObject(authsStr, UserPersonAuthInfo.class);
                int authStatus = personAuthInfo.getApplyStatus();
                switch (authStatus) {
                case 0: // 审核中
                    showAuthStatus(personAuthInfo);
                    break;
                case 1: // 已通过认证
                    showAuthStatus(personAuthInfo);
                    break;
                default:
                    showAuthStatus(personAuthInfo);
                    break;
                }
            } catch (Exception e) {
                // Parse failures are only logged, including a record that yields null and fails at
                // getApplyStatus, so no prompt appears.
                LogUtils.logException(e);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 需要将收到的消息透传给fragment
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data)
    {
        super.onActivityResult(request, result, data);
        // The add-card fragment is looked up by a tag equal to its class's simple name; when it is
        // not attached, for example while a card is shown, the result is dropped.
        FragmentCreditCardAdd fragment =
                (FragmentCreditCardAdd) getSupportFragmentManager().findFragmentByTag(
                        FragmentCreditCardAdd.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(request, result, data);
        }
    }
}
