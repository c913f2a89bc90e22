package com.pridatra.app.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.utils.DensityUtil;

/**
 * Dialog without a title bar and with a transparent window, so the content view draws its own
 * background. The helpers build the white panel, texts and button row that the code-built dialogs
 * of this package share.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * A vertical white panel with rounded corners, at least 80% of the screen wide, set as the
     * content view.
     */
    protected LinearLayout createPanel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtil.dpToPx(getContext(), 6));
        panel.setBackgroundDrawable(background);
        panel.setMinimumWidth((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f));
        setContentView(panel);
        return panel;
    }

    /**
     * Adds a centered text with 15dp/20dp padding; hidden until it gets text.
     */
    protected TextView addText(LinearLayout parent, float textSize, int textColor) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        int h = DensityUtil.dpToPx(getContext(), 20);
        int v = DensityUtil.dpToPx(getContext(), 15);
        textView.setPadding(h, v, h, v);
        textView.setVisibility(View.GONE);
        parent.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Adds a grey line above a row of two equal buttons. Index 0 is the left (cancel) button and
     * index 1 the right (confirm) one.
     */
    protected TextView[] addButtonRow(LinearLayout parent, String leftText, String rightText) {
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        parent.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(getContext(), 45)));
        TextView[] buttons = new TextView[2];
        String[] texts = {leftText, rightText};
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                row.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(Color.parseColor("#333333"));
            button.setText(texts[i]);
            button.setClickable(true);
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            buttons[i] = button;
        }
        return buttons;
    }

    /**
     * addButtonRow with 取消, which dismisses the dialog, and 确定.
     */
    protected TextView[] addCancelConfirmRow(LinearLayout parent) {
        TextView[] buttons = addButtonRow(parent, "取消", "确定");
        buttons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return buttons;
    }

    /**
     * What the date dialogs' builders share: the title and the two buttons' texts and listeners.
     */
    public abstract static class TextsBuilder<B extends TextsBuilder<B>> {
        private String title;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        @SuppressWarnings("unchecked")
        public B setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTitle(String title) {
            this.title = title;
            return (B) this;
        }

        /**
         * Shows the title if one was given; the buttons keep their own texts and listeners unless
         * others were given.
         */
        protected void apply(TextView titleView, TextView positiveButton, TextView negativeButton) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
            }
            if (positiveListener != null) {
                positiveButton.setOnClickListener(positiveListener);
            }
            if (negativeListener != null) {
                negativeButton.setOnClickListener(negativeListener);
            }
        }
    }
}
