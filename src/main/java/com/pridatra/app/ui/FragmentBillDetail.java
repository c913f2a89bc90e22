/*
 * Shows the detail of one BillDayDetail, handed over in the arguments together with a bill type.
 * onCreateView inflates the layout and binds the annotated views, onActivityCreated reads the type
 * and then calls bindDetail, and onResume sets a toolbar title from the same type. bindDetail
 * picks the amount's sign and color from the bill type and, for several types, from the source
 * type and status. It then fills the type, creation time, order number and, when there is one, the
 * predicted date. buildAmountHtml renders the amount with a large whole part and a smaller
 * fraction.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatra.app.R;
import com.pridatra.app.model.purse.BillDayDetail;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.StringUtils;

public class FragmentBillDetail extends FragmentBase {

    /**
     * Filled by the ViewInjector call in onCreateView and written by bindDetail, which therefore
     * runs only after the view exists.
     */
    @BindView(R.id.txt_in_amount)
    TextView txtInAmount;
    @BindView(R.id.txt_type)
    TextView txtType;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.txt_in_time)
    TextView txtInTime;
    @BindView(R.id.txt_trade_no)
    TextView txtTradeNo;
    @BindView(R.id.in_time_container)
    RelativeLayout inTimeContainer;

    /**
     * Read from the "billType" argument; it selects both the amount style and the toolbar title,
     * and -1 matches no case in either switch.
     */
    private int billType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root gets no parent layout params; the
        // injector binds the annotated fields to this view before it is returned.
        View view = inflater.inflate(R.layout.fragment_bill_detail, null);
        new ViewInjector(this, this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // billType is read before bindDetail because the switch there depends on it;
            // Bundle.getInt gives 0 for a missing key, which also matches no case.
            BillDayDetail billDayDetail = (BillDayDetail) bundle.get("billDayDetail");
            billType = bundle.getInt("billType");
            bindDetail(billDayDetail);
        }

    }

    /**
     * Formats to two decimals, then splits on a literal dot; the bracket form is needed because a
     * bare dot in a regex matches any character. If formatDecimal gives "12.50", the result is the
     * symbol, then "12" inside two big tags, then ".50" inside a small tag, which Html.fromHtml
     * draws as a large whole part and smaller cents. Without a dot, the raw value is used and
     * ".00" is appended.
     */
    private String buildAmountHtml(String symbol, double money) {
        String text = symbol;
        String amount = "" + StringUtils.formatDecimal(money, 2);
        String[] arg = amount.split("[.]");
        if (arg.length > 1) {
            text += "<big><big>" + arg[0] + "</big></big>";
            text += "<small>" + "." + arg[1] + "</small>";
        } else {
            text += "<big><big>" + money + "</big></big>";
            text += "<small>" + ".00" + "</small>";
        }

        return text;
    }

    /**
     * Every branch pairs a plus with red and a minus with orange. Type 1 alone shows the amount
     * unsigned in green, and type 6 always shows a minus. A null detail leaves every field as
     * inflated, and any combination no case matches leaves the amount as inflated while the other
     * fields are still filled.
     */
    private void bindDetail(BillDayDetail billDayDetail) {

        if (billDayDetail != null) {
            switch (billType) {
                case 1:
                    txtInAmount.setTextColor(getResources().getColor(R.color.purse_green));
                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("", billDayDetail.getAmount())));
                    break;
                // For type 2 the status decides: 0, 1 and 4 show a minus, 2 a plus, and any other
                // status leaves the amount unset.
                case 2:
                    switch (billDayDetail.getStatus()) {
                        case 0:
                        case 1:
                        case 4:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                            break;
                        case 2:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                            break;
                    }
                    break;
                // Type 3: sources 1 and 4 show a plus and source 3 a minus, while source 2 goes by
                // status, 0, 1 and 4 as minus and 2 as plus.
                case 3:
                    switch (billDayDetail.getSourceType()) {
                        case 1:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                            break;
                        case 2:
                            switch (billDayDetail.getStatus()) {
                                case 0:
                                case 1:
                                case 4:
                                    txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                                    break;
                                case 2:
                                    txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                                    break;
                            }
                            break;
                        case 3:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                            break;
                        case 4:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                            break;
                    }
                    break;
                // Types 4 and 5 share one mapping: sources 1 and 4 show a plus and source 2 a
                // minus, while source 3 goes by status, 0, 1 and 4 as minus and 2 as plus.
                case 4:
                    switch (billDayDetail.getSourceType()) {
                        case 1:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                            break;
                        case 2:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                            break;
                        case 3:
                            switch (billDayDetail.getStatus()) {
                                case 0:
                                case 1:
                                case 4:
                                    txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                                    break;
                                case 2:
                                    txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                                    break;
                            }
                            break;
                        case 4:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                            break;
                    }
                    break;
                case 5:
                    switch (billDayDetail.getSourceType()) {
                        case 1:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                            break;
                        case 2:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                            break;
                        case 3:
                            switch (billDayDetail.getStatus()) {
                                case 0:
                                case 1:
                                case 4:
                                    txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                                    break;
                                case 2:
                                    txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                                    break;
                            }
                            break;
                        case 4:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                            break;
                    }
                    break;
                case 6:
                    txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                    break;
                // Types 7 and 8 handle only two sources, 1 as a plus and 2 as a minus; any other
                // source leaves the amount unset.
                case 7:
                    switch (billDayDetail.getSourceType()) {
                        case 1:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                            break;
                        case 2:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                            break;
                    }
                    break;
                case 8:
                    switch (billDayDetail.getSourceType()) {
                        case 1:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_red));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", billDayDetail.getAmount())));
                            break;
                        case 2:
                            txtInAmount.setTextColor(getResources().getColor(R.color.purse_orange));
                            txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", billDayDetail.getAmount())));
                            break;
                    }
                    break;
            }
            txtType.setText(billDayDetail.getType());
            // The creation time is shown to the second, while the predicted date below is shown as
            // a day only.
            txtTime.setText(DateTimeHelper.formatDate(billDayDetail.getCreateOn(), "yyyy-MM-dd HH:mm:ss"));
            txtTradeNo.setText(billDayDetail.getSaleOrdersId() + "");
            // A predicted date of 0 means there is none, so its whole row is hidden; otherwise the
            // row is made visible again and filled.
            if (billDayDetail.getPredictDate() == 0L) {
                inTimeContainer.setVisibility(View.GONE);
            } else {
                inTimeContainer.setVisibility(View.VISIBLE);
                txtInTime.setText(DateTimeHelper.formatDate(billDayDetail.getPredictDate(), "yyyy-MM-dd"));
            }
        }
    }

    /**
     * The title defaults to the generic bill-detail string and types 1 to 8 each replace it. It is
     * set before applyToolbarState, and nothing changes while hidden or without a toolbar config.
     */
    @Override
    public void onResume() {
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = getString(R.string.bill_detail);
            switch (billType) {
                case 1:
                    toolbarConfig.title = getString(R.string.title_bill_checking_detail);
                    break;
                case 2:
                    toolbarConfig.title = getString(R.string.title_bill_withdraw_detail);
                    break;
                case 3:
                    toolbarConfig.title = getString(R.string.title_bill_pro_detail);
                    break;
                case 4:
                    toolbarConfig.title = getString(R.string.title_bill_ref_detail);
                    break;
                case 5:
                    toolbarConfig.title = getString(R.string.title_bill_ret_detail);
                    break;
                case 6:
                    toolbarConfig.title = getString(R.string.title_bill_consumption_detail);
                    break;
                case 7:
                    toolbarConfig.title = getString(R.string.title_bill_con_ret_detail);
                    break;
                case 8:
                    toolbarConfig.title = getString(R.string.title_bill_haitao_subsidy_detail);
                    break;
            }
            super.applyToolbarState();
        }
        super.onResume();
    }

    /**
     * Toolbar back shows nextFragment when one is set; otherwise the base class handles the click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarNavigation:
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(view);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
