/*
 * Small helpers that set up EditText and TextView widgets: a length limit, a gray text color, and
 * a seller tag chosen from the user's type.
 */
package com.pridatra.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.app.model.User;

/**
 * 输入框和文字标签的设置
 */
public class InputUtils {

    /** 商家用户的userType */
    private static final int USER_TYPE_SELLER = 2;

    private InputUtils() {

    }

    /**
     * 限制最多输入maxLength个字符，替换掉原有的过滤器
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        // LengthFilter counts chars, so a character outside the basic plane uses up two of
        // maxLength.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 失效状态的文字显示为灰色
     */
    public static void applyStyle(Activity activity, TextView textView) {
        textView.setTextColor(Color.GRAY);
    }

    /**
     * 商家用户显示"商家"标记，其他用户隐藏标记
     */
    public static void setUserTag(TextView tagView, User user) {
        // A null user hides the tag, the same as any userType other than 2.
        if (user != null && user.getUserType() == USER_TYPE_SELLER) {
            tagView.setText("商家");
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }
}
