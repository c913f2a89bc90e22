package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Picks a day: year, month and day pickers only. The time of day stays that of the starting
 * calendar.
 */
public class SimpleDateDialog extends BaseDialog {

    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;
    private DateDialog.DateFields fields;

    public SimpleDateDialog(Context context, Calendar calendar) {
        super(context);
        LinearLayout panel = createPanel();
        titleView = addText(panel, 17, Color.parseColor("#333333"));
        fields = new DateDialog.DateFields(context, calendar);
        fields.setVisibleFields(true, true, true, false, false);
        panel.addView(fields.layout);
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

    public Calendar getSelectedCalendar() {
        return fields.getCalendar();
    }

    public static long toMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    public static class SimpleDateDialogBuilder {
        private Context context;
        private Calendar calendar;
        private String title;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public SimpleDateDialogBuilder(Context context, Calendar calendar) {
            this.context = context;
            this.calendar = calendar;
        }

        public SimpleDateDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public SimpleDateDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public SimpleDateDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SimpleDateDialog build() {
            SimpleDateDialog dialog = new SimpleDateDialog(context, calendar);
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
