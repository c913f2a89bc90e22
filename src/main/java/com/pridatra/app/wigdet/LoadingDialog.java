/*
 * Builds a loading dialog entirely in code. The constructor stacks a fixed-size indeterminate
 * spinner above a white message inside a padded, rounded box and makes that box the content view.
 * setLoadingMessage can later fill in the message, and it shows the message only when there is
 * text.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridatra.app.utils.DensityUtil;

/**
 * A spinning progress bar above a message, on a dark rounded box. An empty message hides the
 * text and leaves only the spinner.
 */
public class LoadingDialog extends BaseDialog {

    /**
     * Kept as a field so setLoadingMessage can change the text after construction; it starts GONE,
     * so a dialog that never gets a message shows only the spinner.
     */
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Sizes go through DensityUtil.dpToPx, so the 20 dp padding, 120 dp minimum width and 8 dp
        // corners keep their size across screen densities.
        int padding = DensityUtil.dpToPx(context, 20);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(DensityUtil.dpToPx(context, 120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#cc000000"));
        background.setCornerRadius(DensityUtil.dpToPx(context, 8));
        box.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        box.addView(progressBar, new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 40),
                DensityUtil.dpToPx(context, 40)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        // While GONE the view takes no space, so its 10 dp top margin also drops out and the box
        // closes tightly around the spinner.
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dpToPx(context, 10);
        box.addView(messageView, lp);
        setContentView(box);
    }

    public void setLoadingMessage(String message) {
        messageView.setText(message);
        // TextUtils.isEmpty is true for both null and "", so setLoadingMessage(null) and
        // setLoadingMessage("") both hide the text again.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
