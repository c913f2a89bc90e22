/*
 * Asks the user whether to switch to a new location or keep the current one, with a
 * no-longer-remind checkbox. Both choice buttons pass the checkbox state and the dialog itself to
 * their listener. The dialog does not close itself, so the listener decides when to dismiss it.
 */
package com.pridatra.app.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.pridatra.app.R;

public class LocationChangeDialog extends BaseDialog implements View.OnClickListener {

    private Button changeLocationBtn, retainLocationBtn;
    private View noLongerRemindContainer;
    private CheckBox noLongerRemindCheckBox;
    private ChangeLocationListener changeLocationListener;
    private RetainLocationListener retainLocationListener;

    public LocationChangeDialog(Context context, ChangeLocationListener changeLocationListener, RetainLocationListener retainLocationListener) {
        super(context);
        initViews();
        setChangeLocationListener(changeLocationListener);
        setRetainLocationListener(retainLocationListener);

    }

    /**
     * The container row gets its own click handler, so tapping the row toggles the reminder
     * checkbox.
     */
    private void initViews() {
        setContentView(R.layout.dialog_change_location_layout);
        changeLocationBtn = (Button) findViewById(R.id.changeLocationBtn);
        changeLocationBtn.setOnClickListener(this);
        retainLocationBtn = (Button) findViewById(R.id.retainLocationBtn);
        retainLocationBtn.setOnClickListener(this);
        noLongerRemindContainer = findViewById(R.id.noLogerRemindCheckBoxContainer);
        noLongerRemindContainer.setOnClickListener(this);
        noLongerRemindCheckBox = (CheckBox) findViewById(R.id.noLongerRemindCheckBox);

    }

    public void setChangeLocationListener(ChangeLocationListener changeLocationListener) {
        this.changeLocationListener = changeLocationListener;
    }

    public void setRetainLocationListener(RetainLocationListener retainLocationListener) {
        this.retainLocationListener = retainLocationListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no listener set, this button does nothing, not even close the dialog.
            case R.id.changeLocationBtn:
                if (changeLocationListener != null) {
                    changeLocationListener.onChangeLocation(noLongerRemindCheckBox.isChecked(), this);
                }
                break;
            case R.id.retainLocationBtn:
                if (retainLocationListener != null) {
                    retainLocationListener.onRetainLocation(noLongerRemindCheckBox.isChecked() ,this);
                }
                break;
            // Flips the checkbox; for example, an unchecked box becomes checked, and the next
            // button press reports noLongerRemind as true.
            case R.id.noLogerRemindCheckBoxContainer:
                if (noLongerRemindCheckBox.isChecked()) {
                    noLongerRemindCheckBox.setChecked(false);
                } else {
                    noLongerRemindCheckBox.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the dialog so the handler can dismiss it after acting on the choice.
     */
    public interface ChangeLocationListener {
        void onChangeLocation(boolean noLongerRemind, Dialog dialog);
    }

    /**
     * Same arguments as ChangeLocationListener, for the keep-location choice.
     */
    public interface RetainLocationListener {
        void onRetainLocation(boolean noLongerRemind, Dialog dialog);
    }

}
