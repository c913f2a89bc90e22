/*
 * Shows a title and one button, and sends a press to an optional listener. Each constructor
 * inflates the layout first so the title and button text can be set.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridatra.app.R;

public class SingleButtonDialog extends BaseDialog implements View.OnClickListener {

    private ButtonClickListener listener;
    private TextView titleView;
    private Button positiveBtn;


    public SingleButtonDialog(Context context) {
        super(context);
        initViews();
    }

    public SingleButtonDialog(Context context, String title, String btnText, ButtonClickListener buttonClickListener) {
        super(context);
        initViews();
        setTitle(title);
        setButtonText(btnText);
        setClickListener(buttonClickListener);
    }


    public SingleButtonDialog(Context context, String title) {
        super(context);
        initViews();
        setTitle(title);
    }

    /**
     * Writes into the layout's title view, so it works only after initViews has run, which every
     * constructor does first.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setButtonText(String btnText) {
        positiveBtn.setText(btnText);
    }

    private void initViews() {
        setContentView(R.layout.single_button_alert_dialog_layout);
        titleView = (TextView) findViewById(R.id.title);
        positiveBtn = (Button) findViewById(R.id.btnPositive);
        positiveBtn.setOnClickListener(this);

    }

    public void setClickListener(ButtonClickListener buttonClickListener) {
        listener = buttonClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog stays open after the press, so the listener has to dismiss it; with no
            // listener the button does nothing.
            case R.id.btnPositive:
                if(listener != null)
                    listener.onPositiveClick();
                break;
        }


    }

    public interface ButtonClickListener  {
        void onPositiveClick();
    }
}
