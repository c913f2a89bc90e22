/*
 * Builds a message panel with the BaseDialog helpers and keeps both buttons, so the setters can
 * change their text or colour after construction and onClick can tell them apart. Both clicks go
 * through the one onClick: the confirm button calls confirmListener, and any other view calls
 * cancelListener. A null listener makes its button do nothing.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a cancel button on the left and a confirm button on the right. Neither button
 * dismisses the dialog; the listeners decide.
 */
public class ConfirmDialog2 extends BaseDialog implements View.OnClickListener {

    private TextView confirmButton;
    private TextView cancelButton;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmDialog2(Context context, String message, OnConfirmListener confirmListener,
                          OnCancelListener cancelListener) {
        super(context);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        LinearLayout panel = createPanel();
        TextView messageView = addText(panel, 16, Color.parseColor("#333333"));
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        // The minimum height is 80dp converted by screen density; for example, a density of 2.0
        // gives 160px.
        messageView.setMinHeight((int) (context.getResources().getDisplayMetrics().density * 80));
        TextView[] buttons = addButtonRow(panel, "取消", "确定");
        cancelButton = buttons[0];
        confirmButton = buttons[1];
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * colorRes is a color resource id, such as R.color.red_text_color.
     */
    public void setConfirmTextColor(int colorRes) {
        // The argument is resolved as a resource id through Resources, so a raw ARGB value will
        // not resolve here.
        confirmButton.setTextColor(getContext().getResources().getColor(colorRes));
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        } else if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
