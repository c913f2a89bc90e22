/*
 * Collects a free-text refund reason, passing the text through EmojiUtil.filterEmoji as it is
 * typed, and hands the reason to a submit listener. The hint is also the message shown when the
 * user submits empty text.
 */
package com.pridatra.app.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pridatra.app.R;
import com.pridatra.app.utils.EmojiUtil;
import com.pridatra.app.utils.TipManager;

public class RefundReasonDialog extends BaseDialog implements View.OnClickListener {


    private ReasonSubmitListener submitListener;
    private EditText inputView;
    private String hint;

    public RefundReasonDialog(Context context,  String hint, ReasonSubmitListener submitListener) {
        super(context);
        // Stored before initViews, because initViews reads it to set the input hint.
        this.hint = hint;
        setSubmitListener(submitListener);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_input_refund_reason_layout);
        findViewById(R.id.refund_reason_close_btn).setOnClickListener(this);
        inputView = (EditText) findViewById(R.id.inputRefundReasonView);
        inputView.setHint(hint);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = inputView.getText().toString();
                String filterEmoji = EmojiUtil.INSTANCE.filterEmoji(input);
                // When filtering changes the text, the cursor goes to the filtered length of the
                // prefix that ends at the edited span, capped at the new length. For example,
                // inserting a 2-char run at position 2 that the filter removes gives start 2 and
                // count 2; the prefix filters to length 2, so the cursor stays at 2. setText fires
                // this watcher again, and this check ends the chain once filtering leaves the text
                // unchanged.
                if (!input.equals(filterEmoji))  {
                    int selection = EmojiUtil.INSTANCE.filterEmoji(input.substring(0, start + count)).length();
                    inputView.setText(filterEmoji);
                    inputView.setSelection(Math.min(selection, filterEmoji.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        findViewById(R.id.sendMessageBtn).setOnClickListener(this);
    }

    public void setSubmitListener(ReasonSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refund_reason_close_btn:
                dismiss();
                break;
            case R.id.sendMessageBtn:
                // Nothing happens without a listener. With one, an empty reason shows the hint as
                // a toast, and a non-empty reason goes to onSubmit without closing the dialog,
                // leaving dismissal to the listener.
                if (submitListener != null) {
                    String reason = inputView.getText().toString();
                    if (TextUtils.isEmpty(reason)) {
                        TipManager.getInstance().showToast(getContext(), hint);
                    } else {
                        submitListener.onSubmit(this, reason);
                    }
                }
                break;
        }
    }

    public interface ReasonSubmitListener {
        void onSubmit(Dialog dialog, String reason);
    }
}
