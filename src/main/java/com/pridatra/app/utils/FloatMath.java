package com.pridatra.app.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * This class contains a list of highly functional functions that are not present in the basic class {@link Math}.
 */
public class FloatMath {
    private static final int DEFAULT_SCALE = 2;
    private static final double EARTH_RADIUS = 6371.393;

    private FloatMath(){

    }

    /**
     * 浮点数精确加法
     * @param value1
     * @param value2
     * @return
     */
    public static float add(float value1, float value2){
        // Float.toString gives the short decimal form, so 0.1f becomes 0.1 rather than its binary
        // expansion. The sum is converted back to float, so it is rounded again.
        BigDecimal b1 = new BigDecimal(Float.toString(value1));
        BigDecimal b2 = new BigDecimal(Float.toString(value2));
        float result = b1.add(b2).floatValue();
        return result;
    }

    /**
     * 浮点数精确减法
     * @param value1
     * @param value2
     * @return 两个参数的差
     */
    public static double subtract(double value1, double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        double result = b1.subtract(b2).doubleValue();
        return result;
    }

    /**
     * 浮点数精确乘法
     * @param value1
     * @param value2
     * @return
     */
    public static float multiply(double value1, double value2){
        // Unlike the other operations, this uses the exact binary value of each double, and
        // returns a float.
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        float result = b1.multiply(b2).floatValue();
        return result;
    }


    /**
     * 除法
     * @param dividend
     * @param divisor 除数
     * @return
     */
    public static double divide(double dividend, double divisor){
        return divide(dividend, divisor, DEFAULT_SCALE);
    }

    /**
     * 提供四舍五入
     * @param value
     * @param newScale
     * @param roundingMode
     * @return
     */
    public static double round(double value, int newScale, int roundingMode){
        // Uses the exact binary value, so round(2.675, 2, BigDecimal.ROUND_HALF_UP) gives 2.67,
        // because 2.675 is stored slightly below itself.
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(newScale, roundingMode).doubleValue();
    }

    /**
     * 除法, 可以通过scale精确的设置后面的小数位数
     * @param dividend
     * @param divisor
     * @param scale 指定精确到小数点以后几位
     * @return
     */
    public static double divide(double dividend, double divisor, int scale){
        // A zero divisor is not checked here. BigDecimal.divide throws ArithmeticException for it.
        if (scale < 0)
        {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(dividend));
        BigDecimal b2 = new BigDecimal(Double.toString(divisor));
        // ROUND_DOWN truncates toward zero: 2/3 at scale 2 gives 0.66, and -2/3 gives -0.66.
        double result = b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
        return result;
    }

    /**
     * 提供小数四舍五入的格式化功能
     * @param value
     * @param minScale
     * @param maxScale
     * @return
     */
    public static String formatNumber(double value, int minScale, int maxScale){
        // Uses the default locale, including grouping and HALF_EVEN rounding. In an English
        // locale, 1234.5 with scales 2,2 gives "1,234.50".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(minScale);
        nf.setMaximumFractionDigits(maxScale);
        return nf.format(value);
    }

}
