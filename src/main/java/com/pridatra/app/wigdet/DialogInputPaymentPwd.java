/*
 * A payment dialog where the user picks which balance to pay from and types a six-digit password;
 * confirm then hands both to PaymentListener. setData fills in the balances and the amount, resets
 * every option, and then selects the profit option through the same click handler the views use,
 * so the balance checks still apply. Option clicks do nothing while purseInfo is null, and dismiss
 * sets it to null, so setData must run again before each use. show clears the password view and
 * disables confirm, and passwordListener enables it again once six characters are entered.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.payment.GridPasswordView;

public class DialogInputPaymentPwd extends BaseDialog {

    /**
     * Receives the stored password and the chosen type, which is TYPE_PROFIT (3), TYPE_RETURN (4)
     * or TYPE_CON_RET (6).
     */
    public interface PaymentListener {
        void onPaymentConfirm(String password, int method);
    }

    /**
     * Called when the negative button is pressed; the dialog is not closed here.
     */
    public interface CancelListener {
        void onCancel();
    }

    @BindView(R.id.profitContainer)
    RelativeLayout profitContainer;
    @BindView(R.id.profitRadioButton)
    RadioButton profitRadioButton;
    @BindView(R.id.profitMoneyTextView)
    TextView profitMoneyTextView;

    @BindView(R.id.returnContainer)
    RelativeLayout returnContainer;
    @BindView(R.id.returnRadioButton)
    RadioButton returnRadioButton;
    @BindView(R.id.returnMoneyTextView)
    TextView returnMoneyTextView;

    @BindView(R.id.conRetContainer)
    RelativeLayout conRetContainer;
    @BindView(R.id.conRetRadioButton)
    RadioButton conRetRadioButton;
    @BindView(R.id.conRetMoneyTextView)
    TextView conRetMoneyTextView;

    @BindView(R.id.btnNegative)
    Button btnNegative;
    @BindView(R.id.btnPositive)
    Button btnPositive;
    @BindView(R.id.payPriceTextView)
    TextView payPriceTextView;
    @BindView(R.id.profitAlertContainer)
    LinearLayout profitAlertContainer;
    @BindView(R.id.dialog_input_payment_pwd_image)
    ImageView inputPaymentPwdImage;

    @BindView(R.id.password)
    GridPasswordView mPasswordView;

    private PaymentListener paymentListener;
    private CancelListener cancelListener;
    /**
     * Only onInputFinish sets this and only dismiss resets it to "", and its value is what confirm
     * sends.
     */
    private String password = "";

    private final int TYPE_PROFIT = 3;
    private final int TYPE_RETURN = 4;
    private final int TYPE_CON_RET = 6;
    private final int TYPE_CONSUME = 5;
    /**
     * -1 means no option has been chosen, and in that case confirm only shows a toast.
     */
    private int selectedType = -1;
    /**
     * A value of 0 blocks the conRet option; any other value allows it.
     */
    private int conRetFlag;

    private UserPurseInfo purseInfo;
    private double payAmount;

    private Context context;

    /**
     * Enables confirm only while the input is exactly six characters long, and greys it out
     * otherwise.
     */
    GridPasswordView.OnPasswordChangedListener passwordListener = new GridPasswordView.OnPasswordChangedListener() {

        @Override
        public void onInputFinish(String psd) {
            DialogInputPaymentPwd.this.password = psd;
        }

        @Override
        public void onTextChanged(String password) {

            if (password.length() != 6) {//6位数字校验
                btnPositive.setEnabled(false);
                btnPositive.setTextColor(Color.GRAY);
            } else {
                btnPositive.setEnabled(true);
                btnPositive.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    };

    public DialogInputPaymentPwd(Context context, PaymentListener paymentListener, CancelListener cancelListener) {
        super(context);
        // The context must be stored before initView, because initView reads colours through it.
        this.context = context;
        initView();
        setInputListener(paymentListener);
        setCancelListener(cancelListener);
    }

    private void initView() {
        setContentView(R.layout.dialog_input_payment_pwd_layout);
        // Binds the fields and the @OnClick handler with the dialog as its own view source, which
        // only works after setContentView.
        ButterKnife.bind(this, this);
        // 返回券
        returnContainer.setVisibility(View.GONE);
        // 可消费补贴
        conRetContainer.setVisibility(View.GONE);
        // 赛点
        // 初始化设支付方式为赛点支付
        profitRadioButton.setChecked(true);
        // The return and conRet rows start hidden and the profit option starts checked and red,
        // but selectedType stays -1 until a click or setData makes a selection.
        profitRadioButton.setTextColor(context.getResources().getColor(R.color.red_text_color));
        profitMoneyTextView.setTextColor(context.getResources().getColor(R.color.red_text_color));
        returnRadioButton.setChecked(false);
        returnRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
        returnMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));
        conRetRadioButton.setChecked(false);
        conRetRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
        conRetMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));

        // Html.fromHtml turns the <br/> into a line break in the button label.
        conRetRadioButton.setText(Html.fromHtml("可消费补贴余额<br/>仅限示例直营店使用"));
        mPasswordView.setOnPasswordChangedListener(passwordListener);
        profitAlertContainer.setVisibility(View.GONE);

        // 加载logo
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.ic_launcher), inputPaymentPwdImage, ImageOptionsUtils.getDefaultOptions());
    }

    public void setInputListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @OnClick({R.id.btnPositive, R.id.btnNegative, R.id.profitRadioButton, R.id.returnRadioButton,
            R.id.profitContainer, R.id.returnContainer, R.id.conRetContainer, R.id.conRetRadioButton})
    public void onClickByButterknife(View v) {
        // Each option click first compares its balance with payAmount. On a shortfall it shows a
        // toast, unchecks that button and returns, leaving selectedType as it was. Equal amounts
        // pass: a balance of 80.00 with a payAmount of 80.00 can be chosen, but 79.99 cannot.
        switch (v.getId()) {
            case R.id.btnPositive:


                // The check uses selectedType rather than the radio buttons, because the profit
                // button shows as checked from initView before anything is actually selected.
                if (selectedType == -1) {
                    TipManager.getInstance().showToast(context, "请选择支付方式!");
                } else {
                    if (paymentListener != null) {
                        // The password sent is whatever onInputFinish last stored, not the current
                        // text of the password view.
                        paymentListener.onPaymentConfirm(password, selectedType);
                    }
                }
                break;
            case R.id.btnNegative:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
            case R.id.profitContainer:
            case R.id.profitRadioButton:
                // 赛点
                if (purseInfo != null) {
                    // With purseInfo null the click falls through to break, so nothing changes.
                    if (purseInfo.getRunSubTotalAmount() < payAmount) {
                        TipManager.getInstance().showToast(context, "奖励余额不足");
                        profitRadioButton.setChecked(false);
                        return;
                    }
                    selectedType = TYPE_PROFIT;
                    profitRadioButton.setChecked(true);
                    profitRadioButton.setTextColor(context.getResources().getColor(R.color.red_text_color));
                    profitMoneyTextView.setTextColor(context.getResources().getColor(R.color.red_text_color));
                    returnRadioButton.setChecked(false);
                    returnRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    returnMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    conRetRadioButton.setChecked(false);
                    conRetRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    conRetMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    // A successful selection turns the chosen row red, turns the other two black
                    // and shows the alert row.
                    profitAlertContainer.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.returnContainer:
            case R.id.returnRadioButton:
                if (purseInfo != null) {
                    if (purseInfo.getCashBackTotalAmount() < payAmount) {
                        TipManager.getInstance().showToast(context, "可兑换补贴余额不足");
                        returnRadioButton.setChecked(false);
                        return;
                    }
                    // 返还券
                    selectedType = TYPE_RETURN;
                    profitRadioButton.setChecked(false);
                    profitRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    profitMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    returnRadioButton.setChecked(true);
                    returnRadioButton.setTextColor(context.getResources().getColor(R.color.red_text_color));
                    returnMoneyTextView.setTextColor(context.getResources().getColor(R.color.red_text_color));
                    conRetRadioButton.setChecked(false);
                    conRetRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    conRetMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    profitAlertContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.conRetContainer:
            case R.id.conRetRadioButton:
                if (purseInfo != null) {
                    // The flag is checked before the balance, so with flag 0 the conRet option is
                    // refused even when its balance is enough.
                    if (conRetFlag == 0) {
                        TipManager.getInstance().showToast(context, "可消费补贴余额仅限示例直营店使用");
                        conRetRadioButton.setChecked(false);
                        return;
                    }
                    if (purseInfo.getConsumeTotalAmount() < payAmount) {
                        TipManager.getInstance().showToast(context, "可消费补贴余额不足");
                        conRetRadioButton.setChecked(false);
                        return;
                    }
                    selectedType = TYPE_CON_RET;
                    profitRadioButton.setChecked(false);
                    profitRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    profitMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    returnRadioButton.setChecked(false);
                    returnRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    returnMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));
                    conRetRadioButton.setChecked(true);
                    conRetRadioButton.setTextColor(context.getResources().getColor(R.color.red_text_color));
                    conRetMoneyTextView.setTextColor(context.getResources().getColor(R.color.red_text_color));
                    profitAlertContainer.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        if (mPasswordView != null)
            mPasswordView.clearPassword();
        // Confirm is disabled unless the stored password is six characters long. The password view
        // was just cleared, so passwordListener enables confirm again as digits are typed.
        if (password.length() != 6) {//6位数字校验
            btnPositive.setEnabled(false);
            btnPositive.setTextColor(Color.GRAY);
        }
    }

    @Override
    public void dismiss() {
        // State is cleared after the window closes. With purseInfo null, option clicks do nothing
        // until setData runs again, and conRetFlag keeps its last value.
        super.dismiss();
        //初始化清空所有值
        password = "";
        purseInfo = null;
        payAmount = 0.0;
        selectedType = -1;
    }

    /**
     * 设置数据
     *
     * @param purseInfo
     * @param payAmount
     * @param flag
     */
    public void setData(UserPurseInfo purseInfo, double payAmount, int flag) {
        // A null purse or a negative amount returns at once and leaves all earlier state and text
        // unchanged; an amount of zero is accepted.
        if (purseInfo == null || payAmount < 0) {
            return;
        }
        this.purseInfo = purseInfo;
        this.payAmount = payAmount;
        this.conRetFlag = flag;

        //所有赛点：
        profitMoneyTextView.setText(Html.fromHtml(formatAmount(purseInfo.getRunSubTotalAmount())));//奖励余额
        //返还券余额
        returnMoneyTextView.setText(Html.fromHtml(formatAmount(purseInfo.getCashBackTotalAmount())));//可兑换补贴
        //可消费补贴
        conRetMoneyTextView.setText(Html.fromHtml(formatAmount(purseInfo.getConsumeTotalAmount())));

        payPriceTextView.setText(Html.fromHtml(formatAmount(payAmount)));

        // 文字恢复颜色
        profitRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
        profitRadioButton.setChecked(false);
        profitMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));

        returnRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
        returnRadioButton.setChecked(false);
        returnMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));

        conRetRadioButton.setTextColor(context.getResources().getColor(R.color.common_black_color));
        conRetRadioButton.setChecked(false);
        conRetMoneyTextView.setTextColor(context.getResources().getColor(R.color.common_black_color));

        // Flag 0 only greys the conRet label here; the click handler is what blocks the option.
        if (flag == 0) {//0=不可以使用
            conRetRadioButton.setTextColor(context.getResources().getColor(R.color.lightTextColor));
        }
        // Password entry is disabled only when all four balances fall short, including the
        // reimburse balance, which has no option in this dialog. For example, balances of 10, 20,
        // 5 and 0 against 30 disable it, while any one balance of 30 or more leaves it enabled.
        if (purseInfo.getRunSubTotalAmount() < payAmount && purseInfo.getCashBackTotalAmount() < payAmount
                && purseInfo.getReimburseTotalAmount() < payAmount && purseInfo.getConsumeTotalAmount() < payAmount) {
            mPasswordView.setEnabled(false);//禁用密码输入
        } else {
            mPasswordView.setEnabled(true);
        }

        // 默认选中赛点
        onClickByButterknife(profitContainer);
    }

    /**
     * Splits the two-decimal text at the dot so the cents render smaller through <small>; if
     * formatDecimal gives "12.50", the result is "¥12<small>.50</small>". When there is no dot,
     * the raw double is used with a small ".00" appended.
     */
    private String formatAmount(double totalAmount) {
        String[] temp = StringUtils.formatDecimal(totalAmount, 2).split("[.]");
        if (temp.length > 1) {
            return "¥" + temp[0] + "<small>." + temp[1] + "</small>";
        } else {
            return "¥" + totalAmount + "<small>.00</small>";
        }
    }



}
