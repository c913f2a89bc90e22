/*
 * Static view helpers: screen and status-bar measurement, layout params sized from the screen
 * width and an aspect ratio, soft-keyboard toggling, and text shaping by character-level line
 * breaking, regex highlighting and size spans. The sizing methods share one pattern: width from
 * getScreenWidth, height as width divided by ratio, then LayoutParams of the parent's type set on
 * the view. ellipsizeTextOnLayout defers ellipsizeText until after layout, because that method
 * needs the TextView's real width.
 */
package com.pridatra.app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtil {

    /***
     * 获取系统状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the resource id of status_bar_height from the framework's internal dimen class by
        // reflection, then resolves it to pixels for this context; any failure along the way is
        // caught and 0 is returned.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as DensityUtil.dpToPx: 20 dp at density 3 gives 60.5, truncated to 60.
        float fpx = (dp * scale + 0.5f);
        return (int) fpx;
    }

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float fdp = (px / scale + 0.5f);
        return (int) fdp;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    // 获取屏幕高度
    public static int getScreenHeight(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    // 获取除去状态栏 屏幕高度
    public static int getVisibleHeight(Context context) {
        int statusBarHeight1 = getStatusBarHeight(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Display height minus the status bar; if getStatusBarHeight fails, this is the full
        // height.
        return dm.heightPixels - statusBarHeight1;
    }

    /**
     * Set the relative size of a view.
     */
    public static void fitViewToScreenWidth(Context context, View view, float ratio) {
        // Full-width view with height width/ratio, e.g. 1080 px and ratio 1.5 give 720 px;
        // LinearLayout params suit a LinearLayout parent.
        int w = getScreenWidth(context);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
                w, (int) (w / ratio));
        view.setLayoutParams(viewParam);
    }

    /** 置于某个view上方 */
    public static void placeAboveView(Context context, View view, int viewId,
                                      float ratio) {
        int w = getScreenWidth(context);
        int h= (int) (w / ratio);
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(w, h);
        // Same size as fitViewToScreenWidth, plus a RelativeLayout rule placing the view above the
        // sibling with viewId.
        viewParam.addRule(RelativeLayout.ABOVE, viewId);
        view.setLayoutParams(viewParam);
    }

    /**
     * Set relative size of a view and margins on top.
     */
    public static void fitViewWithTopMargin(Context context, View view,
                                            float ratio, float percent) {
        // percent scales both the width and the top margin: at 1080 px and percent 0.5 the view is
        // 540 px wide, 540/ratio high, with a 37.5 dp top margin.
        int length = (int) (getScreenWidth(context) * percent);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
                length, (int) (length / ratio));
        viewParam.topMargin = dpToPx(context, 75 * percent);
        view.setLayoutParams(viewParam);
    }

    public static void fitViewWithSmallTopMargin(Context context, View view,
                                                 float ratio, float percent) {
        int length = (int) (getScreenWidth(context) * percent);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
                length, (int) (length / ratio));
        // Same sizing with a 20 dp base margin, so percent 0.5 gives 10 dp.
        viewParam.topMargin = dpToPx(context, 20 * percent);
        view.setLayoutParams(viewParam);
    }

    public static void alignViewToBottom(Context context, View view, float ratio) {
        int length = getScreenWidth(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                length, (int) (length / ratio));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(params);
    }

    public static void setGridItemSize(Context context, View view, float ratio,
                                       int GRIDNUM, int gridSpacing) {
        // Spacing is taken once from the whole width before dividing: 1080 px minus 10 dp at
        // density 3 leaves 1050, so GRIDNUM 3 gives 350 px; GRIDNUM 0 throws ArithmeticException.
        int length = (getScreenWidth(context) - dpToPx(context, gridSpacing))
                / GRIDNUM;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length,
                (int) (length / ratio));
        view.setLayoutParams(params);
    }

    public static void centerGridItem(Context context, View view, float ratio,
                                      int GRIDNUM, int gridSpacing) {
        // Here spacing comes off each cell instead: 1080/3 - 30 gives 330 px per item, centered in
        // its RelativeLayout parent.
        int length = (getScreenWidth(context) / GRIDNUM)
                - dpToPx(context, gridSpacing);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length,
                (int) (length / ratio));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
    }

    /**
     * 设置List
     */
    public static void setListItemSize(Context context, View view, float ratio,
                                       int GRIDNUM, int gridSpacing) {
        int length = (getScreenWidth(context) / GRIDNUM)
                - dpToPx(context, gridSpacing);
        // Same arithmetic as centerGridItem, but AbsListView params suit a row returned from a
        // list or grid adapter.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(length,
                (int) (length / ratio));
        view.setLayoutParams(params);
    }

    public static void fitViewToScreenWidthByRatio(Context context, View view, float ratio) {
        int listWidth = getScreenWidth(context);
        int listHeight = (int) (listWidth / ratio);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(listWidth, listHeight);
        view.setLayoutParams(listParams);
    }

    /**
     * 软键盘的显示和隐藏
     */
    public static void toggleSoftKeyboard(boolean show, Context con) {
        // con must be an Activity for the focus lookup cast; with no focused view nothing happens,
        // and hiding also needs the input method to be active.
        InputMethodManager imm = (InputMethodManager) con
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) con).getCurrentFocus();
        if (view != null) {
            IBinder windowToken = view.getApplicationWindowToken();
            if (show && windowToken != null) {
                imm.showSoftInput(view, 0);
            } else if (windowToken != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * 布局完成后，根据布局的宽度对文本手动换行
     */
    public static void ellipsizeTextOnLayout(final TextView tv) {

        // The listener removes itself first so the text is rewritten only once;
        // removeOnGlobalLayoutListener needs API 16, hence the TargetApi annotation.
        tv.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // remove observer
                        tv.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        String ellipsizedText = ViewUtil.ellipsizeText(tv);
                        if (!TextUtils.isEmpty(ellipsizedText)) {
                            tv.setText(ellipsizedText);
                        }
                    }
                });
    }

    /**
     * This method splits through characters the text in the TextView and
     * calculates what fits in the available width.
     *
     * @param tv
     * @return text with line breaks inserted
     */
    public static String ellipsizeText(TextView tv) {
        StringBuilder contentBuilder = new StringBuilder();
        String content = tv.getText().toString();

        Paint paint = tv.getPaint();
        // Available width excludes padding; before layout this is 0 or negative, which puts one
        // character on each line.
        float width = tv.getWidth() - tv.getPaddingLeft()
                - tv.getPaddingRight();
        // Split the source text in multiple lines using CRLF as delimiters.
        String[] paragraphs = content.replaceAll("\r", "").split("\n");

        for (String paragraph : paragraphs) {
            // A paragraph that fits is kept whole; wider ones are broken by character, not at word
            // boundaries.
            if (paint.measureText(paragraph) <= width) {
                // Current string don't fill on line, append as-is
                contentBuilder.append(paragraph);
            } else {
                // Current string goes on another line, split text in characters
                float nowWidth = 0;
                for (int co = 0, l = paragraph.length(); co != l; ++co) {
                    // Get next char in text
                    char charAtCo = paragraph.charAt(co);

                    float charSize = paint
                            .measureText(String.valueOf(charAtCo));

                    nowWidth += charSize;
                    // The nowWidth == charSize case accepts a line's first character even when it
                    // alone is wider than the line, so the loop always advances. Example: width
                    // 100 and 30 px characters place three (90), the fourth reaches 120, a newline
                    // is added and co-- retries that character on the new line.
                    if (nowWidth <= width || nowWidth == charSize) {
                        contentBuilder.append(charAtCo);
                    } else {
                        // the line is full, add carriage return and reset count
                        contentBuilder.append("\n");
                        co--;
                        nowWidth = 0;
                    }

                }
            }
            // Add the carriage return after each paragraph
            contentBuilder.append("\n");
        }

        // Each paragraph got a trailing newline; the last is dropped unless the source ended with
        // one, and split has already discarded trailing empty strings. Empty content yields an
        // empty string.
        if (!content.endsWith("\n")) {
            contentBuilder.deleteCharAt(contentBuilder.length() - 1);
        }

        return contentBuilder.toString();
    }

    public static void highlightMatches(Context context, TextView textView,
                                        String matchRegex, String text, int colorResId) {
        SpannableString ss = new SpannableString(text);
        // matchRegex is a regular expression, not literal text, so characters such as . or ( need
        // escaping by the caller; every match gets the resolved color.
        Pattern pattern = Pattern.compile(matchRegex);
        Matcher matcher = pattern.matcher(ss);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(
                            colorResId)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
    }

    @SuppressWarnings("deprecation")
    public static void setSizedText(TextView textView, String text, String sizedText,
                                    int dip, int i) {
        String combinedText = "";
        int start = 0;
        int end = 0;
        // i chooses placement: 1 appends sizedText after text, 2 puts it first; e.g. text ¥,
        // sizedText 99 and i 1 give ¥99 with the span over 1 to 3. Any other i leaves an empty
        // string and an empty span.
        if (i == 1) {
            combinedText = text + sizedText;
            start = text.length();
            end = combinedText.length();
        } else if (i == 2) {
            combinedText = sizedText + text;
            start = 0;
            end = sizedText.length();
        }
        SpannableString span = new SpannableString(combinedText);
        // AbsoluteSizeSpan(Parcel) 依次读取字号和dip标志（非0即按dip）
        Parcel obtain = Parcel.obtain();
        obtain.writeInt(dip);
        obtain.writeInt(8);
        // Rewinding to position 0 lets the AbsoluteSizeSpan constructor read the two ints just
        // written; without it the reads would start past the data.
        obtain.setDataPosition(0);
        span.setSpan(new AbsoluteSizeSpan(obtain), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
