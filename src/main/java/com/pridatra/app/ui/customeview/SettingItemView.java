package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.R;

/**
 * A settings row whose label and arrow come from its layout children. The value shown on the row
 * is the child TextView with id settingItemValue; without one, a value text is added at the end.
 */
public class SettingItemView extends LinearLayout {

    private TextView valueView;

    public SettingItemView(Context context) {
        super(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getValueView();
    }

    private TextView getValueView() {
        if (valueView == null) {
            valueView = (TextView) findViewById(R.id.settingItemValue);
        }
        if (valueView == null) {
            valueView = new TextView(getContext());
            valueView.setTextColor(Color.parseColor("#999999"));
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(valueView);
        }
        return valueView;
    }

    public void setSettingItemCount(String value) {
        getValueView().setText(value);
    }

    public String getSettingItemCount() {
        return getValueView().getText().toString();
    }
}
