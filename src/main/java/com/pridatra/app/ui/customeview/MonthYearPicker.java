/*
 * A DialogFragment that lets the user pick a month and a year with two NumberPickers and reports
 * the choice through OnMonthYearSetListener. onCreateDialog inflates date_picker_dialog, sets the
 * ranges, preselects the current month and year, and wires the layout's own cancel and finish
 * buttons. The pickers are kept in fields so setDate can change them afterwards. Finish dismisses
 * the dialog and then passes the year and the 1-based month to the listener, if one is set.
 */
package com.pridatra.app.ui.customeview;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.pridatra.app.R;

import java.util.Calendar;

public class MonthYearPicker extends DialogFragment {

    /**
     * Assigned only in onCreateDialog, so they are null until the dialog has been created.
     */
    private NumberPicker monthPicker, yearPicker;
    private Button cancelBtn, finishBtn;

    /**
     * Optional: finish still dismisses the dialog when it is null.
     */
    private OnMonthYearSetListener listener;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        Calendar calendar = Calendar.getInstance();
        View dialog = inflater.inflate(R.layout.date_picker_dialog, null);
        monthPicker = (NumberPicker) dialog.findViewById(R.id.picker_month);
        yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);
        cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        finishBtn = (Button) dialog.findViewById(R.id.btn_finish);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Years run from 1900 to the current year, so no future year can be chosen.
        int yearValue = calendar.get(Calendar.YEAR);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(yearValue);
        yearPicker.setValue(yearValue);
        // Calendar.MONTH counts from 0, so January (0) becomes 1 to match the 1 to 12 range.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        MonthYearPicker.this.dismiss();
                        break;
                    case R.id.btn_finish:
                        MonthYearPicker.this.dismiss();
                        if (listener != null) {
                            listener.onMonthYearSet(yearPicker.getValue(), monthPicker.getValue());
                        }

                        break;
                }
            }
        };
        cancelBtn.setOnClickListener(onClickListener);
        finishBtn.setOnClickListener(onClickListener);
        // The layout supplies its own buttons instead of AlertDialog buttons, so closing is done
        // by the dismiss() calls in the click listener.
        builder.setView(dialog);
        return builder.create();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setDate(int year, int month) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
    }

    /**
     * Receives the values exactly as the pickers hold them, e.g. March 2020 arrives as (2020, 3).
     */
    public interface OnMonthYearSetListener {
        /**
         * 点击完成时调用
         *
         * @param year  选择的年
         * @param month 选择的月
         */
        void onMonthYearSet(int year, int month);
    }

    public void setOnMonthYearSetListener(OnMonthYearSetListener onMonthYearSetListener) {
        this.listener = onMonthYearSetListener;
    }
}
