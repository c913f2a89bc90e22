/*
 * Shows the wallet screen: five totals fetched from the server, links to detail bill pages, and a
 * withdraw flow that depends on identity verification and a bound bank card. Totals are requested
 * on every resume and whenever the fragment is shown again; the answer arrives in onHttpResult,
 * which stores it and formats each amount with a big integer part and a small decimal part.
 * Withdrawing chains several calls: onClickByButterKnife checks the cached login user,
 * onHttpResult handles the verification answer, showPersonAuthDialog may continue the flow, and
 * onResponse either opens FragmentWithdraw or shows the bank card prompt. Results from
 * HttpRequestManager come back keyed by request id, those from ApiRequest keyed by URL.
 */
package com.pridatra.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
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

public class FragmentPurse2 extends FragmentBase implements AdapterView.OnItemClickListener {

    /**
     * Built once in showNoBankCardDialog and reused on later calls, so repeated taps reshow one
     * dialog instead of stacking new ones.
     */
    private AlertDialog noBankCardDialog;

    /**
     * Last totals received from the server, replaced on each successful refresh.
     */
    private UserPurseInfo purseInfo;

    @BindView(R.id.checkingMoneyTextView)
    TextView checkingMoneyTextView;
    @BindView(R.id.subsidytMoneyTextView)
    TextView subsidytMoneyTextView;
    @BindView(R.id.withdrawMoneyTextView)
    TextView withdrawMoneyTextView;
    @BindView(R.id.shareMoneyTextView)
    TextView shareMoneyTextView;
    @BindView(R.id.refMoneyTextView)
    TextView refMoneyTextView;

    @BindView(R.id.withdrawBtn)
    Button withdrawBtn;
    @BindView(R.id.bankCardBtn)
    Button bankCardBtn;
    @BindView(R.id.payPwdBtn)
    Button payPwdBtn;

    /**
     * Created on the first showPopupMenu call and then reused, keeping its adapter and listener.
     */
    private ActionPopupMenu popupMenu;

    /**
     * Points to the most recently opened day bill page; each container tap replaces it with a new
     * instance.
     */
    private FragmentDayBill dayBillFragment;

