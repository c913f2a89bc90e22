/*
 * Shows the user's wallet balances and routes taps to bill details, withdrawal and account
 * settings. Each time the fragment resumes or is shown again it requests purse data, and
 * onHttpResult fills six balance labels through showPurseInfo. formatAmount splits each figure
 * into a large integer part and small decimals. The withdraw button first checks identity
 * verification. An unverified cached user triggers a verification request (result code 30), after
 * which handleAuthStatus either records the verified state and continues or shows a dialog.
 * Otherwise the wallet-and-bank-card request runs directly, and onResponse opens the withdraw
 * screen or a no-bank-card dialog.
 */
package com.pridatra.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.model.response.ResWalletBankCardObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.customeview.purse.ActionPopupMenu;
import com.pridatra.app.utils.ClickFilter;
import com.pridatra.app.utils.StringUtils;

public class FragmentPurseNew2 extends FragmentBase implements
        AdapterView.OnItemClickListener {
    private ActionPopupMenu popupMenu;
    /**
     * Client for the wallet-and-bank-card request. It is created in onActivityCreated only when an
     * activity is attached, and cancelled and cleared in onDestroyView, so it is null outside that
     * span.
     */
    private ApiRequest httpRequest;
    /**
     * Latest purse data delivered with result code 35; both onHttpResult and showPurseInfo assign
     * it.
     */
    private UserPurseInfo purseInfo;
    /**
     * Most recently opened bill-detail fragment; each detail tap replaces it with a new instance.
     */
    private FragmentDayBill dayBillFragment;
    private FragmentBill billFragment;
    /**
     * No-bank-card dialog, built on first use by showNoBankCardDialog and reused afterwards.
     */
    private AlertDialog dialog;

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_points)
    TextView txtPoints;
    @BindView(R.id.txt_pointtxt)
    TextView txtPointtxt;
    @BindView(R.id.txt_aliver)
    TextView txtAliver;
    @BindView(R.id.ll_aliver)
    LinearLayout llAliver;
    @BindView(R.id.txt_jijin)
    TextView txtJijin;
    @BindView(R.id.ll_jijin_go)
    LinearLayout llJijinGo;
    @BindView(R.id.txt_glod)
    TextView txtGlod;
    @BindView(R.id.txt_fenrun)
    TextView txtFenrun;
    @BindView(R.id.txt_back)
    TextView txtBack;
    @BindView(R.id.txt_tixiandetail)
    TextView txtTixiandetail;
    @BindView(R.id.txt_card)
    TextView txt_card;
    @BindView(R.id.btn_pwd)
    Button btnPwd;
    @BindView(R.id.btn_tixian)
    Button btnTixian;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the inherited rootView field, then handed to the view
        // injector together with this fragment.
        rootView = inflater.inflate(R.layout.fragment_purse_new2, container, false);
        new ViewInjector(this, this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request client and the full-screen loading state both need an attached activity. The
        // loading state is turned off again by showPurseInfo once non-null purse data arrives.
        if (activity != null) {
            httpRequest = new ApiRequest(this);
            activity.setLoadingVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Toolbar settings are changed only while the fragment is visible, but applyToolbarState
        // runs either way.
        if (!isHidden()) {
            if (toolbarConfig != null) {
                toolbarConfig.navigationVisible = false;
                toolbarConfig.toolbarVisibility = View.GONE;
                toolbarConfig.showRightText = false;
            }
        }
        applyToolbarState();

        // Requesting on every resume keeps the balances current after returning from the detail,
        // withdraw or bank-card screens.
        loadPurseInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        popupMenu.dismiss();
        // Row positions match MenuAdapter: position 0 opens bill type 2 and position 1 opens type
        // 6, both anchored at the current time. Any other position leaves the previous
        // dayBillFragment in place.
        if (position == 0) {
            dayBillFragment = FragmentDayBill.newInstance(
                    2, System.currentTimeMillis());
        } else if (position == 1) {
            dayBillFragment = FragmentDayBill.newInstance(
                    6, System.currentTimeMillis());
        }
        // Registering this fragment as the previous one lets the new detail screen navigate back
        // here; the detail screen is then added into the account activity's container.
        setPreviousFragment(dayBillFragment);
        addFragment(R.id.activityMyAccountContainer, dayBillFragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not trigger onResume, so the purse is reloaded here as
        // well.
        if (!hidden) {
            loadPurseInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops pending wallet requests. Once the view is gone, the field is null and
        // later code must not rely on it.
        if (httpRequest != null) {
            httpRequest.cancel();
            httpRequest = null;
        }
    }

    private void loadPurseInfo() {
        // The result arrives in onHttpResult, where the 35 branch parses UserPurseInfo.
        HttpRequestManager.getInstance().getUserPurse(className, this);
    }

    @Override
    @OnClick({R.id.img_back, R.id.txt_points, R.id.ll_aliver, R.id.ll_jijin_go, R.id.txt_glod, R.id.txt_fenrun, R.id.txt_back, R.id.txt_tixiandetail, R.id.txt_card, R.id.btn_tixian, R.id.btn_pwd, R.id.txt_pointtxt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Back goes to nextFragment when one is set; otherwise it closes the whole
                // activity.
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    getActivity().finish();
                }
                break;
            // Each balance or detail entry opens a FragmentDayBill for a numeric bill type.
            // txt_points and txt_pointtxt both open type 7, and txt_tixiandetail opens type 2, the
            // same type as menu row 0.
            case R.id.txt_points:
                dayBillFragment = FragmentDayBill.newInstance(
                        7,
                        System.currentTimeMillis());
                setPreviousFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;
            case R.id.ll_aliver:
                dayBillFragment = FragmentDayBill.newInstance(10, System.currentTimeMillis());
                setPreviousFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;
            case R.id.ll_jijin_go:
                dayBillFragment = FragmentDayBill.newInstance(9, System.currentTimeMillis());
                setPreviousFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;
            case R.id.txt_glod:
                dayBillFragment = FragmentDayBill.newInstance(11, System.currentTimeMillis());
                setPreviousFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;
            case R.id.txt_fenrun:
                dayBillFragment = FragmentDayBill.newInstance(3, System.currentTimeMillis());
                setPreviousFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;
            case R.id.txt_back:
                dayBillFragment = FragmentDayBill.newInstance(4, System.currentTimeMillis());
                setPreviousFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;
            case R.id.txt_pointtxt:
                dayBillFragment = FragmentDayBill.newInstance(7, System.currentTimeMillis());
                setPreviousFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;
            case R.id.txt_tixiandetail:
                dayBillFragment = FragmentDayBill.newInstance(2, System.currentTimeMillis());
                setPreviousFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;
            case R.id.txt_card:
                Intent intent = new Intent(activity, ActivityBankCard.class);
                startActivity(intent);
                break;
            case R.id.btn_pwd:
               intent = new Intent(activity, ActivityPayPassword.class);
                startActivity(intent);
                break;
            case R.id.btn_tixian:
                // The fast-click filter drops repeat taps before the loading indicator appears, so
                // one request starts per deliberate tap.
                if (ClickFilter.isFastClick()) return;
                showLoading();
                // A cached user whose newAuthen is 0 must pass the verification check first,
                // answered in onHttpResult with code 30. Any other value, or no cached user, goes
                // straight to the wallet request.
                if (loadLoginUser() != null && loadLoginUser().getUser() != null && loadLoginUser().getUser().getNewAuthen() == 0) {
                    HttpRequestManager.getInstance().requestPersonAuthInfo(getClass().getSimpleName(), this);
                } else {
                    // The request path doubles as the key that onResponse switches on, so the two
                    // strings must stay identical.
                    httpRequest.sendWithParams("v1.0/userwallet/getMyWalletAndBankCard", true, new String[]{""});
                }
                break;

        }
    }

    @Override
    public void onHttpResult(int what, NetworkResult result) {
        // The loading indicator is dismissed before the result code is checked, so it also clears
        // on failed results.
        dismissLoadingDelayed();
        super.onHttpResult(what, result);
        // Only code 0 is handled here; other codes get nothing beyond the base class handling.
        if (result.getCode() == 0) {
            switch (what) {
                case 35:
                    purseInfo = result.getObject(UserPurseInfo.class);
                    showPurseInfo(purseInfo);
                    break;
                case 30:
                    try {
                        String authen = result.getObjectString("authen");
                        // An empty authen value means no verification record exists, so the user
                        // is prompted to verify, with both buttons shown.
                        if (TextUtils.isEmpty(authen)) {
                            showAlertDialog(getString(R.string.alert_person_auth), "认证", "取消", true);
                            break;
                        }
                        // The authen value is itself a JSON string that is parsed into
                        // UserPersonAuthInfo. Any lookup or parse failure is caught and only
                        // logged, so no dialog appears.
                        UserPersonAuthInfo userPersonAuthInfo = result.getObject(result.getObjectString("authen"), UserPersonAuthInfo.class);
                        int status = userPersonAuthInfo.getApplyStatus();
                        // Every status goes through handleAuthStatus, which requests the wallet
                        // for 1 and shows a dialog otherwise.
                        handleAuthStatus(userPersonAuthInfo);
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    public void onResponse(String className, ResObj resObj, boolean invokeSuccessful) {
        dismissLoadingDelayed();
        super.onResponse(className, resObj, invokeSuccessful);
        // Responses are dispatched by request path. A missing data object ends the flow without
        // any message.
        if (ResObj.CODE_SUCCESS == resObj.getCode()) {
            switch (className) {
                case "v1.0/userwallet/getMyWalletAndBankCard":
                    ResWalletBankCardObj data = (ResWalletBankCardObj) resObj.getData();
                    if (data != null) {
                        // At least one bound card opens the withdraw screen; an empty or missing
                        // list shows the bind-card dialog instead.
                        if (data.getBankList() != null && data.getBankList().size() > 0) {
                            FragmentWithdraw fragmentWithdraw = new FragmentWithdraw();
                            setPreviousFragment(fragmentWithdraw);
                            addFragment(R.id.activityMyAccountContainer, fragmentWithdraw);
                        } else {
                            showNoBankCardDialog();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(String className, int errorType,
                                String errorMessage) {
        // Errors only clear the loading indicator here; reporting is left to the base class.
        dismissLoadingDelayed();
        super.onError(className, errorType, errorMessage);
    }

    /**
     * Maps the verification status to the next step. Status 1 continues to the wallet request.
     * Status 0 shows a message with only a cancel button. Statuses 2 and -1 also offer a button
     * that opens the verification screen. A null info object is treated as -1.
     */
    private void handleAuthStatus(UserPersonAuthInfo userPersonAuthInfo) {
        boolean needPositive = false;
        String title = null;
        String negativeBtnLabel = null;
        int applyStatus = -1;
        if (userPersonAuthInfo != null) {
            applyStatus = userPersonAuthInfo.getApplyStatus();
        }

        switch (applyStatus) {
            case 0:// 审核中
                title = "认证信息正在审核中，不能进行兑换操作";
                negativeBtnLabel = "取消";
                break;
            case 1:// 已认证
                // Marking the cached user as verified (newAuthen 1) and saving it makes the next
                // withdraw tap skip the verification request.
                LoginUser loginUser = loadLoginUser();
                if (loginUser != null) {
                    loginUser.getUser().setUserPersion(userPersonAuthInfo);
                    loginUser.getUser().setNewAuthen(1);
                    FragmentBase.loginUser = loginUser;
                    FragmentBase.saveLoginUser();
                    showLoading();
                    httpRequest.sendWithParams("v1.0/userwallet/getMyWalletAndBankCard", true, new String[]{""});

                }
                // Returning here skips the shared dialog at the end of the method.
                return;
            case 2:// 已驳回
                title = "提交的认证信息未通过审核, 不能进行兑换操作";
                needPositive = true;
                negativeBtnLabel = "取消";
                break;
            case -1:// 未认证
                title = getString(R.string.alert_person_auth);
                needPositive = true;
                negativeBtnLabel = "取消";
                break;
        }

        showAlertDialog(title, "认证", negativeBtnLabel, needPositive);
    }

    /**
     * Builds a tips dialog whose message is title. The negative button is always added, and the
     * positive one only when needPositive is true; the positive button opens the verification
     * screen. Both buttons share one listener, which tells them apart by which.
     */
    private void showAlertDialog(String title, String positiveButtonLabel, String negativeBtnLabel, boolean needPositive) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(activity, ActivityPersonAuth.class);
                        startActivity(intent);
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(title)
                .setNegativeButton(negativeBtnLabel, onClickListener);

        if (needPositive) {
            builder.setPositiveButton(positiveButtonLabel, onClickListener);
        }

        AlertDialog alertDialog = builder.create();
        // Not cancelable, so back or outside taps cannot close it; the user must press a button.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void showNoBankCardDialog() {
        // The dialog is built and shown only on the first call. Later calls reshow the same
        // instance only when it is not already showing, so repeated taps never stack copies.
        if (dialog == null) {
            View conanView = LayoutInflater.from(activity)
                    .inflate(R.layout.fragment_no_bank_card_dialog, null, false);
            dialog = new AlertDialog.Builder(activity).setView(conanView).create();
            dialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_radius_rectangle_white_normal);
            // 设置宽度和高度
            int dialogWidth = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
            int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is 90 percent of the screen width truncated to int, for example 1080 px gives
            // 972, and the height wraps the content.
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);

            TextView noBindCardTextView = (TextView) conanView.findViewById(R.id.noBindCardBottomTextView);
            // Tapping the message opens the bank-card screen; the dialog itself stays open.
            noBindCardTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityBankCard.class);
                    startActivity(intent);
                }
            });
            noBindCardTextView.setText(Html.fromHtml(getNoBankCardHtml()));

            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    /**
     * HTML for the dialog message: line-break tags split it into lines and font spans color two
     * phrases. It only renders correctly after passing through Html.fromHtml.
     */
    private String getNoBankCardHtml() {
        return "&nbsp;您尚未绑定银行卡，如需兑换<br/>请前往－钱包－<font color='#ff2d4b'>银行卡管理</font>进行操作<br/>&nbsp;招商银行卡到账更快哦！<font color='#ff2d4b'>现在去！</font>";
    }

    private void showPurseInfo(UserPurseInfo purseInfo) {
        // Null data or a detached fragment leaves the labels and the loading state untouched.
        if (purseInfo != null && activity != null) {
            activity.setLoadingVisible(false);
            this.purseInfo = purseInfo;
            // Each amount is first formatted by StringUtils.formatDecimal with 2 decimals. The
            // formatted amount replaces the #amount placeholder in the label's template, and the
            // result is parsed as HTML so the size tags take effect.
            txtJijin.setText(Html.fromHtml("#amount".replace("#amount", formatAmount(StringUtils.formatDecimal(purseInfo.getFundTotalAmount(), 2)))));
            txtAliver.setText(Html.fromHtml("#amount".replace("#amount", formatAmount(StringUtils.formatDecimal(purseInfo.getSilverTotalAmount(), 2)))));
            txtPoints.setText(Html.fromHtml("#amount".replace("#amount", formatAmount(StringUtils.formatDecimal(purseInfo.getConsumeTotalAmount(), 2)))));
            txtGlod.setText(Html.fromHtml("竹节 #amount".replace("#amount", formatAmount(StringUtils.formatDecimal(purseInfo.getGoldCoinTotalAmount(), 2)))));
            txtFenrun.setText(Html.fromHtml("奖励 #amount".replace("#amount", formatAmount(StringUtils.formatDecimal(purseInfo.getRunSubTotalAmount(), 2)))));
            txtBack.setText(Html.fromHtml("退款 #amount".replace("#amount", formatAmount(StringUtils.formatDecimal(purseInfo.getReimburseTotalAmount(), 2)))));
        }
    }

    /**
     * Splits on a literal dot, then puts the integer part in a big tag and the rest in a small
     * tag. For example, 12.50 gives big 12 then small .50. Both 12 and 12. (split drops the
     * trailing empty piece) get small .00 appended. Only the first two pieces are kept, and a null
     * amount throws.
     */
    private String formatAmount(String amount) {
        String[] amounts = amount.split("[.]");
        if (amounts.length > 1) {
            amount = "<big>" + amounts[0] + "</big>" + "<small>." + amounts[1] + "</small>";
        } else {
            amount = "<big>" + amount + "</big>" + "<small>.00</small>";
        }
        return amount;
    }

    /**
     * Uses the same split as formatAmount, but a whole number gets the small .00 suffix only when
     * isFloat is true; otherwise only the big integer part is returned.
     */
    private String formatAmountOptional(String amount, boolean isFloat) {
        String[] amounts = amount.split("[.]");
        if (amounts.length > 1) {
            amount = "<big>" + amounts[0] + "</big>" + "<small>." + amounts[1] + "</small>";
        } else {
            if (isFloat) {
                amount = "<big>" + amount + "</big>" + "<small>.00</small>";
            } else {
                amount = "<big>" + amount + "</big>";
            }
        }
        return amount;
    }

    /**
     * Row holder for MenuAdapter; its two views are bound by the generated binding during
     * construction.
     */
    class MenuItemViewHolder {

        @BindView(R.id.iconItemViewView)
        ImageView imageView;

        @BindView(R.id.textItemViewView)
        TextView textView;

        MenuItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adapter for the two-row popup menu. Rows carry no item or id, so clicks are told apart only
     * by position.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemViewHolder viewHolder = null;
            // A new row is inflated and its holder stored as the tag. A recycled row reuses the
            // holder from its tag, so that tag must always be a MenuItemViewHolder.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.purse_right_top_list_item, null);
                viewHolder = new MenuItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MenuItemViewHolder) convertView.getTag();
            }
            // Both rows use the same icon and differ only in label; their order must match the
            // positions in onItemClick.
            switch (position) {
                case 0:
                    viewHolder.imageView.setImageResource(R.drawable.icon_history_bill);
                    viewHolder.textView.setText("兑换明细");
                    break;
                case 1:
                    viewHolder.imageView.setImageResource(R.drawable.icon_history_bill);
                    viewHolder.textView.setText("消费明细");
                    break;
            }
            return convertView;
        }
    }

}
