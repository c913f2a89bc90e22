/*
 * Reads device build fields, builds an avatar upload path for the logged-in user, and restores a
 * LoginUser from the JSON stored under the loginUser key through FileUtils.
 */
package com.pridatra.app.utils;

import com.alibaba.fastjson.JSON;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.ui.FragmentBase;

public class DeviceInfoUtil {

    /**
     * get methodes to read device information:
     */

    /**
     * 生成头像路径
     * @return  路径格式：  id/时间戳
     */
    public static String getAvatarPath() {
        String path = null;
        // Null unless FragmentBase reports a logged-in user with a dmId above 0; otherwise the
        // path is the dmId, a slash and a generated file name ending in .jpeg.
        if (FragmentBase.getLoginUser()!=null && FragmentBase.getLoginUser().getUser()!=null && FragmentBase.getLoginUser().getUser().getDmId()>0) {
            path = FragmentBase.getLoginUser().getUser().getDmId()+"/"+ StringUtils.createFileName() +".jpeg";
        }
        return path;
    }

    /**
     * 读取手机Sdk Version代号
     */
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 读取手机系统版本代号
     */
    public static String getAndroidCodename() {
        return android.os.Build.VERSION.CODENAME;
    }

    /**
     * 读取手机生产商
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }



    public static LoginUser getLoginUser() {
        String userJson = FileUtils.getString("loginUser");
        LoginUser user = null;
        // An empty or missing stored string gives null without a parse attempt.
        if (!StringUtils.isEmpty(userJson)) {
            user = JSON.parseObject(userJson,LoginUser.class);
        }
        return user;
    }
}
