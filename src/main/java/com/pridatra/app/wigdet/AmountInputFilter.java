package com.pridatra.app.wigdet;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a money amount well formed: digits with at most one point and at most two decimals. A
 * leading point becomes "0.".
 */
public class AmountInputFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inserted = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + inserted + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (".".equals(result)) {
            return "0" + inserted;
        }
        if (!result.matches("\\d*(\\.\\d{0," + DECIMAL_DIGITS + "})?")) {
            // Rejects the insertion and keeps the text as it was.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
