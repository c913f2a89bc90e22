/*
 * Decimal arithmetic on doubles. Each operand goes through Double.toString into a BigDecimal, so
 * values such as 0.1 enter as their short decimal form rather than their binary expansion. The
 * result is converted back to double. The group also holds cents-to-yuan conversion, two-decimal
 * text and a great-circle distance.
 */
package com.pridatra.app.utils;

import java.math.BigDecimal;

/**
 * This class contains a list of highly functional functions that are not present in the basic class {@link Math}.
 */
public class DoubleMath {
    /**
     * Decimal places used by the two-argument divide.
     */
    private static final int DEFAULT_SCALE = 2;
    /**
     * Earth radius in kilometres. distance multiplies by 1000 to give metres.
     */
    private static final double EARTH_RADIUS = 6371.393;

    private DoubleMath(){

    }

    /**
     * 提供精确的加法运算
     */
    public static double add(double v1, double v2){
        // Using Double.toString makes add(0.1, 0.2) return 0.3, not 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double result = b1.add(b2).doubleValue();
        return result;
    }

    /**
     * 提供精确的减法运算
     * @param v1
     * @param v2
     * @return 两个参数的差
     */
    public static double subtract(double v1, double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double result = b1.subtract(b2).doubleValue();
        return result;
    }

    /**
     * 提供精确的乘法运算
     */
    public static double multiply(double v1, double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double result = b1.multiply(b2).doubleValue();
        return result;
    }


    /**
     * 除法
     * @param dividend
     * @param divisor 除数
     * @return
     */
    public static double divide(double dividend, double divisor){
        // Keeps 2 places and truncates, so divide(10, 3) gives 3.33 and divide(2, 3) gives 0.66.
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
        // Going through the decimal string makes round(2.675, 2, BigDecimal.ROUND_HALF_UP) give
        // 2.68. The raw binary value of 2.675 is slightly below it and would round to 2.67.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        return bigDecimal.setScale(newScale, roundingMode).doubleValue();
    }

    /**
     * 元转分（取整）
     */
    public static long toCents(double dollar){
        // 12.345 becomes 1234.5 and rounds half up to 1235 cents.
        BigDecimal cents=new BigDecimal(Double.toString(dollar)).multiply(new BigDecimal("100"));
        cents=cents.setScale(0,BigDecimal.ROUND_HALF_UP);
        return cents.longValue();
    }

    /**
     * 分转元
     */
    public static double fromCents(long cent){
        // Exactly two places, so 1234 cents gives 12.34 and 5 cents gives 0.05.
        BigDecimal dollar= new BigDecimal(Long.toString(cent)).divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
        return dollar.doubleValue();
    }

    /**
     * 提供只保留第二位小数点的功能
     * @param value
     * @return 返回只保留第二位小数点的数值
     */
    public static String formatTwoDecimals(double value){
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format("%.2f", value);
    }

    /**
     * 两个坐标的距离，单位m
     */
    public static  double distance(double lat1, double lng1, double lat2,double lng2){
        // Haversine formula on a sphere. Two points one degree of latitude apart come out near
        // 111202 m.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double latDelta = toRadians(lat1) - toRadians(lat2);
        double lngDelta = toRadians(lng1) - toRadians(lng2);

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDelta/2),2) +
                Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(lngDelta/2),2)));
        // Rounds to whole metres before returning.
        s = Math.round(s * EARTH_RADIUS * 1000);
        return s;
    }
    public static double toRadians(double d){
        return d * Math.PI / 180;
    }

    /**
     * 除法
     * @param dividend
     * @param divisor 除数
     * @param scale 指定精确到小数点以后几位
     * @return
     */
    public static double divide(double dividend, double divisor, int scale){
        // A negative scale is rejected here. A zero divisor makes BigDecimal.divide throw
        // ArithmeticException.
        if (scale < 0)
        {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(dividend));
        BigDecimal b2 = new BigDecimal(Double.toString(divisor));
        // Truncates toward zero, the same way as FloatMath.divide.
        double result = b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
        return result;
    }

    /**
     * roundingMode takes one of the BigDecimal.ROUND_* int constants, and an unknown value makes
     * setScale or divide throw IllegalArgumentException.
     */
    public static double divide(double dividend, double divisor, int scale, int roundingMode){
        if (scale < 0)
        {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(dividend));
        BigDecimal b2 = new BigDecimal(Double.toString(divisor));
        double result = b1.divide(b2, scale, roundingMode).doubleValue();
        return result;
    }

}
