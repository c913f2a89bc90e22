/*
 * Reports whether a click comes less than 800 ms after the previous call, so 300 ms later gives
 * true and 0 ms or 900 ms gives false; every call stores its own time in one static timestamp
 * shared by all callers.
 */
package com.pridatra.app.utils;

/**
 * 双击过滤器
 */
public class ClickFilter {
    private static long lastClickTime;   //记录上次点击的时间

    /**
     * 是否快速点击
     */
    public static boolean isFastClick() {
        boolean flag;
        long currentClickTime = System.currentTimeMillis();   //获取当前系统时间
        long clickInterval = (currentClickTime - lastClickTime);    //时间间隔
        if (0 < clickInterval && clickInterval < 800) {
            flag = true;
        } else {
            flag = false;
            lastClickTime = currentClickTime;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
}
