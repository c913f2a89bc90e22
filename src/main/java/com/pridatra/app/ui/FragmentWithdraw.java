/*
 * Withdrawal screen: on start it requests the wallet and bank card data, shows the three balances
 * and the first bank card, and checks the typed amount against the balance of the selected source.
 * The next button first asks whether a pay password exists. If it does, a password dialog shows
 * the amount, and the entered password submits the request with the card id, the amount text, a
 * source code mapped from the selection and the password passed through
 * StringUtils.encryptPassword. If the check fails, a dialog linking to the pay password screen
 * appears instead. All requests go through one ApiRequest whose replies reach onResponse, which
 * switches on the URL; the requester is cancelled in onDestroyView.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.BankInfo;
import com.pridatra.app.model.WalletInfo;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.request.ReqSubmitWithdrawObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.model.response.ResWalletBankCardObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.utils.ClickFilter;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.WithdrawPasswordDialog;

import java.util.List;

public class FragmentWithdraw extends FragmentBase implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.withdrawTotalBalanceTextView)
    TextView withdrawTotalBalanceTextView;

    @BindView(R.id.refundRadioButton)
    RadioButton refundRadioButton;

    @BindView(R.id.profitRadioButton)
    RadioButton profitRadioButton;

    @BindView(R.id.retrunRadioButton)
    RadioButton retrunRadioButton;

    @BindView(R.id.backCardBgImageView)
    ImageView backCardBgImageView;

    @BindView(R.id.bankIconView)
    ImageView bankIconView;

    @BindView(R.id.bankNameTextView)
    TextView bankNameTextView;

    @BindView(R.id.cardholderTextView)
    TextView cardholderTextView;

    @BindView(R.id.creditCardNumTextView)
    TextView creditCardNumTextView;

    @BindView(R.id.inputWithdrawMontyEditText)
    EditText inputWithdrawMontyEditText;

    @BindView(R.id.nextButton)
    Button nextButton;

    /**
     * Selection codes for the radio buttons; they are not sent as they are, because submitWithdraw
     * maps refund 0 to 6, profit 1 to 4 and return 7 to 7.
     */
    private final int refundType = 0;

    private final int profitType = 1;

    private final int payPwdCheckType = 2;

    private final int returnType = 7;

    /**
     * Profit is selected by default; validation and submission both read this value.
     */
    private int selectedType = profitType;

    /**
     * Null until the wallet reply arrives; while it is null, any amount that passes the basic
     * rules still leaves the next button disabled.
     */
    private WalletInfo walletInfo;

    /**
     * The first card in the wallet reply; the password dialog opens only once it is set.
     */
    private BankInfo bankInfo;

    private ApiRequest httpRequester;

    /**
     * Built on the first failed pay-password check and reused after that.
     */
    private AlertDialog payPwdDialog;

    /**
     * Created lazily and reused; its listener dismisses it and submits the withdrawal.
     */
    private WithdrawPasswordDialog passwordDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);
        new ViewInjector(this, this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            httpRequester = new ApiRequest(this);
            // The loading overlay stays visible until bindWalletBankCard finds both a card and a
            // wallet.
            activity.setLoadingVisible(true);
            requestWalletAndBankCard();
            inputWithdrawMontyEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-validates after every edit.
                    validateAmount(s.toString());
                }
            });
        }
    }

    /**
     * Starts from an enabled button with no error, then disables it for empty text, text that is
     * not a number, amounts under 200 or not a multiple of 100, no wallet yet, or an amount above
     * the selected source's balance. Example: 350 fails because 350 % 100 = 50; 300 passes that
     * rule and is then compared with the balance, so a profit balance of 250 disables the button
     * and shows 250 as the maximum.
     */
    private void validateAmount(String value) {
        nextButton.setEnabled(true);
        nextButton.setBackgroundResource(R.drawable.btn_red_selector);
        inputWithdrawMontyEditText.setError(null);
        if (!TextUtils.isEmpty(value)) {
            double amount;
            try {
                // Unparseable text disables the button without an error message.
                amount = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
                nextButton.setEnabled(false);
                return;
            }
            // Remainder on doubles: 200.0 % 100 = 0.0 passes, while 250.5 % 100 = 50.5 fails.
            if (amount < 200.00 || amount % 100 != 0.0) {
                inputWithdrawMontyEditText.setError("兑换金额须大于等于200元, 且为100的整倍数");
                nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
                nextButton.setEnabled(false);
            } else {
                if (walletInfo == null) {
                    nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
                    nextButton.setEnabled(false);
                } else {
                    // An amount at or below the selected source's balance leaves the button
                    // enabled.
                    switch (selectedType) {
                        case refundType:
                            if (amount > walletInfo.getReimburseTotalAmount()) {
                                inputWithdrawMontyEditText.setError("最多可兑换退款额度:" + walletInfo.getReimburseTotalAmount());
                                nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
                                nextButton.setEnabled(false);
                            }
                            break;
                        case profitType:
                            if (amount > walletInfo.getRunSubTotalAmount()) {
                                inputWithdrawMontyEditText.setError("最多可兑换奖励额度:" + walletInfo.getRunSubTotalAmount());
                                nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
                                nextButton.setEnabled(false);
                            }
                            break;
                        case returnType:
                            if (amount > walletInfo.getGoldCoinTotalAmount()) {
                                inputWithdrawMontyEditText.setError("最多可兑换竹节额度:" + walletInfo.getGoldCoinTotalAmount());
                                nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
                                nextButton.setEnabled(false);
                            }
                            break;
                    }
                }
            }
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        // The title and navigation settings change only when the fragment is visible; the toolbar
        // state is applied either way, before the base onResume.
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = "兑换";
            toolbarConfig.navigationVisible = false;
        }
        applyToolbarState();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                // Back navigation shows nextFragment when one is set; otherwise the base class
                // handles the click.
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                    break;
                }
                super.onClick(v);
                break;
        }
    }

    @OnClick(R.id.nextButton)
    public void onClickByButterKnife(View view) {
        switch (view.getId()) {
            case R.id.nextButton:
                showLoading();
                // The server is asked first whether a pay password exists; its reply decides
                // between the password dialog and the no-password dialog.
                httpRequester.send("v1.0/userwallet/checkExistPayPwd", new ReqObj());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (httpRequester != null) {
            httpRequester.cancel();
        }
    }

    // Errors of the pay-password check are handled here, not by the base class
    @Override
    protected boolean shouldHandleResult(int requestCode, String url, int what, String extra) {
        return !url.equals("v1.0/userwallet/checkExistPayPwd");
    }

    @Override
    public void onResponse(String url, ResObj arobj, boolean fromCache) {
        // Loading is dismissed for every reply, before any branch runs.
        dismissLoadingDelayed();
        super.onResponse(url, arobj, fromCache);
        if (ResObj.CODE_SUCCESS == arobj.getCode()) {
            switch (url) {
                case "v1.0/userwallet/getMyWalletAndBankCard":
                    // This URL is sent only by requestWalletAndBankCard, so its data is cast to
                    // the wallet and bank card type.
                    ResWalletBankCardObj walletObj = (ResWalletBankCardObj) arobj.getData();
                    bindWalletBankCard(walletObj);
                    break;
                case "v1.0/userwallet/checkExistPayPwd":
                    // The reply is ignored when ClickFilter.isFastClick returns true or when no
                    // bank card has been loaded.
                    if (!ClickFilter.isFastClick() && bankInfo != null) {
                        showPasswordDialog();
                    }
                    break;
                case "v1.0/userwallet/createExtractApply":
                    TipManager.getInstance().showToast(activity, R.string.alert_withdraw_submit);
                    // After a successful submit, the purse screen is added to the account
                    // container.
                    addFragment(R.id.activityMyAccountContainer, new FragmentPurseNew2());
                    break;
            }
        } else {
            // Of the failed replies, only the pay-password check gets an action here.
            switch (url) {
                case "v1.0/userwallet/checkExistPayPwd":
                    showNoPayPwdDialog();
                    break;
            }
        }
    }

    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new WithdrawPasswordDialog(getContext());
            passwordDialog.setPasswordListener(new WithdrawPasswordDialog.PasswordInputListener() {

                @Override
                public void onPasswordInput(String password) {
                    passwordDialog.dismiss();
                    submitWithdraw(password);
                }
            });
        }
        // The dialog shows the amount truncated to a whole number, e.g. 300.0 becomes 300;
        // validation has already required a multiple of 100.
        passwordDialog.setTotalPrice("" + (long) Double.parseDouble(inputWithdrawMontyEditText.getText().toString()));
        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
            // Cleared after showing, so each opening starts with an empty password.
            passwordDialog.clearPassword();
        }
    }

    private void submitWithdraw(String password) {
        // Stays 0 for any selection without a mapping, which blocks the submit below.
        int withdrawType = 0;
        switch (selectedType) {
            case refundType:
                withdrawType = 6;
                break;
            case profitType:
                withdrawType = 4;
                break;
            case returnType:
                withdrawType = 7;
                break;
        }

        // Sends only with a non-zero card id, a positive amount and a mapped source, otherwise
        // nothing is sent and nothing is shown. The price goes out as typed, not as the truncated
        // value shown in the dialog.
        if (0L != bankInfo.getDmId() && Double.parseDouble(inputWithdrawMontyEditText.getText().toString()) > 0 && withdrawType > 0) {
            showLoading();
            ReqSubmitWithdrawObj object = new ReqSubmitWithdrawObj();
            object.setBankId(String.valueOf(bankInfo.getDmId()));
            object.setPrice(inputWithdrawMontyEditText.getText().toString());
            object.setSourceType(String.valueOf(withdrawType));
            object.setPwd(StringUtils.encryptPassword(password));
            httpRequester.send("v1.0/userwallet/createExtractApply", object);
        }
    }

    @Override
    @OnCheckedChanged({R.id.refundRadioButton, R.id.profitRadioButton, R.id.retrunRadioButton})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts, and the amount is re-validated against the new
        // source's balance.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.refundRadioButton:
                    selectedType = refundType;
                    validateAmount(inputWithdrawMontyEditText.getText().toString());
                    break;
                case R.id.profitRadioButton:
                    selectedType = profitType;
                    validateAmount(inputWithdrawMontyEditText.getText().toString());
                    break;
                case R.id.retrunRadioButton:
                    selectedType = returnType;
                    validateAmount(inputWithdrawMontyEditText.getText().toString());
                    break;
            }
        }
    }

    private void requestWalletAndBankCard() {
        httpRequester.sendWithParams("v1.0/userwallet/getMyWalletAndBankCard", true, new String[]{""});
    }

    private void bindWalletBankCard(ResWalletBankCardObj walletObj) {
        if (walletObj != null) {
            List<BankInfo> bankList = walletObj.getBankList();
            // The wallet is stored even when there is no card, so amount validation can pass while
            // the card section stays empty.
            walletInfo = walletObj.getWallet();

            // The views are filled only when at least one card and the wallet exist; otherwise the
            // loading overlay stays visible.
            if (bankList != null && bankList.size() != 0 && walletInfo != null) {
                ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.credit_card_bg), backCardBgImageView, ImageOptionsUtils.getDefaultOptions());
                bankInfo = bankList.get(0);
                creditCardNumTextView.setText(StringUtils.formatCardNumber(bankInfo.getCardNum()));
                // The #cardHolder placeholder is replaced with the name, or with an empty string
                // when there is none.
                cardholderTextView.setText(getString(R.string.place_holder_card_holder).replace("#cardHolder", TextUtils.isEmpty(bankInfo.getCardholderName()) ? "" : bankInfo.getCardholderName()));

                // The total is the sum of the three balances, e.g. 100 + 50.5 + 200 shows as
                // 350.50 with two decimals.
                double totalBalance = walletInfo.getGoldCoinTotalAmount() + walletInfo.getReimburseTotalAmount() + walletInfo.getRunSubTotalAmount();
                withdrawTotalBalanceTextView.setText(getString(R.string.place_holder_withdraw_total).replace("#amount", StringUtils.formatDecimal(totalBalance, 2)));
                refundRadioButton.setText(getString(R.string.place_holder_cash_refund_amount).replace("#amount", StringUtils.formatDecimal(walletInfo.getReimburseTotalAmount(), 2)));
                profitRadioButton.setText(getString(R.string.place_holder_pro_amount).replace("#amount", StringUtils.formatDecimal(walletInfo.getRunSubTotalAmount(), 2)));
                retrunRadioButton.setText(getString(R.string.place_holder_return_cash_amount).replace("#amount", StringUtils.formatDecimal(walletInfo.getGoldCoinTotalAmount(), 2)));
                activity.setLoadingVisible(false);
            }
        }
    }

    private void showNoPayPwdDialog() {
        if (payPwdDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_no_pay_pwd_dialog, null, false);
            payPwdDialog = new AlertDialog.Builder(activity).setView(view).create();
            payPwdDialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
            payPwdDialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_radius_rectangle_white_normal);
            // The dialog is 90% of the screen width, e.g. 1080 px gives 972.
            int width = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
            payPwdDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView bottomTextView = (TextView) view.findViewById(R.id.noPayPwdBottomTextView);
            bottomTextView.setText(Html.fromHtml(getNoPayPwdHtml()));
            bottomTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityPayPassword.class);
                    startActivity(intent);
                    // Dismissed after the pay password screen is started, so the dialog is closed
                    // on return.
                    payPwdDialog.dismiss();
                }
            });
            payPwdDialog.show();
        } else {
            // Later failed checks reuse the built dialog and show it only if it is not already
            // visible.
            if (!payPwdDialog.isShowing()) {
                payPwdDialog.show();
            }
        }
    }

    private String getNoPayPwdHtml() {
        // HTML for Html.fromHtml; &nbsp; and <br/> control spacing and line breaks.
        return "&nbsp;您尚未设定支付密码，如需进行<br/>＂付款＂与＂兑换＂操作，请前往＂钱包＂<br/>&nbsp;<font color='#ff2d4b'>支付密码管理</font>进行设定！<font color='#ff2d4b'>现在去！</font>";
    }
}
