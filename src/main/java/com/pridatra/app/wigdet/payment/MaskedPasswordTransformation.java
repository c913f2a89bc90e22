/*
 * Password display method that shows every character as the first character of the given mask
 * string. It keeps the real text's length, so the cursor and field width still match the input.
 */
package com.pridatra.app.wigdet.payment;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class MaskedPasswordTransformation extends PasswordTransformationMethod {

    String mask;

    public MaskedPasswordTransformation(String maskingCharacter) {
        this.mask = maskingCharacter;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    private class MaskedCharSequence implements CharSequence {
        /**
         * Length is read from this source on every call, so it follows the wrapped text.
         */
        private CharSequence source;

        public MaskedCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            // Ignores index and always returns the first mask character, so the mask string must
            // be non-empty.
            return mask.charAt(0);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Wraps the slice again so substrings stay masked too.
            return new MaskedCharSequence(source.subSequence(start, end));
        }
    }
}
