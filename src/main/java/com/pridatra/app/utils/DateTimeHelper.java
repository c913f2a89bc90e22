/*
 * Static helpers that show date pickers and turn epoch milliseconds into formatted or relative
 * text. Each picker method builds a dialog, keeps it in the static field for its kind, and wires
 * the confirm button to read the chosen Calendar, convert it to milliseconds and pass the result
 * to the caller's listener. clearOnDismiss nulls that field only when the dismissed dialog is
 * still the one stored there. The formatting half is plain arithmetic on the gap between now and
 * the given time. It uses the default locale and time zone through SimpleDateFormat and Calendar.
 */
package com.pridatra.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.ui.listeners.OnProgressListener;
import com.pridatra.app.ui.listeners.OnSeekListener;
import com.pridatra.app.wigdet.DateDialog;
import com.pridatra.app.wigdet.DateRangeDialog;
import com.pridatra.app.wigdet.SimpleDateDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility for date-time manipulation and formatting.
 */
public class DateTimeHelper {
    public static final String DATE_TIME_PATTERN     = "yyyy-MM-dd HH:mm";
    public static final String TIME_HOUR_MINUTE_PATTERN = "HH:mm";
    public static final String DATE_MINUTE_PATTERN   = "yyyy-MM-dd HH:mm";
    /**
     * Unit lengths in milliseconds. formatRelativeTime and formatTimeAgo compare the elapsed gap
     * against these to choose a branch.
     */
    public static final long MINUTE_MILLIS = 60000L;
    public static final long HOUR_MILLIS = 3600000L;
    public static final long DAY_MILLIS = 86400000L;
    public static final long WEEK_MILLIS = 604800000L;
    public static final String SHORT_DATE_PATTERN = "yy-MM-dd";
    public static final String MONTH_DAY_PATTERN = "MM月dd日";
    public static final String MONTH_DAY_TIME_PATTERN ="MM月dd日 HH:mm";
    public static final String TIME_PATTERN = "HH:mm:ss";
    /**
     * Suffixes added after a count, so 5 + MINUTES_AGO gives "5分钟前".
     */
    private static final String SECONDS_AGO = "秒前";
    private static final String MINUTES_AGO = "分钟前";
    private static final String HOURS_AGO = "小时前";
    private static final String DAYS_AGO = "天前";
    private static final String MONTHS_AGO = "月前";
    private static final String YEARS_AGO = "年前";
    /**
     * The picker on screen for each kind. The button listeners read these fields when clicked,
     * because the dialog does not exist yet when the listeners are built. Opening a second picker
     * of the same kind replaces the stored reference.
     */
    private static DateDialog dateDialog;
    private static SimpleDateDialog simpleDateDialog;
    private static DateRangeDialog rangeDialog;
    /**
     * Set once when the class loads, to 90% of the screen width from the application instance, so
     * 1080 px gives 972. The application instance must exist before this class is first touched.
     */
    private static int dialogWidth = (int)(BuglyApplication.instance.getScreentSize().getWidth()*0.9);

