package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with two buttons. Callers pass the confirm text, the cancel text and the message, in
 * that order. Cancel dismisses; confirm reports to the callback, which dismisses when it is done.
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private TextView confirmButton;
    private DialogButtonCallback callback;

    public CommonDialog(Context context, String confirmText, String cancelText, String message,
                        DialogButtonCallback callback) {
        super(context);
        this.callback = callback;
        LinearLayout panel = createPanel();
        TextView messageView = addText(panel, 16, Color.parseColor("#333333"));
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        messageView.setMinHeight((int) (context.getResources().getDisplayMetrics().density * 80));
        TextView[] buttons = addButtonRow(panel, TextUtils.isEmpty(cancelText) ? "取消" : cancelText,
                TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        confirmButton = buttons[1];
        buttons[0].setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (callback != null) {
                callback.onConfirm(this);
            }
        } else {
            dismiss();
        }
    }

    public interface DialogButtonCallback {
        void onConfirm(CommonDialog dialog);
    }
}
