/*
 * The constructor builds the panel: title and content texts that stay hidden until they get text,
 * a bordered multi-line EditText, and a cancel/confirm row, with both buttons sent to this
 * dialog's onClick. Builder creates the dialog and then writes directly into its fields: title,
 * button texts, a length filter, the listener, and the cancel flags. Confirm passes the trimmed
 * input on without dismissing, and cancel dismisses. setContent can be called later to show or
 * hide the content line.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.utils.DensityUtil;

/**
 * Title, content and a text input above two buttons. The positive button hands the input to
 * InputListener and leaves the dialog open, so the listener can reject an empty text; the
 * negative button dismisses.
 */
public class ConfirmDialog3 extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private EditText inputView;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * Only Builder.build sets this field. A dialog made with the constructor alone has no
     * listener, so its confirm button does nothing.
     */
    private InputListener inputListener;

    public ConfirmDialog3(Context context) {
        super(context);
        LinearLayout panel = createPanel();
        titleView = addText(panel, 17, Color.parseColor("#333333"));
        contentView = addText(panel, 15, Color.parseColor("#666666"));
        inputView = new EditText(context);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        inputView.setGravity(Gravity.TOP | Gravity.LEFT);
        inputView.setMinLines(3);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // GradientDrawable stroke width is in pixels, so the border stays 1px on every screen
        // density.
        border.setStroke(1, Color.parseColor("#dddddd"));
        inputView.setBackgroundDrawable(border);
        int padding = DensityUtil.dpToPx(context, 8);
        inputView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtil.dpToPx(context, 15);
        // Margins are 15dp on the left, right and bottom, with no top margin, because the content
        // text above already has 15dp of bottom padding.
        lp.setMargins(margin, 0, margin, margin);
        panel.addView(inputView, lp);
        TextView[] buttons = addButtonRow(panel, "取消", "确定");
        negativeButton = buttons[0];
        positiveButton = buttons[1];
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public void setContent(String content) {
        contentView.setText(content);
        // An empty or null content hides the line completely, so it takes no space.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            if (inputListener != null) {
                // The text is trimmed, so "  ok " arrives as "ok" and an input of only spaces
                // arrives as "".
                inputListener.onInput(inputView.getText().toString().trim());
            }
        } else {
            // Any other click can only come from the negative button.
            dismiss();
        }
    }

    public interface InputListener {
        void onInput(String string);
    }

    public static class Builder {
        private Context context;
        /**
         * The default is true, so the back key and a touch outside both cancel unless this is
         * turned off.
         */
        private boolean cancelable = true;
        private String positiveText;
        private String negativeText;
        private String title;
        /**
         * The default of 0 adds no length filter in build.
         */
        private int inputLength;
        private InputListener inputListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The value is the longest input accepted (DialogManager's "state"; the cancel-reason
         * dialog passes 30 for 30 characters). 0 or less means no limit.
         */
        public Builder setInputType(int inputLength) {
            this.inputLength = inputLength;
            return this;
        }

        public Builder setInputListener(InputListener inputListener) {
            this.inputListener = inputListener;
            return this;
        }

        public ConfirmDialog3 build() {
            ConfirmDialog3 dialog = new ConfirmDialog3(context);
            // An empty title leaves the title view GONE, as addText created it.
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
            // With 0 or less, the EditText keeps its default filters; for example, 30 caps the
            // input at 30 characters and refuses a 31st.
            if (inputLength > 0) {
                dialog.inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});
            }
            dialog.inputListener = inputListener;
            // setCancelable covers the back key and setCanceledOnTouchOutside covers outside taps;
            // both follow the same flag.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
