package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.utils.DensityUtil;

/**
 * An input with a clear button that shows while the input has focus and text; one tap empties
 * the input. Editor actions (EditorInfo.IME_ACTION_*) are passed to the ActionListener.
 */
public class OneKeyDeleteEditView extends LinearLayout {

    private EditText editText;
    private TextView deleteView;
    private ActionListener actionListener;

    public OneKeyDeleteEditView(Context context) {
        super(context);
        init(context);
    }

    public OneKeyDeleteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        deleteView = new TextView(context);
        deleteView.setText("\u00d7");
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        deleteView.setTextColor(Color.parseColor("#999999"));
        int padding = DensityUtil.dpToPx(context, 8);
        deleteView.setPadding(padding, 0, padding, 0);
        deleteView.setVisibility(GONE);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        addView(deleteView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteView();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDeleteView();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionListener != null) {
                    actionListener.onAction(actionId);
                }
                return false;
            }
        });
    }

    private void updateDeleteView() {
        deleteView.setVisibility(editText.hasFocus() && editText.length() > 0 ? VISIBLE : GONE);
    }

    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * inputType is an android.text.InputType combination, e.g. 3 (phone) or 129 (text password).
     */
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputViewActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setError(String error) {
        editText.setError(error);
    }

    public void setSelection(int start, int stop) {
        editText.setSelection(start, stop);
    }

    public interface ActionListener {
        /**
         * action is the editor action id, an EditorInfo.IME_ACTION_* value.
         */
        void onAction(int action);
    }
}
