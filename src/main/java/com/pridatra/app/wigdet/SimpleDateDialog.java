/*
 * Builds a dialog for picking a day. The constructor lays out a title, a DateDialog.DateFields
 * group started from the given calendar, and a two-button row on one panel. The nested builder
 * creates the dialog and then passes its title and both buttons to the inherited apply, and
 * getSelectedCalendar reads the result back from the field group.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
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
    /**
     * Holds the calendar being edited; getSelectedCalendar returns what this group reports, not
     * the calendar passed to the constructor.
     */
    private DateDialog.DateFields fields;

    public SimpleDateDialog(Context context, Calendar calendar) {
        super(context);
        LinearLayout panel = createPanel();
        titleView = addText(panel, 17, Color.parseColor("#333333"));
        fields = new DateDialog.DateFields(context, calendar);
        // Only the first three of the five flags are on; the other two fields stay off.
        fields.setVisibleFields(true, true, true, false, false);
        panel.addView(fields.layout);
        // The row comes back as a two-element array: index 0 becomes the negative button and index
        // 1 the positive one.
        TextView[] buttons = addCancelConfirmRow(panel);
        negativeButton = buttons[0];
        positiveButton = buttons[1];
    }

    public Calendar getSelectedCalendar() {
        return fields.getCalendar();
    }

    /**
     * Static and independent of any dialog: it returns the epoch milliseconds of whichever
     * calendar it is given.
     */
    public static long toMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    public static class SimpleDateDialogBuilder extends TextsBuilder<SimpleDateDialogBuilder> {
        private Context context;
        private Calendar calendar;

        public SimpleDateDialogBuilder(Context context, Calendar calendar) {
            this.context = context;
            this.calendar = calendar;
        }

        /**
         * The views are handed to apply only after the constructor has built them, so the
         * builder's settings are applied to views that already exist.
         */
        public SimpleDateDialog build() {
            SimpleDateDialog dialog = new SimpleDateDialog(context, calendar);
            apply(dialog.titleView, dialog.positiveButton, dialog.negativeButton);
            return dialog;
        }
    }
}
