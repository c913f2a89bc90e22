package com.pridatra.app.fragment;

import android.os.Bundle;

/**
 * 具有返回值的请求的结果监听器
 */
public interface ResultListener {

    /**
     * 具有返回值的请求的结果的与处理
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        数据
     */
    void onResult(int requestCode, int resultCode, Bundle data);
}
