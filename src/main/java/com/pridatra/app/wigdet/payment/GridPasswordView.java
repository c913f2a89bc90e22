/*
 * Collects a six-character password. init draws a bordered row of six cells separated by 1 px
 * dividers, then lays an invisible EditText over the whole row so that taps and the keyboard go to
 * the input. The input's TextWatcher copies each character into its cell, keeps the caret at the
 * end and reports to the listener. setPassword and clearPassword only set the input's text, so
 * they go through the same watcher. The cells' masking and the input's keyboard type are set
 * separately, which is why setPasswordType reapplies the remembered visibility.
 */
package com.pridatra.app.wigdet.payment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a six-digit password. The digits go into a transparent input lying over the
 * boxes; each box shows one character, masked unless visibility is switched on. The listener
 * hears every change through onTextChanged and the complete password through onInputFinish.
 */
public class GridPasswordView extends FrameLayout implements PasswordView {

    /**
     * One constant drives the number of cells, the length filter and the finish check, so changing
     * it changes all three together.
     */
    private static final int PASSWORD_LENGTH = 6;

    private TextView[] cells = new TextView[PASSWORD_LENGTH];
    private EditText inputView;
    private OnPasswordChangedListener listener;
    /**
     * Remembered so setPasswordType can reapply the same visibility after it changes the input
     * type.
     */
    private boolean passwordVisible;
    /**
     * A single mask instance is shared by all six cells.
     */
    private final MaskedPasswordTransformation mask = new MaskedPasswordTransformation("●");

    public GridPasswordView(Context context) {
        super(context);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(1, Color.parseColor("#cccccc"));
        grid.setBackgroundDrawable(border);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Dividers go only between cells, so six cells get five dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#cccccc"));
                grid.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTransformationMethod(mask);
            // Zero width with weight 1 gives every cell an equal share of what the five 1 px
            // dividers leave.
            grid.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            cells[i] = cell;
        }
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The input is added after the grid, so it lies on top and receives the touches that
        // appear to land on the cells.
        inputView = new EditText(context);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        // With transparent text and background and no cursor, the input cannot be seen but still
        // takes focus and keys.
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        // Long-click is off, so no selection or paste menu opens over the hidden field.
        inputView.setLongClickable(false);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter also applies to setText, so setPassword("1234567") leaves "123456".
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    // For "123", cells 0 to 2 show 1, 2 and 3 and cells 3 to 5 are cleared, so a
                    // deletion empties the cell it left behind.
                    cells[i].setText(i < password.length() ? String.valueOf(password.charAt(i)) : "");
                }
                // Keeps typing at the end, since the input itself is invisible.
                if (inputView.getSelectionEnd() != password.length()) {
                    // setSelection does not change the text, so it does not trigger this watcher
                    // again.
                    inputView.setSelection(password.length());
                }
                // Without a listener, the cells still update.
                if (listener != null) {
                    listener.onTextChanged(password);
                    // This fires on every change that leaves exactly six characters, including a
                    // six-character setPassword.
                    if (password.length() == PASSWORD_LENGTH) {
                        listener.onInputFinish(password);
                    }
                }
            }
        });
        addView(inputView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        this.listener = onPasswordChangedListener;
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        for (TextView cell : cells) {
            // A null transformation shows the raw characters.
            cell.setTransformationMethod(visible ? null : mask);
        }
    }

    @Override
    public void setPasswordType(PasswordType type) {
        int inputType;
        switch (type) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            default:
                // The default case covers NUMBER; a null type throws a NullPointerException at the
                // switch.
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        inputView.setInputType(inputType);
        setPasswordVisibility(passwordVisible);
    }

    @Override
    public void clearPassword() {
        // Goes through the watcher, so every cell is emptied and the listener receives
        // onTextChanged("").
        inputView.setText("");
    }

    @Override
    public void setPassword(String psw) {
        inputView.setText(psw);
    }

    /**
     * Focuses the input and raises the soft keyboard.
     */
    @Override
    public void showKeyboard() {
        inputView.requestFocus();
        // The system service can be null, and the keyboard is requested only when it is not.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public String getPassWord() {
        return inputView.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The overlaid input is disabled along with the frame, so it stops taking keys.
        inputView.setEnabled(enabled);
    }

    public interface OnPasswordChangedListener {
        /**
         * Every change, with the password typed so far.
         */
        void onTextChanged(String psw);

        /**
         * The password once all six characters are in.
         */
        void onInputFinish(String psw);
    }
}
