/*
 * Shows wallet balances and routes the user to detail screens, withdrawal, bank cards and
 * payment-password settings. Balances are requested through HttpRequestManager each time the
 * fragment resumes or is shown again; the reply arrives in onHttpResult and is rendered by
 * showPurseInfo. A withdrawal tap either checks personal verification first, when the cached
 * user's new-authentication flag is 0, or goes straight to the wallet-and-bank-card call via
 * apiRequest. That call's reply, handled in onResponse, opens FragmentWithdraw or a no-card
 * dialog. Detail screens are FragmentDayBill instances added to the activity container, opened
 * from balance views and from a two-row toolbar popup.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.StringUtils;

/**
 * Implements OnItemClickListener so row taps in the toolbar popup come back to onItemClick.
 */
public class FragmentPurseNew extends FragmentBase implements AdapterView.OnItemClickListener {

    @BindView(R.id.layout_root)
    LinearLayout layoutRoot;
    @BindView(R.id.txt_jijin)
    TextView txtJijin;
    @BindView(R.id.txt_yinbi)
    TextView txtYinbi;
    @BindView(R.id.txt_glod)
    TextView txtGlod;
    @BindView(R.id.txt_fenrun)
    TextView txtFenrun;
    @BindView(R.id.txt_money_back)
    TextView txtMoneyBack;
    @BindView(R.id.ll_jijin_go)
    LinearLayout llJijinGo;
    @BindView(R.id.ll_yinbi_go)
    LinearLayout llYinbiGo;
    @BindView(R.id.btn_tixian)
    Button btnTixian;
    @BindView(R.id.btn_point)
    Button btnPoint;
    @BindView(R.id.btn_bankcard)
    Button btnBankcard;
    @BindView(R.id.btn_pwd)
    Button btnPwd;

    /**
     * Exists from onActivityCreated (only when an activity is attached) until onDestroyView
     * cancels and clears it. The withdrawal paths in onClick and showAuthStatus send through it.
     */
    private ApiRequest apiRequest;


