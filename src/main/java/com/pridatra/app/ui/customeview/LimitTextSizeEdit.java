/*
 * Wraps an EditText and a TextView inflated from limit_edittext_layout, and keeps the TextView
 * showing a counter of the form "limit/current length" while the user types. Hint, initial text
 * and limit come from the LimitTextSizeEdit styleable and are applied in that order, so the
 * counter's first value already counts the initial text. The limit is passed to
 * InputUtils.setMaxLength, and a TextWatcher refreshes the counter after each edit.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.utils.InputUtils;
import com.pridatra.app.utils.StringUtils;

/**
 * 限制字数的edittextView
 * </p>
 */
public class LimitTextSizeEdit extends RelativeLayout {

    private EditText editText;
    private TextView limitText;

    public LimitTextSizeEdit(Context context) {
        this(context, null);
    }

    public LimitTextSizeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public LimitTextSizeEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        View view = View.inflate(getContext(), R.layout.limit_edittext_layout, this);
        editText = (EditText) view.findViewById(R.id.editText);
        limitText = (TextView) view.findViewById(R.id.limitText);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LimitTextSizeEdit, defStyle, 0);
        // Index 0 of the styleable is the limit; when it is absent the limit is Integer.MAX_VALUE,
        // so an empty field shows "2147483647/0".
        int size = a.getInteger(0, Integer.MAX_VALUE);
        String text = a.getString(1);
        String hint = a.getString(2);
        a.recycle();
        setLimitEditHint(hint);
        // Text is set before the limit so the counter written in setLimitEditSize already includes
        // its length.
        setLimitEditText(text);
        setLimitEditSize(size);
    }

    public void setLimitEditHint(String hint) {
        // Null or empty hints are ignored, leaving the layout's hint in place.
        if (!StringUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    /**
     * The counter puts the limit first: a limit of 20 with "abc" typed reads "20/3".
     */
    public void setLimitEditSize(final int limit) {
        InputUtils.setMaxLength(editText, limit);
        // Written once here because the watcher only fires on later edits.
        limitText.setText(limit + "/" + editText.getText().length());
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                limitText.setText(limit + "/" + editText.getText().length());
            }
        });
    }

    public String getLimitEditText() {
        return editText.getText().toString();
    }

    public void setLimitEditText(String text) {
        // Null or empty text is ignored, so this cannot clear the field.
        if (!StringUtils.isEmpty(text)) {
            editText.setText(text);
        }
    }

}
