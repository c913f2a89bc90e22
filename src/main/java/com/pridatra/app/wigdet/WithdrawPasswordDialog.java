/*
 * Takes a password through a GridPasswordView, shows a message and a total price, and passes the
 * finished password to a listener. show also calls the password view's showKeyboard, and
 * clearPassword lets the caller empty the entry.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.wigdet.payment.GridPasswordView;

public class WithdrawPasswordDialog extends BaseDialog {

    private ImageView closeImage;
    private GridPasswordView passwordView;
    private TextView messageView, totalPriceView;
    private PasswordInputListener listener;

    public WithdrawPasswordDialog(Context context) {
        super(context);
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.fragment_withdraw_pwd_dialog);
        initViews();
    }



    private void initViews() {
        closeImage = (ImageView) findViewById(R.id.closeImageView);
        passwordView = (GridPasswordView) findViewById(R.id.payPasswordView);
        messageView = (TextView) findViewById(R.id.messageView);
        totalPriceView = (TextView) findViewById(R.id.totalPayPriceView);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            // Only a completed entry reaches the listener, and partial changes are ignored. The
            // listener is read at this point, so it can be set after construction.
            @Override
            public void onInputFinish(String psw) {
                if (listener != null) {
                    listener.onPasswordInput(psw);
                }

            }
        });
    }

    public void setPasswordListener(PasswordInputListener listener) {
        this.listener = listener;
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setTotalPrice(String price) {
        totalPriceView.setText(price);
    }

    @Override
    public void show() {
        // showKeyboard is called after super.show, once the dialog's window is showing.
        super.show();
        passwordView.showKeyboard();
    }

    public void clearPassword() {
        passwordView.clearPassword();
    }

    public interface PasswordInputListener {
        void onPasswordInput(String password);
    }
}
