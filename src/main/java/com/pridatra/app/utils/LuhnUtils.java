package com.pridatra.app.utils;

import android.text.TextUtils;

/**
 * 校验银行卡卡号
 */
public class LuhnUtils {

    /**
     * Checks whether the passed card number is valid or not based on the Luhn algorithm.
     *
     * @param cardNumber The card number to check
     * @return A boolean value indicating the validity of passed card number
     */
    public static boolean isValidLuhn(String cardNumber) {
        if(TextUtils.isEmpty(cardNumber)){
            return false;
        }
        // The last character is the check digit, and the rest is the payload. A one-character
        // input leaves an empty payload, which yields 'N' and so false.
        char checkDigit = computeLuhnCheckDigit(cardNumber.substring(0, cardNumber.length()-1));
        if(checkDigit != 'N'
                &&cardNumber.charAt(cardNumber.length()-1) ==checkDigit ){
            return true;
        }
        return false;
    }

    /***
     *
     * @param cardNumber The final part of the check digit needs not be passed in
     * @return return 'N' if error
     */
    public static char computeLuhnCheckDigit(String cardNumber){
        // Any non-digit, including spaces or dashes, yields 'N'.
        if (cardNumber == null || cardNumber.trim().length() == 0 || !cardNumber.matches("\\d+")) {
            // Only digits allowed
            return 'N';
        }
        char[] digits = cardNumber.trim().toCharArray();
        int sum = 0;
        int digit;
        // Doubling starts at the rightmost payload digit because the check digit sits to its
        // right. A 7 doubles to 14, which counts as 1+4=5.
        boolean doubleDigit = true;
        for (int i = digits.length - 1; i >= 0; --i) {
            digit = digits[i] - '0';
            if (doubleDigit) {
                digit <<= 1;
                sum += digit / 10;
                digit %= 10;
            }
            sum += digit;
            doubleDigit = !doubleDigit;
        }
        int mod = sum % 10;
        if (mod == 0) {
            return '0';
        }
        // The payload 7992739871 sums to 67, giving mod 7 and check digit '3'.
        return (char) ('0' + (10 - mod));
    }

    public static void main(String[] args) {
        System.out.println(LuhnUtils.isValidLuhn("5218991315736063"));
    }
}
