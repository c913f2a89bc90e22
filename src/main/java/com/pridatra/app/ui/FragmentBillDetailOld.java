/*
 * Shows one Bill that FragmentBill passes as a Serializable under "bill_detail" when a row is
 * tapped. onActivityCreated reads it, and bindBill fills the amount, type text, creation time,
 * order number and unfreeze date. The amount colors match the list rows and are keyed by bill
 * type.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatra.app.R;
import com.pridatra.app.model.Bill;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.utils.DateTimeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentBillDetailOld extends FragmentBase {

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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_detail, null);
        new ViewInjector(this, this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Bill bill = (Bill) bundle.get("bill_detail");
            bindBill(bill);
        }

    }

    /**
     * Splits the float's text on a literal dot: 12.5f prints as "12.5", giving a large "12" and a
     * small ".5". The fraction therefore has as many digits as the float prints, not a fixed two,
     * and the ".00" branch runs only when the text has no dot.
     */
    private String buildAmountHtml(String symbol, float money) {
        String text = symbol;
        String amount = "" + money;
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

    private void bindBill(Bill bill) {

        if (bill != null) {
            // Types 1 and 3 add and type 2 subtracts, with type 3 prefixed by "+!"; any other type
            // leaves the amount as inflated.
            switch (bill.getBillType()) {
                case 1:
                    txtInAmount.setTextColor(0xffc56261);
                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("+", bill.getMoney())));
                    break;
                case 2:
                    txtInAmount.setTextColor(0xffebc344);
                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("-", bill.getMoney())));
                    break;
                case 3:
                    txtInAmount.setTextColor(0xff8ce082);
                    txtInAmount.setText(Html.fromHtml(buildAmountHtml("+!", bill.getMoney())));
                    break;
            }
            txtType.setText("" + bill.getTypeMes());
            txtTime.setText(formatTime(bill.getCrtime()));
            txtTradeNo.setText(bill.getObjNum() + "");
            // With an unfreeze time of 0 the field keeps its inflated text and its row stays
            // visible, unlike FragmentBillDetail, which hides that row.
            if (bill.getUnfreezeTime() != 0L) {
                txtInTime.setText(DateTimeHelper.formatDate(bill.getUnfreezeTime(), "yyyy-MM-dd"));
            }
        }

    }

    /**
     * Zero or negative times give an empty string; other times are formatted in the device's
     * default time zone and locale.
     */
    private String formatTime(long crtime) {

        String timeText = "";
        if (crtime > 0) {
            Date dt = new Date();
            dt.setTime(crtime);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeText = sdf.format(dt);
        }
        return timeText;
    }

    /**
     * The title is always the generic bill-detail string, set only when visible and a toolbar
     * config exists.
     */
    @Override
    public void onResume() {
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = getString(R.string.bill_detail);
        }
        super.onResume();
    }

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
}
