/*
 * Stacks a title, then a label and DateFields row for the start, then a label and DateFields row
 * for the end, then a cancel/confirm row. Hour and minute pickers are hidden in both rows. Each
 * DateFields clones its own starting calendar, so the two rows change independently and are read
 * back separately. The builder only passes the two calendars through and applies the title and
 * button settings from TextsBuilder, so callers read the range in their confirm listener.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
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
        // The hour and minute pickers are only hidden; getCalendar still writes them, and they
        // keep the starting calendar's hour and minute.
        startFields.setVisibleFields(true, true, true, false, false);
        panel.addView(startFields.layout);
        TextView endLabel = addText(panel, 14, Color.parseColor("#666666"));
        endLabel.setText("结束日期");
        endLabel.setVisibility(View.VISIBLE);
        endFields = new DateDialog.DateFields(context, endCalendar);
        endFields.setVisibleFields(true, true, true, false, false);
        panel.addView(endFields.layout);
        // Cancel dismisses through addCancelConfirmRow; confirm does nothing until the builder
        // sets a positive listener.
        TextView[] buttons = addCancelConfirmRow(panel);
        negativeButton = buttons[0];
        positiveButton = buttons[1];
    }

    public Calendar getStartCalendar() {
        // Each call builds a new Calendar from the current picker values; nothing here compares it
        // with the end date.
        return startFields.getCalendar();
    }

    public Calendar getEndCalendar() {
        return endFields.getCalendar();
    }

    public static long toMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    public static class DateRangeDialogBuilder extends TextsBuilder<DateRangeDialogBuilder> {
        private Context context;
        private Calendar startCalendar;
        private Calendar endCalendar;

        public DateRangeDialogBuilder(Context context, Calendar startCalendar, Calendar endCalendar) {
            this.context = context;
            this.startCalendar = startCalendar;
            this.endCalendar = endCalendar;
        }

        public DateRangeDialog build() {
            DateRangeDialog dialog = new DateRangeDialog(context, startCalendar, endCalendar);
            apply(dialog.titleView, dialog.positiveButton, dialog.negativeButton);
            return dialog;
        }
    }
}