    /**
     * Created in onActivityCreated only when an activity is attached, then cancelled and cleared
     * in onDestroyView, so it is null outside that window.
     */
    private ApiRequest httpClient;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_purse2, container, false);
        new ViewInjector(this, this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity != null) {
            // The loading indicator turned on here is turned off in showPurseInfo once the totals
            // arrive.
            httpClient = new ApiRequest(this);
            activity.setLoadingVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the visible fragment reconfigures the toolbar, so a hidden one does not overwrite
        // the title of the fragment on screen.
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = "钱包";
            toolbarConfig.navigationVisible = false;
            super.applyToolbarState();
        }

        // Runs even while hidden, so totals refresh on every resume; onHiddenChanged covers the
        // fragment being shown again without a resume.
        requestPurseInfo();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return super.onMenuItemClick(item);
    }

    private void showPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new ActionPopupMenu(getContext());
            // The same 120dp width is used in the x offset below, so both must change together.
            popupMenu.setWidth(DensityUtil.dpToPxGlobal(120f));
            popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setAdapter(new PopupMenuAdapter());
            popupMenu.setOnItemClickListener(this);
        }

        if (!popupMenu.isShowing()) {
            // The offset, from the toolbar's left edge, puts the menu's right edge 5dp in from the
            // screen's right. Example: a 1080px screen where 5dp and 120dp come to 15px and 360px
            // gives 1080 - 15 - 360 = 705px. The -0.5dp y offset lifts the menu slightly over the
            // toolbar's bottom edge.
            int xoff = BuglyApplication.instance.getScreentSize().getWidth() - DensityUtil.dpToPxGlobal(5f)
                    - DensityUtil.dpToPxGlobal(120f);
            popupMenu.showAsDropDown(activity.toolbar, xoff, DensityUtil.dpToPxGlobal(-0.5f));
        } else {
            popupMenu.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // The menu has one row, so any position opens the old purse screen.
        popupMenu.dismiss();

        activity.openFragment(Constants.FRAGMENT_IDS.PURSE_OLD, ActivityOldPurse.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        //重新可见时重新加载
        if (!hidden) {
            requestPurseInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (httpClient != null) {
            httpClient.cancel();
            httpClient = null;
        }
    }

    private void requestPurseInfo() {
        // The answer comes back through onHttpResult on this fragment, where it is read as
        // UserPurseInfo.
        HttpRequestManager.getInstance().getUserPurse(className, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                // When a follow-up fragment is recorded, the navigation tap shows it instead of
                // running the base class handling.
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
        }
    }

    @OnClick({R.id.checkingContainer, R.id.subsidyContainer,
            R.id.withdrawContainer, R.id.shareContainer, R.id.refContainer, R.id.withdrawBtn,
            R.id.bankCardBtn, R.id.payPwdBtn})
    public void onClickByButterKnife(View v) {
        switch (v.getId()) {
            case R.id.checkingContainer: {
                // Each container opens a new day bill page with its own first argument and the
                // current time. removeFragment is handed the fresh instance just before
                // addFragment.
                dayBillFragment = FragmentDayBill.newInstance(1,
                        System.currentTimeMillis());
                removeFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
            }
            break;
            case R.id.subsidyContainer: {
                FragmentCoin coin = new FragmentCoin();
                removeFragment(coin);
                addFragment(R.id.activityMyAccountContainer, coin);
            }
            break;
            case R.id.subsidytMoneyTextView: {
                dayBillFragment = FragmentDayBill.newInstance(7,
                        System.currentTimeMillis());
                removeFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
            }
            break;

            case R.id.withdrawContainer: {
                dayBillFragment = FragmentDayBill.newInstance(2,
                        System.currentTimeMillis());
                removeFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
            }
            break;
            case R.id.shareContainer: {
                dayBillFragment = FragmentDayBill.newInstance(3,
                        System.currentTimeMillis());
                removeFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
            }
            break;
            case R.id.refContainer: {
                dayBillFragment = FragmentDayBill.newInstance(4,
                        System.currentTimeMillis());
                removeFragment(dayBillFragment);
                addFragment(R.id.activityMyAccountContainer, dayBillFragment);
            }
            break;
            case R.id.withdrawBtn:
                // ClickFilter drops taps that come too soon after the previous one, on top of the
                // debouncing listener, so only one request chain starts per tap burst.
                if (ClickFilter.isFastClick()) {
                    break;
                }

                showLoading();

                // A null user, a null inner user, or a newAuthen other than 0 goes straight to the
                // wallet and bank card query. A value of 0 first asks the server for the
                // verification state.
                if (loadLoginUser() != null
                        && loadLoginUser().getUser() != null
                        && loadLoginUser().getUser().getNewAuthen() == 0) {
                    HttpRequestManager.getInstance().requestPersonAuthInfo(getClass().getSimpleName(), this);
                } else {
                    //查询钱包和银行卡信息
                    httpClient.sendWithParams("v1.0/userwallet/getMyWalletAndBankCard", true, "");
                }
                break;
            case R.id.bankCardBtn:
                startActivity(new Intent(activity, ActivityBankCard.class));
                break;
            case R.id.payPwdBtn:
                startActivity(new Intent(activity, ActivityPayPassword.class));
                break;
        }
    }

    @Override
    public void onHttpResult(int requestId, NetworkResult result) {
        // Loading is dismissed before any branch runs; branches that start another request call
        // showLoading again.
        dismissLoadingDelayed();

        super.onHttpResult(requestId, result);
        // Results with a non-zero code are left to the base class; nothing here runs for them.
        if (result.getCode() == 0) {
            switch (requestId) {
                // An isAuthen of "1" shows the dialog built from the "authen" object, and "0" goes
                // on to the wallet query. Any other value does nothing. A missing value throws,
                // and the exception is only logged, so no dialog appears.
                case 30:
                    try {
                        String isAuthenicated = result.getObjectString("isAuthen");
                        if (isAuthenicated.equals("1")) {
                            UserPersonAuthInfo personAuthInfo = result.getObject(
                                    result.getObjectString("authen"), UserPersonAuthInfo.class);
                            showPersonAuthDialog(personAuthInfo);
                        } else if (isAuthenicated.equals("0")) {
                            showLoading();
                            //查询钱包和银行卡信息
                            httpClient.sendWithParams("v1.0/userwallet/getMyWalletAndBankCard", true, "");
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                    break;
                case 35:
                    // showPurseInfo ignores a null object or a missing activity, leaving the
                    // previous totals on screen.
                    purseInfo = result.getObject(UserPurseInfo.class);
                    showPurseInfo(purseInfo);
                    break;
            }
        }
    }

    @Override
    public void onResponse(String url, final ResObj resObj, boolean fromCache) {
        dismissLoadingDelayed();

        super.onResponse(url, resObj, fromCache);
        // Only a successful wallet and bank card answer is acted on; a null data object is
        // ignored.
        if (ResObj.CODE_SUCCESS == resObj.getCode()) {
            switch (url) {
                case "v1.0/userwallet/getMyWalletAndBankCard":
                    // The cast relies on ApiRequest returning ResWalletBankCardObj as the data for
                    // this URL.
                    ResWalletBankCardObj wbObj = (ResWalletBankCardObj) resObj.getData();
                    if (wbObj != null) {
                        //如果无银行卡
                        if (wbObj.getBankList() == null || wbObj.getBankList().size() <= 0) {
                            showNoBankCardDialog();
                        } else {
                            // A new withdraw page is opened after each successful check.
                            FragmentWithdraw withdrawFragment = new FragmentWithdraw();
                            removeFragment(withdrawFragment);
                            addFragment(R.id.activityMyAccountContainer, withdrawFragment);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(String url, int errorNo, String errorMessage) {
        dismissLoadingDelayed();
        // Only the loading state is handled here; the base class deals with the error itself.
        super.onError(url, errorNo, errorMessage);
    }

    /**
     * Turns the verification apply status into a dialog. For status 1 it continues the withdraw
     * flow without showing one.
     */
    private void showPersonAuthDialog(UserPersonAuthInfo personAuthInfo) {
        String alertText;
        String confirmTitle;
        String cancelTitle;
        boolean hasConfirm;

        // A null info maps to -1, which is handled the same as not having applied: the dialog
        // offers to start verification. For example, status 2 shows the rejection text with both
        // buttons, and status 0 shows only the cancel button.
        int applyStatus = personAuthInfo != null ? personAuthInfo.getApplyStatus() : -1;
        switch (applyStatus) {
            case -1:
                alertText = getString(R.string.alert_person_auth);
                confirmTitle = "认证";
                cancelTitle = "取消";
                hasConfirm = true;
                break;
            case 0:
                alertText = "认证信息正在审核中，不能进行兑换操作";
                confirmTitle = null;
                cancelTitle = "取消";
                hasConfirm = false;
                break;
            // Approved: the cached user gets the auth info and newAuthen 1 and is saved, so the
            // next withdraw tap skips the server check. The wallet query is then sent right away.
            // With no cached user nothing happens and no dialog appears.
            case 1: {
                LoginUser loginUser = loadLoginUser();
                if (loginUser != null) {
                    loginUser.getUser().setUserPersion(personAuthInfo);
                    loginUser.getUser().setNewAuthen(1);

                    FragmentBase.loginUser = loginUser;
                    saveLoginUser();
                    showLoading();
                    //查询钱包和银行卡信息
                    httpClient.sendWithParams("v1.0/userwallet/getMyWalletAndBankCard", true, "");
                }
            }
            return;
            case 2:
                alertText = "提交的认证信息未通过审核, 不能进行兑换操作";
                confirmTitle = "认证";
                cancelTitle = "取消";
                hasConfirm = true;
                break;
            default:
                // Unknown statuses still build a dialog, with no message and a cancel button with
                // null text.
                alertText = confirmTitle = cancelTitle = null;
                hasConfirm = false;
                break;
        }

        // One listener serves both buttons: positive opens the verification screen, and negative
        // only closes the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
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
                .setMessage(alertText)
                .setNegativeButton(cancelTitle, listener);
        if (hasConfirm) {
            builder.setPositiveButton(confirmTitle, listener);
        }

        AlertDialog dialog = builder.create();
        // Not cancelable, so the user must press a button to leave it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showNoBankCardDialog() {
        // The first call builds, styles, sizes and shows the dialog; later calls reshow it only if
        // it is hidden, because its content never changes.
        if (noBankCardDialog == null) {
            final View dialogContentView = LayoutInflater.from(activity).inflate(
                    R.layout.fragment_no_bank_card_dialog, null, false);
            noBankCardDialog = new AlertDialog.Builder(activity).setView(dialogContentView).create();
            noBankCardDialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
            noBankCardDialog.getWindow().setBackgroundDrawableResource(
                    R.drawable.btn_radius_rectangle_white_normal);

            // Width is 90% of the screen width, truncated toward zero: a 1080px screen gives
            // 972px.
            int width = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);

            noBankCardDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tvText = (TextView) dialogContentView.findViewById(R.id.noBindCardBottomTextView);
            String text = getNoBankCardHtml();
            // Html.fromHtml turns the markup into styled text with line breaks and two red spans.
            tvText.setText(Html.fromHtml(text));

            noBankCardDialog.show();

        } else if (!noBankCardDialog.isShowing()) {
            noBankCardDialog.show();
        }
    }

    private String getNoBankCardHtml() {
        return "&nbsp;您尚未绑定银行卡，如需兑换<br/>请前往－钱包－<font color='#ff2d4b'>银行卡管理</font>进行操作<br/>&nbsp;招商银行卡到账更快哦！" +
                "<font color='#ff2d4b'>现在去！</font>";
    }

    private void showPurseInfo(UserPurseInfo purseInfo) {
        if (purseInfo != null && activity != null) {
            // Clears the indicator set in onActivityCreated only once data is actually shown.
            activity.setLoadingVisible(false);
            this.purseInfo = purseInfo;

            CharSequence text = Html.fromHtml("\u00a5#amount"
                    .replace("#amount", formatAmountHtml(
                            StringUtils.formatDecimal(purseInfo.getReconciliationTotalAmount(), 2))));
            checkingMoneyTextView.setText(text);

            text = Html.fromHtml("\u00a5#amount"
                    .replace("#amount", formatAmountHtml(
                            StringUtils.formatDecimal(purseInfo.getTotalSubsidyAmount(), 2))));
            subsidytMoneyTextView.setText(text);

            text = Html.fromHtml("\u00a5#amount"
                    .replace("#amount", formatAmountHtml(
                            StringUtils.formatDecimal(purseInfo.getExtractTotalAmount(), 2))));
            withdrawMoneyTextView.setText(text);

            text = Html.fromHtml("奖励:\u00a5#amount"
                    .replace("#amount", formatAmountHtml(
                            StringUtils.formatDecimal(purseInfo.getRunSubTotalAmount(), 2))));
            shareMoneyTextView.setText(text);

            text = Html.fromHtml("退款:\u00a5#amount"
                    .replace("#amount", formatAmountHtml(
                            StringUtils.formatDecimal(purseInfo.getReimburseTotalAmount(), 2))));
            refMoneyTextView.setText(text);
        }
    }

    private String formatAmountHtml(String amount) {
        // "[.]" matches a literal dot. "12.50" gives "<big>12</big><small>.50</small>", and "12"
        // gives "<big>12</big><small>.00</small>". Only the first two segments are used, and an
        // empty string yields empty big text followed by ".00".
        String[] segments = amount.split("[.]");
        if (segments.length > 1) {
            amount = "<big>" + segments[0] + "</big><small>." + segments[1] + "</small>";
            return amount;
        } else {
            amount = "<big>#integer</big><small>.00</small>"
                    .replace("#integer", amount);
            return amount;
        }
    }

    /**
     * Works like formatAmountHtml, except that a whole number gets ".00" only when insertFlag is
     * true. For example, ("7", false) gives "<big>7</big>".
     */
    private String formatAmountHtmlWithFlag(String amount, boolean insertFlag) {
        String[] segments = amount.split("[.]");
        if (segments.length > 1) {
            amount = "<big>" + segments[0] + "</big><small>." + segments[1] + "</small>";

            return amount;
        } else {
            if (!insertFlag) {
                return "<big>#intpart</big>".replace("#intpart", amount);
            } else {
                return "<big>#intpart</big><small>.00</small>"
                        .replace("#intpart", amount);
            }
        }
    }

    /**
     * A fixed one-row adapter for the popup menu. getItem and getItemId carry no data because
     * onItemClick ignores the position.
     */
    class PopupMenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 1;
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
            // Rows are recycled: a new view stores its holder as its tag, and a reused view reads
            // the holder back from it.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.purse_right_top_list_item, null);
                holder = new MenuItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemViewHolder) convertView.getTag();
            }

            // Only position 0 can occur, given the count of 1.
            switch (position) {
                case 0:
                    holder.imageView.setImageResource(R.drawable.icon_history_bill);
                    holder.textView.setText(R.string.history_bill);
                    break;
            }

            return convertView;
        }
    }

    /**
     * ButterKnife.bind finds FragmentPurse2$MenuItemViewHolder_ViewBinding for this class and
     * fills both fields from the row view.
     */
    class MenuItemViewHolder {
        @BindView(R.id.iconItemViewView)
        ImageView imageView;
        @BindView(R.id.textItemViewView)
        TextView textView;

        MenuItemViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
