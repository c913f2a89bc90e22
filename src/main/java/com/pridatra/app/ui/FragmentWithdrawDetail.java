/*
 * Shows a withdrawal quote and submits the withdrawal once the user enters a transaction password.
 * The bank id, amount and source type arrive as arguments, and onActivityCreated sends them to
 * calcWithdrawals. onResponse hands the reply to showCalcResult, which fills the views and keeps
 * the quote in calcResult. The withdraw button opens a password dialog only after that quote
 * exists, and the dialog's callback sends createExtractApply with the quoted actual arrival
 * amount. A failed quote or a successful submission replaces the screen with FragmentPurseNew2 in
 * the account container.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.request.ReqCalcWdMonObj;
import com.pridatra.app.model.request.ReqSubmitWithdrawObj;
import com.pridatra.app.model.response.ResCalcWdMonObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.WithdrawPasswordDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentWithdrawDetail extends FragmentBase implements WithdrawPasswordDialog.PasswordInputListener {

    /**
     * These three fields are read from the arguments in onActivityCreated. submitWithdraw sends
     * nothing unless bankId is non-zero and both price and sourceType are positive.
     */
    private long bankId;
    private Long price;
    private int sourceType;

    @BindView(R.id.taxRateContainer)
    RelativeLayout taxRateContainer;
    @BindView(R.id.withDrawBtn)
    Button withDrawBtn;
    @BindView(R.id.bankCardTypeTextView)
    TextView bankCardTypeTextView;
    @BindView(R.id.bankCardHolderTextView)
    TextView bankCardHolderTextView;
    @BindView(R.id.withdrawTypeTextView)
    TextView withdrawTypeTextView;
    @BindView(R.id.realWithdrawMoneyTextView)
    TextView realWithdrawMoneyTextView;
    @BindView(R.id.taxRateTextView)
    TextView taxRateTextView;
    @BindView(R.id.predictToAccountMoneyTextView)
    TextView predictToAccountMoneyTextView;
    @BindView(R.id.predictToAccountTimeTextView)
    TextView predictToAccountTimeTextView;
    @BindView(R.id.topTitleDayTextView)
    TextView topTitleDayTextView;

    private WithdrawPasswordDialog passwordDialog;
    private ApiRequest apiRequester;

    /**
     * Holds the last successful quote. It stays null until showCalcResult runs, and while it is
     * null both the password dialog and submission are blocked.
     */
    private ResCalcWdMonObj calcResult;

    /**
     * Packs the three values under the same keys that onActivityCreated reads back, so the
     * arguments survive when the fragment is re-created.
     */
    public static FragmentWithdrawDetail newInstance(long bankId, long price, int sourceType) {
        FragmentWithdrawDetail fragment = new FragmentWithdrawDetail();
        Bundle args = new Bundle();
        args.putLong("bankId", bankId);
        args.putLong("price", price);
        args.putInt("sourceType", sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_detail, null);
        new ViewInjector(this, this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the inherited activity is absent, nothing is requested and the quote views stay
        // empty.
        if (activity == null) {
            return;
        }

        if (getArguments() != null) {
            bankId = getArguments().getLong("bankId");
            price = getArguments().getLong("price");
            sourceType = getArguments().getInt("sourceType");
        }

        apiRequester = new ApiRequest(this);

        // This loading indicator is turned off again at the end of showCalcResult.
        activity.setLoadingVisible(true);

        try {
            ReqCalcWdMonObj obj = new ReqCalcWdMonObj();
            obj.setBankId(String.valueOf(bankId));
            obj.setPrice(String.valueOf(price));
            obj.setSourceType(String.valueOf(sourceType));
            // The path string is the key that onResponse switches on, so it must match that case
            // label exactly.
            apiRequester.send("v1.0/userwallet/calcWithdrawals", obj);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment leaves the toolbar to whichever fragment is showing.
        if (isHidden()) {
            return;
        }
        if (toolbarConfig!=null) {
            toolbarConfig.title = "兑换详情";
            toolbarConfig.useMenu = false;
            applyToolbarState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the requester created in onActivityCreated together with the view. The null check
        // covers a view destroyed before onActivityCreated created the requester.
        if (apiRequester != null) {
            apiRequester.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back navigation goes to nextFragment when one is set; otherwise the inherited
            // handler deals with it.
            case R.id.toolbarNavigation:
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(view);
                }
                break;
        }
    }

    @OnClick({R.id.taxRateContainer,R.id.withDrawBtn})
    public void onClickByButtonKnife(View view){
        switch (view.getId()){
            case R.id.taxRateContainer:
                // Opens the quote's tax rate page in ActivityBrowser with caching off. Before a
                // quote arrives, or when the URL is empty, the tap does nothing.
                if (calcResult != null) {
                    if (!TextUtils.isEmpty(calcResult.getTaxRateUrl())) {
                        Intent intent = new Intent(activity, ActivityBrowser.class);
                        intent.putExtra("default_url", calcResult.getTaxRateUrl());
                        intent.putExtra("cache_mode", WebSettings.LOAD_NO_CACHE);
                        activity.startActivity(intent);
                    }
                }
                break;
            case R.id.withDrawBtn://提现按钮
                showPasswordDialog();
                break;
        }
    }

    /**
     * 填写交易密码
     */
    private void showPasswordDialog() {
        // The dialog is built once and reused. Each showing displays the current actual arrival
        // amount and starts with an empty password. A tap before the quote arrives is ignored.
        if (passwordDialog == null) {
            passwordDialog = new WithdrawPasswordDialog(getContext());
            passwordDialog.setPasswordListener(this);
        }
        if (calcResult != null) {
            passwordDialog.setTotalPrice(calcResult.getActualArrival()+"");

            if (!passwordDialog.isShowing()) {
                passwordDialog.show();
                passwordDialog.clearPassword();
            }
        }
    }

    @Override
    public void onPasswordInput(String password){
        // The dialog is dismissed before the submission and its loading state start.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            submitWithdraw(password);
        }
    }

    private void submitWithdraw(String password) {
        if (0L!=bankId && price >0 && sourceType > 0) {
            if (calcResult == null) {
                return;
            }

            showLoading();

            ReqSubmitWithdrawObj obj = new ReqSubmitWithdrawObj();
            obj.setBankId(String.valueOf(bankId));
            // The amount submitted is the quote's actual arrival, not the price passed in, and the
            // password is sent only after StringUtils.encryptPassword.
            obj.setPrice(String.valueOf(calcResult.getActualArrival()));
            obj.setSourceType(String.valueOf(sourceType));
            obj.setPwd(StringUtils.encryptPassword(password));

            apiRequester.send("v1.0/userwallet/createExtractApply", obj);
        }
    }

    @Override
    public void onResponse(String path, ResObj result, boolean isApiData) {
        // Loading is dismissed for every reply before the result code is checked.
        dismissLoadingDelayed();
        super.onResponse(path, result, isApiData);
        if (ResObj.CODE_SUCCESS == result.getCode()) {
            switch (path) {
                case "v1.0/userwallet/calcWithdrawals":
                    // On success, a quote fills the screen, while an accepted withdrawal shows a
                    // toast and moves to FragmentPurseNew2.
                    showCalcResult((ResCalcWdMonObj) result.getData());
                    break;

                case "v1.0/userwallet/createExtractApply":
                    TipManager.getInstance().showToast(activity, R.string.alert_withdraw_submit);
                    addFragment(R.id.activityMyAccountContainer, new FragmentPurseNew2());
                    break;
            }
        } else {
            // Only a failed quote leaves this screen; a failed submission keeps the user here.
            switch (path) {
                case "v1.0/userwallet/calcWithdrawals":
                    addFragment(R.id.activityMyAccountContainer, new FragmentPurseNew2());
                    break;
            }
        }
    }

    private void showCalcResult(ResCalcWdMonObj result){
        if (result == null){
            return;
        }

        calcResult = result;

        topTitleDayTextView.setText(result.getArrivalDays() + "天之内到账");
        bankCardTypeTextView.setText(result.getBankName() +"   "+ result.getTailNumber());
        bankCardHolderTextView.setText(result.getCardholderName());
        // Only source types 4, 5 and 6 have a label; any other value leaves withdrawTypeTextView
        // with its layout text.
        switch (result.getSourceType()) {
            case 4:
                withdrawTypeTextView.setText("奖励兑换");
                break;
            case 5:
                withdrawTypeTextView.setText("补贴兑换");
                break;
            case 6:
                withdrawTypeTextView.setText("退款兑换");
                break;
        }
        realWithdrawMoneyTextView.setText(StringUtils.formatDecimal(result.getActualArrival(), 2)+"元");
        // The tax deduction rate is shown as received with a percent sign, so 20 becomes 20%.
        // Money amounts go through formatDecimal with 2 places.
        taxRateTextView.setText(result.getTaxDeductionRate() + "%");
        predictToAccountMoneyTextView.setText(StringUtils.formatDecimal(result.getArrivalAmount(), 2) +"元");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // getPaymentDate is treated as epoch milliseconds and printed as year, month and day in
        // the device's default time zone.
        predictToAccountTimeTextView.setText(dateFormat.format(new Date(result.getPaymentDate())));
        activity.setLoadingVisible(false);
    }

}