    /**
     * Built on the first menu tap and reused after that, so its size, adapter and listener are set
     * only once.
     */
    private ActionPopupMenu popupMenu;
    /**
     * The latest wallet data, replaced on each successful wallet reply.
     */
    private UserPurseInfo purseInfo;
    private FragmentBill billFragment;
    /**
     * Holds whichever detail fragment was opened most recently; each navigation branch replaces it
     * before handing it to setPreviousFragment and addFragment.
     */
    private FragmentDayBill dayBillFragment;
    /**
     * 没有绑定银行卡对话框
     */
    private AlertDialog bankCardDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the FragmentBase field; ButterKnife binds the @BindView fields and the
        // @OnClick handler against it.
        rootView = inflater.inflate(R.layout.fragment_purse_new, container, false);
        new ViewInjector(this, this, rootView);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.activity != null) {
            // showPurseInfo turns this loading indicator off again once wallet data has been
            // rendered.
            apiRequest = new ApiRequest(this);
            // 显示加载动画
            this.activity.setLoadingVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a visible instance writes its title and menu into the toolbar, so a hidden one
        // leaves the current toolbar alone.
        if (!isHidden()) {
            if (toolbarConfig != null) {
                toolbarConfig.title = "钱包";

                toolbarConfig.navigationVisible = false;

                // Any tap on this menu reaches onMenuItemClick, which toggles the popup rather
                // than acting on the tapped item.
                toolbarConfig.menuRes = R.menu.menu_fragment_person_account_detail;
                toolbarConfig.useMenu = true;

                super.applyToolbarState();
            }
        }


        // The refresh runs on every resume, hidden or not; onHiddenChanged covers the fragment
        // being shown again without a resume.
        requestPurseInfo();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The tapped item is not inspected; every menu tap toggles the same popup, then the base
        // class gets the item.
        showPopupMenu();

        return super.onMenuItemClick(item);
    }

    private void showPopupMenu() {
        //显示右上角小按钮
        if (popupMenu == null) {
            popupMenu = new ActionPopupMenu(getContext());
            popupMenu.setWidth(DensityUtil.dpToPxGlobal(120F));
            popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setAdapter(new PopupMenuAdapter());

            popupMenu.setOnItemClickListener(this);
        }

        // A tap while the popup is open closes it, so the menu button works as a toggle.
        if (!popupMenu.isShowing()) {
            // x is the screen width minus a 5 dp margin and the popup's 120 dp width; at 3 px per
            // dp on a 1080 px screen that gives 1080 - 15 - 360 = 705 px. The -0.5 dp y offset
            // moves the popup half a dp upward.
            int x = BuglyApplication.instance.getScreentSize().getWidth() - DensityUtil
                    .dpToPxGlobal(5F) - DensityUtil.dpToPxGlobal(120F);

            popupMenu.showAsDropDown(this.activity.toolbar, x, DensityUtil
                    .dpToPxGlobal(-0.5F));
        } else {
            popupMenu.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed before navigating, so it does not stay over the new screen.
        this.popupMenu.dismiss();

        // Positions follow the two rows PopupMenuAdapter draws. Each row opens FragmentDayBill
        // with its own type code and the current time.
        if (position == 0) {
            dayBillFragment = FragmentDayBill.newInstance(2, System.currentTimeMillis());
        } else if (position == 1) {
            dayBillFragment = FragmentDayBill.newInstance(6, System.currentTimeMillis());
        }

        this.setPreviousFragment(dayBillFragment);
        this.addFragment(R.id.activityMyAccountContainer, dayBillFragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Fragments switched by hide and show do not get onResume, so showing this one again
        // triggers the balance refresh here.
        if (!hidden) {
            this.requestPurseInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels any apiRequest call still pending when the views are torn down.
        if (apiRequest != null) {
            apiRequest.cancel();
            apiRequest = null;
        }
    }

    private void requestPurseInfo() {
        // This fragment is passed as the callback, so the reply is delivered to onHttpResult.
        HttpRequestManager.getInstance().getUserPurse(this.className, this);
    }


    @Override
    @OnClick({R.id.ll_jijin_go, R.id.ll_yinbi_go, R.id.txt_money_back, R.id.txt_fenrun, R.id.txt_glod, R.id.btn_point, R.id.btn_bankcard, R.id.btn_tixian, R.id.btn_pwd})
    public void onClick(View view) {
        // The toolbarNavigation case shows nextFragment when one is set and otherwise defers to
        // the base class's click handling.
        switch (view.getId()) {
            case R.id.toolbarNavigation:
                if (this.nextFragment != null) {
                    showFragment(this.nextFragment, true);
                } else {
                    super.onClick(view);
                }
                break;
            // 提现
            case R.id.btn_tixian:
                // A fast repeat tap is dropped, so a double tap does not send two requests or open
                // withdrawal twice.
                if (ClickFilter.isFastClick()) {
                    return;
                }
                // This loading view is closed by dismissLoadingDelayed in whichever of
                // onHttpResult, onResponse or onError answers.
                this.showLoading();
                // Verification is checked first only for a cached user whose flag is 0. Any other
                // case, including no cached user, goes straight to the wallet call.
                if (this.loadLoginUser() != null && this.loadLoginUser().getUser() != null && this.loadLoginUser().getUser().getNewAuthen() == 0) {
                    HttpRequestManager.getInstance().requestPersonAuthInfo(
                            this.getClass().getSimpleName(), this);
                } else {
                    // The reply is matched in onResponse by this exact method string, so the two
                    // strings must stay identical. The parameter array holds a single empty
                    // string.
                    this.apiRequest.sendWithParams("v1.0/userwallet/getMyWalletAndBankCard", true,
                            new String[]{""});
                }
                break;

            // 积分明细
            case R.id.btn_point:
                // Each detail branch builds a FragmentDayBill with its own type code and the tap
                // time, then adds it to the activity container the same way onItemClick does.
                dayBillFragment = FragmentDayBill.newInstance(7, System.currentTimeMillis());

                this.setPreviousFragment(dayBillFragment);
                this.addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;

            // 银行卡管理
            case R.id.btn_bankcard:
                // Bank card management opens as a separate activity rather than a fragment in the
                // container.
                Intent intent = new Intent(activity, ActivityBankCard.class);
                startActivity(intent);
                break;

            // 竹节明细
            case R.id.txt_glod:
                dayBillFragment = FragmentDayBill.newInstance(11, System.currentTimeMillis());
                this.setPreviousFragment(dayBillFragment);
                this.addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;

            // 奖励明细
            case R.id.txt_fenrun:
                dayBillFragment = FragmentDayBill.newInstance(3, System.currentTimeMillis());
                this.setPreviousFragment(dayBillFragment);
                this.addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;

            // 退款明细
            case R.id.txt_money_back:
                dayBillFragment = FragmentDayBill.newInstance(4, System.currentTimeMillis());
                this.setPreviousFragment(dayBillFragment);
                this.addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;

            // 银币明细
            case R.id.ll_yinbi_go:
                dayBillFragment = FragmentDayBill.newInstance(10, System.currentTimeMillis());
                this.setPreviousFragment(dayBillFragment);
                this.addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;

            // 基金明细
            case R.id.ll_jijin_go:
                dayBillFragment = FragmentDayBill.newInstance(9, System.currentTimeMillis());
                this.setPreviousFragment(dayBillFragment);
                this.addFragment(R.id.activityMyAccountContainer, dayBillFragment);
                break;

            // 修改支付密码
            case R.id.btn_pwd:
                Intent intentPay = new Intent(activity, ActivityPayPassword.class);
                startActivity(intentPay);
                break;
        }
    }

    @Override
    public void onHttpResult(int requestID, NetworkResult netResult) {
        // 关闭加载提示
        this.dismissLoadingDelayed();

        // Loading was already closed above, before the code check, so it also closes on non-zero
        // codes; only code 0 is processed below.
        super.onHttpResult(requestID, netResult);
        if (netResult.getCode() == 0) {
            switch (requestID) {
                // 个人认证信息
                case 30:
                    try {
                        // With no authen object, the same prompt as showAuthStatus's -1 case is
                        // shown, with both buttons.
                        if (!TextUtils.isEmpty(netResult.getObjectString("authen"))) {
                            UserPersonAuthInfo info = netResult.getObject(
                                    netResult.getObjectString("authen"), UserPersonAuthInfo.class);

                            // Every status goes through showAuthStatus, which stores the
                            // approval and requests the wallet for 1 and shows a dialog otherwise.
                            this.showAuthStatus(info);
                        } else {

                            this.showAlertDialog(
                                    this.getString(R.string.alert_person_auth), "认证", "取消",
                                    true);
                        }
                    } catch (Exception exp) {
                        // Parse failures are only logged, so no dialog appears and the withdrawal
                        // flow ends here.
                        Logger.e(exp.getMessage());
                    }
                    break;

                // 钱包信息
                case 35:
                    // Stored before rendering; showPurseInfo stores it again and returns without
                    // effect on null.
                    this.purseInfo = netResult.getObject(UserPurseInfo.class);
                    this.showPurseInfo(this.purseInfo);
                    break;
            }
        }
    }

    @Override
    public void onResponse(String methodName, ResObj resObj, boolean isFromCache) {
        // 关闭加载提示
        this.dismissLoadingDelayed();

        super.onResponse(methodName, resObj, isFromCache);
        // Only success codes are acted on here; every other code has already had its loading
        // closed above.
        if (ResObj.CODE_SUCCESS == resObj.getCode()) {
            switch (methodName) {
                // 获取结算提现信息
                case "v1.0/userwallet/getMyWalletAndBankCard":
                    // The cast relies on ApiRequest having decoded this method's reply as a
                    // ResWalletBankCardObj.
                    ResWalletBankCardObj object = (ResWalletBankCardObj) resObj.getData();
                    if (object != null) {
                        // 判断钱包内是否含有银行卡
                        if (object.getBankList() != null && object.getBankList().size() > 0) {
                            FragmentWithdraw fragment = new FragmentWithdraw();
                            this.setPreviousFragment(fragment);
                            this.addFragment(R.id.activityMyAccountContainer, fragment);

                        } else {
                            // 显示没有绑定银行卡窗口
                            this.showNoBankCardDialog();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(String methodName, int errorCode, String errorMessage) {
        // Errors close the loading too, so a failed wallet call does not leave the indicator
        // showing.
        this.dismissLoadingDelayed();
        super.onError(methodName, errorCode, errorMessage);
    }

    /**
     * Turns an apply status into a dialog; null info is treated as -1. Statuses 2 and -1 offer
     * verify and cancel, and 0 offers cancel only. Status 1 saves the approval and continues to
     * the wallet call with no dialog. Any other value gets a dialog with no message text and only
     * the negative button.
     */
    private void showAuthStatus(UserPersonAuthInfo personAuthInfo) {
        String title = null;
        String btnName = null;
        String btnRightName = null;
        boolean showBtnRight = true;

        // btnName labels the positive button and btnRightName the negative one; showBtnRight
        // decides whether the positive button is added at all.
        switch (personAuthInfo != null ? personAuthInfo.getApplyStatus() : -1) {
            case 2:
                title = "提交的认证信息未通过审核, 不能进行兑换操作";
                btnName = "认证";
                btnRightName = "取消";
                break;

            case -1:
                title = this.getString(R.string.alert_person_auth);
                btnName = "认证";
                btnRightName = "取消";
                break;

            case 0:
                title = "认证信息正在审核中，不能进行兑换操作";
                btnRightName = "取消";
                showBtnRight = false;
                break;

            case 1:
                // The approval is written into the cached login user and saved, so the next
                // withdrawal tap sees flag 1 and skips this check.
                LoginUser loginUser = this.loadLoginUser();
                if (loginUser != null) {
                    loginUser.getUser().setUserPersion(personAuthInfo);
                    loginUser.getUser().setNewAuthen(1);
                    FragmentBase.loginUser = loginUser;

                    FragmentBase.saveLoginUser();

                    this.showLoading();
                    this.apiRequest.sendWithParams(
                            "v1.0/userwallet/getMyWalletAndBankCard", true,
                            new String[]{""});
                }
                // Returning here skips the dialog; with no cached login user, this case does
                // nothing visible.
                return;

            default:
                showBtnRight = false;
                break;
        }

        this.showAlertDialog(title, btnName, btnRightName, showBtnRight);
    }

    /**
     * Builds a tips dialog. The negative button is always added and the positive one only when
     * showPositive is true; the positive button opens ActivityPersonAuth.
     */
    private void showAlertDialog(String message, String positiveText, String negativeText, boolean showPositive) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(FragmentPurseNew.this.activity,
                                ActivityPersonAuth.class);
                        FragmentPurseNew.this.startActivity(intent);

                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }

        };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity).setTitle(R.string.tips).setMessage(message)
                .setNegativeButton(negativeText, listener);

        if (showPositive) {
            dialogBuilder.setPositiveButton(positiveText, listener);
        }

        AlertDialog alertDialog = dialogBuilder.create();
        // Not cancelable, so a back press or an outside tap will not close it and the user has to
        // pick a button.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /*******************没有绑定银行卡*********************/
    private void showNoBankCardDialog() {
        // The dialog is built once and reused; later calls only show it again if it is not already
        // visible.
        if (this.bankCardDialog == null) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.fragment_no_bank_card_dialog, null, false);
            this.bankCardDialog = new AlertDialog.Builder(activity).setView(view).create();
            // Window animation, background and size are applied once, at creation, and persist
            // across later shows of the same dialog.
            this.bankCardDialog.getWindow().setWindowAnimations(
                    R.style.DialogFadeAnimation);
            this.bankCardDialog.getWindow().setBackgroundDrawableResource(
                    R.drawable.btn_radius_rectangle_white_normal);
            // The width is 90% of the screen width, truncated: 1080 px gives 972 px.
            int width = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
            this.bankCardDialog.getWindow().setLayout(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = (TextView) view.findViewById(R.id.noBindCardBottomTextView);
            // The dialog stays open while the link opens ActivityBankCard.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FragmentPurseNew.this.activity,
                            ActivityBankCard.class);
                    FragmentPurseNew.this.startActivity(intent);
                }

            });
            // The prompt is HTML so its font segments render in the given color.
            textView.setText(Html.fromHtml(this.getNoBankCardHtml()));

            this.bankCardDialog.show();
        } else if (!this.bankCardDialog.isShowing()) {
            this.bankCardDialog.show();
        }
    }

    private String getNoBankCardHtml() {
        return "&nbsp;您尚未绑定银行卡，如需兑换<br/>请前往－钱包－<font color='#ff2d4b'>银行卡管理</font>进行操作<br/>&nbsp;招商银行卡到账更快哦！<font color='#ff2d4b'>现在去！</font>";
    }

    private void showPurseInfo(UserPurseInfo purseInfo) {
        // Returns early when the data is null or the fragment is detached; in that case the
        // loading indicator is left as it is.
        if (purseInfo == null || this.activity == null) {
            return;
        }

        // 关闭加载动画
        this.activity.setLoadingVisible(false);

        this.purseInfo = purseInfo;

        // Each amount passes through formatDecimal to two places, then formatAmount, then
        // Html.fromHtml, and that text replaces #amount in the label template. If formatDecimal
        // returns "1234.50", formatAmount gives "<big>1234</big><small>.50</small>".
        txtJijin.setText("¥#amount".replace(
                "#amount", Html.fromHtml(this.formatAmount(
                        StringUtils.formatDecimal(
                                purseInfo.getFundTotalAmount(), 2)))));
        txtYinbi.setText("¥#amount".replace(
                "#amount", Html.fromHtml(this.formatAmount(
                        StringUtils.formatDecimal(
                                purseInfo.getSilverTotalAmount(), 2)))));
        // The point balance goes on the button itself, with the amount on the line above its
        // label.
        btnPoint.setText("#amount\n积分".replace(
                "#amount", Html.fromHtml(this.formatAmount(
                        StringUtils.formatDecimal(
                                purseInfo.getConsumeTotalAmount(), 2)))));
        txtGlod.setText("竹节\n¥#amount".replace(
                "#amount", Html.fromHtml(this.formatAmount(
                        StringUtils.formatDecimal(
                                purseInfo.getGoldCoinTotalAmount(), 2)))));
        txtFenrun.setText("奖励\n¥#amount".replace(
                "#amount", Html.fromHtml(this.formatAmount(
                        StringUtils.formatDecimal(
                                purseInfo.getRunSubTotalAmount(), 2)))));
        txtMoneyBack.setText("退款\n¥#amount".replace(
                "#amount", Html.fromHtml(this.formatAmount(
                        StringUtils.formatDecimal(
                                purseInfo.getReimburseTotalAmount(), 2)))));
    }


    /**
     * Splits on a literal dot (the regex [.]). "12.5" becomes "<big>12</big><small>.5</small>",
     * and a dotless "12" is padded to ".00". With several dots, only the first fraction part is
     * kept.
     */
    private String formatAmount(String amountString) {
        String[] strArr = amountString.split("[.]");

        if (strArr.length > 1) {
            return "<big>" + strArr[0] + "</big><small>." + strArr[1] + "</small>";
        } else {
            return "<big>" + amountString + "</big><small>.00</small>";
        }
    }

    /**
     * Works like formatAmount, except that a dotless amount gets ".00" only when flag is true:
     * "12" with false gives "<big>12</big>".
     */
    private String formatAmountWithFlag(String amountString, boolean flag) {
        String[] strArr = amountString.split("[.]");

        if (strArr.length > 1) {
            return "<big>" + strArr[0] + "</big><small>." + strArr[1] + "</small>";
        } else {
            return flag ? ("<big>" + amountString + "</big><small>.00</small>") : ("<big>"
                    + amountString + "</big>");
        }
    }

    /**
     * Always two rows. getItem and getItemId return null and 0, so onItemClick works from the
     * position alone.
     */
    class PopupMenuAdapter extends BaseAdapter {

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
            MenuItemViewHolder holder;
            // Rows are recycled: a new view stores its holder as its tag and a reused view reads
            // it back, so each row view looks up its children only once.
            if (convertView == null) {
                convertView = LayoutInflater.from(FragmentPurseNew.this.activity).
                        inflate(R.layout.purse_right_top_list_item, null);
                holder = new MenuItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemViewHolder) convertView.getTag();
            }

            // Both rows use the same icon and differ only in text; the row order must stay in step
            // with the positions in onItemClick.
            switch (position) {
                case 0:
                    holder.imageView.setImageResource(R.drawable.icon_history_bill);
                    holder.textView.setText("兑换明细");
                    break;
                case 1:
                    holder.imageView.setImageResource(R.drawable.icon_history_bill);
                    holder.textView.setText("消费明细");
                    break;
            }

            return convertView;
        }


    }

    /**
     * An inner class whose two fields ButterKnife fills through
     * FragmentPurseNew$MenuItemViewHolder_ViewBinding.
     */
    class MenuItemViewHolder {

        @BindView(R.id.iconItemViewView)
        ImageView imageView;
        @BindView(R.id.textItemViewView)
        TextView textView;

        MenuItemViewHolder(View itemView) {
            // Binding runs once for each inflated row view, when its holder is created.
            ButterKnife.bind(this, itemView);
        }
    }


}