    /**
     * Compares by identity. If an older dialog of one kind is dismissed after a newer one has
     * replaced it, the newer reference is kept.
     */
    private static void clearOnDismiss(final Dialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dateDialog == dialog) dateDialog = null;
                if (simpleDateDialog == dialog) simpleDateDialog = null;
                if (rangeDialog == dialog) rangeDialog = null;
            }
        });
    }

    /**
     * Starts at the current time. Unlike the other pickers it leaves the window width as the
     * builder set it.
     */
    public static void showDatePicker(Context context
            , boolean showYear
            , boolean showMonth
            , boolean showDay
            , boolean showHour
            , boolean showMinute
            , final OnSeekListener listener){
        // The confirm listener fetches dateDialog when clicked, so it acts on whichever DateDialog
        // is stored at that moment.
        dateDialog = new DateDialog.DateDialogBuilder(context, Calendar.getInstance())
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar calendar = dateDialog.getSelectedCalendar();
                        listener.onSeek(DateDialog.toMillis(calendar));
                        dateDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dateDialog.dismiss();
                    }
                })
                .setTitle("选择日期")
                .setVisibleFields(showYear, showMonth, showDay, showHour, showMinute)
                .build();
        // Registered before show(), so the static field is cleared on every dismissal, whether by
        // a button or by a cancel.
        clearOnDismiss(dateDialog);
        dateDialog.show();
    }

    /**
     * Same as the overload above, but it starts from the given calendar and sizes the window to
     * dialogWidth wide and content high.
     */
    public static void showDatePicker(Context context
            , Calendar calendar
            , boolean showYear
            , boolean showMonth
            , boolean showDay
            , boolean showHour
            , boolean showMinute
            , final OnSeekListener listener){
        dateDialog = new DateDialog.DateDialogBuilder(context, calendar)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar calendar = dateDialog.getSelectedCalendar();
                        listener.onSeek(DateDialog.toMillis(calendar));
                        dateDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dateDialog.dismiss();
                    }
                })
                .setTitle("选择日期")
                .setVisibleFields(showYear, showMonth, showDay, showHour, showMinute)
                .build();
        clearOnDismiss(dateDialog);
        dateDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateDialog.show();
    }

    /**
     * Same as the calendar overload above, with a caller-supplied title in place of the fixed one.
     */
    public static void showDatePicker(Context context
            , Calendar calendar
            , String title
            , boolean showYear
            , boolean showMonth
            , boolean showDay
            , boolean showHour
            , boolean showMinute
            , final OnSeekListener listener){
        dateDialog = new DateDialog.DateDialogBuilder(context, calendar)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar calendar = dateDialog.getSelectedCalendar();
                        listener.onSeek(DateDialog.toMillis(calendar));
                        dateDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dateDialog.dismiss();
                    }
                })
                .setTitle(title)
                .setVisibleFields(showYear, showMonth, showDay, showHour, showMinute)
                .build();
        clearOnDismiss(dateDialog);
        dateDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateDialog.show();
    }
    /**
     * Date-only picker with no visible-field flags. The listener gets SimpleDateDialog.toMillis of
     * the chosen calendar.
     */
    public static void showSimpleDatePicker(Context context
            , Calendar calendar
            , String title
            , final OnSeekListener listener
            ){
        simpleDateDialog = new SimpleDateDialog.SimpleDateDialogBuilder(context, calendar)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar calendar = simpleDateDialog.getSelectedCalendar();
                        listener.onSeek(SimpleDateDialog.toMillis(calendar));
                        simpleDateDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        simpleDateDialog.dismiss();
                    }
                })
                .setTitle("选择日期")
                .setTitle(title)
                .build();
        clearOnDismiss(simpleDateDialog);
        simpleDateDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        simpleDateDialog.show();
    }


    /**
     * The confirm button reads both ends of the range and calls onProgress with the start
     * milliseconds first and the end milliseconds second.
     */
    public static void showDateRangePicker(Context context
            , Calendar starCalendar
            , Calendar endCalendar
            , String title
            , final OnProgressListener listener){
        rangeDialog = new DateRangeDialog.DateRangeDialogBuilder(context, starCalendar, endCalendar)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long startMills = DateRangeDialog.toMillis(rangeDialog.getStartCalendar());
                        long endMills = DateRangeDialog.toMillis(rangeDialog.getEndCalendar());
                        listener.onProgress(startMills, endMills);
                        rangeDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rangeDialog.dismiss();
                    }
                })
                .setTitle("选择日期")
                .setTitle(title)
                .build();
        clearOnDismiss(rangeDialog);
        rangeDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        rangeDialog.show();
    }
    /**
     * Builds a new SimpleDateFormat on every call. That class is not thread-safe, so no instance
     * is shared between callers. Output uses the default locale and time zone.
     */
    public static String formatDate(long timeMillis, String pattern){
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(timeMillis);
        return formatter.format(date);
    }

    public static Calendar toCalendar(long timeMillis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));
        return calendar;
    }

    /**
     * Calendar.add carries into larger fields and clamps the day. Adding 1 MONTH to 31 January
     * gives the last day of February.
     */
    public static long addToTime(long baseMills, int field, int amount){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(baseMills));
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    // 返回相对时间，如：1分钟前、4小时前、昨天
    public static String formatRelativeTime(long timeMillis) {
        long deltaMills = new Date().getTime() - timeMillis;
        if (deltaMills < MINUTE_MILLIS) {// 一分钟内
            long seconds = toSeconds(deltaMills);
            return (seconds <= 0 ? 1 : seconds) + SECONDS_AGO;// 1秒前
        } else if (deltaMills < (MINUTE_MILLIS*45)) {// 45分钟内
            long minutes = toMinutes(deltaMills);
            return (minutes <= 0 ? 1 : minutes) + MINUTES_AGO;// 1分钟前
        } else if (deltaMills < DAY_MILLIS){// 24小时内
            long hours = toHours(deltaMills);
            return (hours <= 0 ? 1 : hours) + HOURS_AGO;// 1小时前
        } else if (deltaMills < 2*DAY_MILLIS){// 昨天内
            return "昨天";
        }

        return formatDate(timeMillis, "M月d");
    }

    /**
     * Each converter builds on the one before it with integer division, so every step truncates.
     * 119999 ms becomes 119 s and then 1 minute.
     */
    private static long toSeconds(long mills) {
        return mills / 1000;
    }

    private static long toMinutes(long mills) {
        return toSeconds(mills) / 60;
    }

    private static long toHours(long mills) {
        return toMinutes(mills) / 60;
    }

    private static long toDays(long mills) {
        return toHours(mills) / 24;
    }

    /**
     * Counts a month as 30 days.
     */
    private static long toMonths(long mills) {
        return toDays(mills) / 30;
    }

    private static long toYears(long mills) {
        return toMonths(mills) / 365;
    }
    /**
     * Any gap under one minute, including a future time, gives the fixed "1分钟前". From one minute
     * up to one hour the local named hours holds whole minutes, so 150 s gives "2分钟前". From one
     * hour through exactly 24 hours the count is whole hours, so 150 minutes gives "2小时前". Beyond
     * that it falls back to MONTH_DAY_PATTERN.
     */
    public static String formatTimeAgo( long timeMillis) {
        long deltaMills = System.currentTimeMillis() - timeMillis;
        if (deltaMills < MINUTE_MILLIS) {// 一分钟内
            String friendlyTime =  "1"+ MINUTES_AGO;
            return friendlyTime;
        } else if (MINUTE_MILLIS <=deltaMills && deltaMills < HOUR_MILLIS){// 一小时内
            long hours = deltaMills/MINUTE_MILLIS;
            String friendlyTime =  hours + MINUTES_AGO;
            return friendlyTime;
        } else if (HOUR_MILLIS <= deltaMills && deltaMills <= DAY_MILLIS){// 24小时内
            long hours = deltaMills/HOUR_MILLIS;
            String friendlyTime =  hours + HOURS_AGO;
            return friendlyTime;
        }

        return formatDate(timeMillis,MONTH_DAY_PATTERN);
    }


    // 返回日期度过的年份
    public static long getYearsSince(long aMillis){
        long deltaMillis = System.currentTimeMillis() - aMillis;
        return (deltaMillis/1000/60/60/24/365)+1;
    }
}
