/*
 * Decides whether a user is signed in from the stored login record and token, and ends the session
 * on logout. isLoggedIn builds on getLoginUser, which parses the stored JSON again on each call.
 */
package com.pridatra.app.utils;

import com.alibaba.fastjson.JSON;
import com.pridatra.app.activity.stack.ActivityStack;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.ActivityBase;

public class LoginUtils {

    // 重置网络请求管理器
    public static void resetHttpClient() {
        HttpRequestManager.getInstance().reset();
    }

    // 退出登录
    public static void logout() {
        // 通知服务端，本次登出
        new ApiRequest(null).sendWithParams("v1.0/auth/logout", true, new String[]{""});
        // The logout request is started before pages close and the stored user data is cleared.
        ActivityStack.getInstance().finishAllActivities();// 关闭所有页面
        ActivityBase.clearUserData();// 清除缓存
    }

    // 判断是否已登录
    public static boolean isLoggedIn() {
        LoginUser user = getLoginUser();
        // 先判user
        if (user == null || user.getUser() == null) {
            return false;
        }
        // Being logged in needs both a non-empty stored password and a non-empty "tokenID" entry;
        // if either is missing, the user counts as logged out.
        return !(StringUtils.isEmpty(user.getUser().getPwd())
                || StringUtils.isEmpty( FileUtils.getString( "tokenID" )) );
    }

    // 获取当前用户
    public static LoginUser getLoginUser() {
        LoginUser loginuser;
        String sUser = FileUtils.getString("loginUser");
        if(StringUtils.isEmpty(sUser)) {
            loginuser = null;
        } else {
            try {
                loginuser = JSON.parseObject(sUser, LoginUser.class);
            } catch (Exception e) {
                // A parse failure is reported and then handled like having no stored user, so
                // callers only need a null check.
                BuglyReporter.report(new Throwable(e.getMessage()));
                loginuser = null;
            }
        }
        return loginuser;
    }

}
