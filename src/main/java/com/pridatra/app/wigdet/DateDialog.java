/*
 * DateDialog stacks a title, one DateFields row and a cancel/confirm row; its builder applies the
 * title and button settings through TextsBuilder.apply and then hides the chosen pickers.
 * DateFields works on its own clone of the starting calendar: the pickers start at its values,
 * changes to year or month resize the day range, and getCalendar writes the picker values onto a
 * fresh copy. Fields without a picker, such as seconds and milliseconds, therefore come from the
 * start calendar. Cancel dismisses by default; confirm does nothing unless the builder gives it a
 * listener, which is where callers read getSelectedCalendar.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Date and time picker built from number pickers (year, month, day, hour, minute), each of which
 * can be hidden. A hidden field keeps the value of the starting calendar.
 */
public class DateDialog extends BaseDialog {

    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * Holds the picker state; getSelectedCalendar reads the date and time from it.
     */
    private DateFields fields;

    public DateDialog(Context context, Calendar calendar) {
        super(context);
        LinearLayout panel = createPanel();
        titleView = addText(panel, 17, Color.parseColor("#333333"));
        fields = new DateFields(context, calendar);
        panel.addView(fields.layout);
        TextView[] buttons = addCancelConfirmRow(panel);
        negativeButton = buttons[0];
        positiveButton = buttons[1];
    }

    public Calendar getSelectedCalendar() {
        return fields.getCalendar();
    }

    public static long toMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    /**
     * A row of pickers for one calendar. The day picker follows the length of the chosen month,
     * so 31 March becomes 30 April.
     */
    static class DateFields implements NumberPicker.OnValueChangeListener {
        final LinearLayout layout;
        private final Calendar calendar;
        private final NumberPicker yearPicker;
        private final NumberPicker monthPicker;
        private final NumberPicker dayPicker;
        private final NumberPicker hourPicker;
        private final NumberPicker minutePicker;

        DateFields(Context context, Calendar start) {
            // The clone means picker changes and getCalendar never alter the caller's calendar; a
            // null start uses the current time.
            calendar = (Calendar) (start != null ? start : Calendar.getInstance()).clone();
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            yearPicker = addPicker(context, 1900, 2100, calendar.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, while the picker shows 1 to 12, so 1 is added here and
            // subtracted when reading back.
            monthPicker = addPicker(context, 1, 12, calendar.get(Calendar.MONTH) + 1);
            // The day range starts at the real length of the start month; for example, February
            // 2023 gives 28 days and February 2024 gives 29.
            dayPicker = addPicker(context, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            hourPicker = addPicker(context, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
            minutePicker = addPicker(context, 0, 59, calendar.get(Calendar.MINUTE));
            // Only year and month get a listener, because they are the only fields that change the
            // month's length.
            yearPicker.setOnValueChangedListener(this);
            monthPicker.setOnValueChangedListener(this);
        }

        private NumberPicker addPicker(Context context, int min, int max, int value) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(value);
            // Blocking focus to the picker's inner edit field means values change by scrolling
            // instead of typing.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Width 0 with weight 1 makes the visible pickers share the row equally; pickers set
            // to GONE take no space.
            layout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return picker;
        }

        void setVisibleFields(boolean year, boolean month, boolean day, boolean hour, boolean minute) {
            yearPicker.setVisibility(year ? View.VISIBLE : View.GONE);
            monthPicker.setVisibility(month ? View.VISIBLE : View.GONE);
            dayPicker.setVisibility(day ? View.VISIBLE : View.GONE);
            hourPicker.setVisibility(hour ? View.VISIBLE : View.GONE);
            minutePicker.setVisibility(minute ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // A cleared calendar set to day 1 of the chosen month gives the true month length,
            // with no spill-over from leftover fields.
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            int maxDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The day value is lowered before the range shrinks; for example, 31 March changed to
            // April gives maxDay 30, so the day becomes 30.
            if (dayPicker.getValue() > maxDay) {
                dayPicker.setValue(maxDay);
            }
            // The range also grows again; for example, going from February back to March restores
            // a maximum of 31, and the day value is kept.
            dayPicker.setMaxValue(maxDay);
        }

        Calendar getCalendar() {
            Calendar result = (Calendar) calendar.clone();
            // Day 1 is set first so the later year and month writes cannot roll over. For example,
            // a 31 January start with February picked would otherwise normalise into March before
            // getActualMaximum is read.
            result.set(Calendar.DAY_OF_MONTH, 1);
            result.set(Calendar.YEAR, yearPicker.getValue());
            result.set(Calendar.MONTH, monthPicker.getValue() - 1);
            // Math.min clamps the day to the month's length once more, so a day of 31 with April
            // picked becomes 30.
            result.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(),
                    result.getActualMaximum(Calendar.DAY_OF_MONTH)));
            result.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            result.set(Calendar.MINUTE, minutePicker.getValue());
            // Seconds, milliseconds and the time zone are still those of the starting calendar.
            return result;
        }
    }

    public static class DateDialogBuilder extends TextsBuilder<DateDialogBuilder> {
        private Context context;
        private Calendar calendar;
        /**
         * The order is year, month, day, hour, minute; every picker is shown by default.
         */
        private boolean[] visibleFields = {true, true, true, true, true};

        public DateDialogBuilder(Context context, Calendar calendar) {
            this.context = context;
            this.calendar = calendar;
        }

        public DateDialogBuilder setVisibleFields(boolean year, boolean month, boolean day,
                                                  boolean hour, boolean minute) {
            this.visibleFields = new boolean[]{year, month, day, hour, minute};
            return this;
        }

        public DateDialog build() {
            DateDialog dialog = new DateDialog(context, calendar);
            // The title and buttons are applied first; hiding fields afterwards only changes
            // visibility, so this order has no other effect.
            apply(dialog.titleView, dialog.positiveButton, dialog.negativeButton);
            dialog.fields.setVisibleFields(visibleFields[0], visibleFields[1], visibleFields[2],
                    visibleFields[3], visibleFields[4]);
            return dialog;
        }
    }
}
