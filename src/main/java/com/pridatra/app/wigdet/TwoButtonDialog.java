/*
 * Shows a content text with up to two buttons, negative and positive. Each button is hidden when
 * it has no label, and the whole row is hidden when both are empty. The Builder collects texts,
 * title, size, listener and cancel behaviour, creates the dialog, then sets text and visibility
 * directly on its fields. After building, setContent, setTextSize and the two text setters change
 * the dialog in place, and button presses go to a DialogInterface.OnClickListener.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.R;

public class TwoButtonDialog extends BaseDialog implements View.OnClickListener{
    private TextView positiveBtn;
    private TextView negativeBtn;
    private TextView contentView;
    private DialogInterface.OnClickListener clickListener;
    private LinearLayout buttonLayout;

    public TwoButtonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_green);
        negativeBtn = (TextView) findViewById(R.id.btn_negative);
        positiveBtn = (TextView) findViewById(R.id.btn_positive);


        contentView = (TextView) findViewById(R.id.txt_content);
        buttonLayout = (LinearLayout) findViewById(R.id.layout_button);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {

        if (clickListener != null) {
            // Any view other than the negative button counts as positive, since only the two
            // buttons are wired to this handler. Only a negative press closes the dialog, and only
            // after the listener has run. A positive press leaves it open, and with no listener
            // neither button does anything.
            int op = v.getId() == R.id.btn_negative ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
            clickListener.onClick(this, op);
            if (R.id.btn_negative == v.getId()) {
                dismiss();
            }
        }
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setContent(String contentString) {
        contentView.setText(contentString);
    }

    /**
     * Sizes are in density-independent pixels and apply to the content and both buttons alike.
     */
    public void setTextSize(float textSize) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * A non-empty text shows the row and this button. An empty text hides the row only when the
     * negative text is empty too, and it leaves this button's own visibility unchanged.
     */
    public void setPositiveText(String text) {
        positiveBtn.setText(text);
        if (!TextUtils.isEmpty(text)) {
            buttonLayout.setVisibility(View.VISIBLE);
            positiveBtn.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(negativeBtn.getText())) {
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of setPositiveText: an empty text hides the row only when the positive text is also
     * empty.
     */
    public void setNegativeText(String text) {
        negativeBtn.setText(text);
        if (!TextUtils.isEmpty(text)) {
            buttonLayout.setVisibility(View.VISIBLE);
            negativeBtn.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(positiveBtn.getText())) {
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }



    public static class Builder {
        private String title;
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener listener;
        /**
         * -1 marks the size as unset. build applies a size only when it is above zero, so zero or
         * any negative value keeps the layout's size.
         */
        private float textSize = -1.0f;
        /**
         * build applies this to both back-press cancelling and outside-touch cancelling.
         */
        private boolean cancelable = true;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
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

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;

            return this;
        }

        public Builder setClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public TwoButtonDialog build() {
            TwoButtonDialog dialog = new TwoButtonDialog(context);

            // For example, a builder with only the negative text Cancel hides the positive button,
            // shows Cancel, and keeps the row visible because one text is non-empty.
            if (!TextUtils.isEmpty(positiveText)) {
                dialog.positiveBtn.setText(positiveText);
                dialog.positiveBtn.setVisibility(View.VISIBLE);
            } else {
                dialog.positiveBtn.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                dialog.negativeBtn.setText(negativeText);
                dialog.negativeBtn.setVisibility(View.VISIBLE);
            } else {
                dialog.negativeBtn.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
                dialog.buttonLayout.setVisibility(View.GONE);
            } else {
                dialog.buttonLayout.setVisibility(View.VISIBLE);
            }

            // Title and message are written only when non-empty, so a null or empty value leaves
            // whatever the layout holds.
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }

            if (!TextUtils.isEmpty(message)) {
                dialog.contentView.setText(message);
            }
            if (textSize > 0.0f) {
                dialog.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                dialog.positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                dialog.negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }

            if (listener != null) {
                dialog.setClickListener(listener);
            }
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
