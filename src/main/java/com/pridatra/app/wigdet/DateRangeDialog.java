package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Picks a start day and an end day, each with year, month and day pickers. The two are not
 * checked against each other.
 */
public class DateRangeDialog extends BaseDialog {

    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;
    private DateDialog.DateFields startFields;
    private DateDialog.DateFields endFields;

    public DateRangeDialog(Context context, Calendar startCalendar, Calendar endCalendar) {
        super(context);
        LinearLayout panel = createPanel();
        titleView = addText(panel, 17, Color.parseColor("#333333"));
        TextView startLabel = addText(panel, 14, Color.parseColor("#666666"));
        startLabel.setText("开始日期");
        startLabel.setVisibility(View.VISIBLE);
        startFields = new DateDialog.DateFields(context, startCalendar);
        startFields.setVisibleFields(true, true, true, false, false);
        panel.addView(startFields.layout);
        TextView endLabel = addText(panel, 14, Color.parseColor("#666666"));
        endLabel.setText("结束日期");
        endLabel.setVisibility(View.VISIBLE);
        endFields = new DateDialog.DateFields(context, endCalendar);
        endFields.setVisibleFields(true, true, true, false, false);
        panel.addView(endFields.layout);
        TextView[] buttons = addButtonRow(panel, "取消", "确定");
        negativeButton = buttons[0];
        positiveButton = buttons[1];
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public Calendar getStartCalendar() {
        return startFields.getCalendar();
    }

    public Calendar getEndCalendar() {
        return endFields.getCalendar();
    }

    public static long toMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    public static class DateRangeDialogBuilder {
        private Context context;
        private Calendar startCalendar;
        private Calendar endCalendar;
        private String title;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public DateRangeDialogBuilder(Context context, Calendar startCalendar, Calendar endCalendar) {
            this.context = context;
            this.startCalendar = startCalendar;
            this.endCalendar = endCalendar;
        }

        public DateRangeDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DateRangeDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DateRangeDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DateRangeDialog build() {
            DateRangeDialog dialog = new DateRangeDialog(context, startCalendar, endCalendar);
            if (!TextUtils.isEmpty(title)) {
                dialog.titleView.setText(title);
                dialog.titleView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                dialog.positiveButton.setText(positiveText);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                dialog.negativeButton.setText(negativeText);
            }
            if (positiveListener != null) {
                dialog.positiveButton.setOnClickListener(positiveListener);
            }
            if (negativeListener != null) {
                dialog.negativeButton.setOnClickListener(negativeListener);
            }
            return dialog;
        }
    }
}
