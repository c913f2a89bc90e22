package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title, message and two buttons. Callers pass the confirm text, the cancel text, the title and
 * the message, in that order; empty button texts fall back to 确定 and 取消. Cancel dismisses;
 * confirm only reports to the listener, which dismisses when it is done.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private TextView confirmButton;
    private DialogActionListener listener;

    public ConfirmDialog(Context context, String confirmText, String cancelText, String title,
                         String message, DialogActionListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout panel = createPanel();
        TextView titleView = addText(panel, 17, Color.parseColor("#333333"));
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        TextView messageView = addText(panel, 15, Color.parseColor("#666666"));
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        TextView[] buttons = addButtonRow(panel, TextUtils.isEmpty(cancelText) ? "取消" : cancelText,
                TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        confirmButton = buttons[1];
        buttons[0].setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        } else {
            dismiss();
        }
    }

    public interface DialogActionListener {
        void onConfirm(ConfirmDialog dialog);
    }
}
