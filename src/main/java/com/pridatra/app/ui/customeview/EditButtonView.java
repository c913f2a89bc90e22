package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pridatra.app.utils.DensityUtil;

/**
 * An input row with a send button, used to write comments. The button only reports the click;
 * the listener reads getContent.
 */
public class EditButtonView extends LinearLayout {

    private EditText editText;
    private Button sendButton;
    private OnEditButtonClickListener listener;

    public EditButtonView(Context context) {
        super(context);
        init(context);
    }

    public EditButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        editText = new EditText(context);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setMaxLines(4);
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendClick();
                }
            }
        });
        addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnEditTextButtonViewClickListener(OnEditButtonClickListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The typed text without leading and trailing blanks.
     */
    public String getContent() {
        return editText.getText().toString().trim();
    }

    public void setContent(String content) {
        editText.setText(content);
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }

    public interface OnEditButtonClickListener {
        void onSendClick();
    }
}
