/*
 * Turns a raw response string into a ResObj, then replaces its data with typed objects chosen per
 * route. parseResponse parses the envelope, falls back to an empty ResObj on failure, and passes
 * it to applyDataType, which looks the URL up in a static table that RouteRegistry fills once at
 * class load.
 */
package com.pridatra.app.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.BaseBean;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.utils.JsonUtil;

import java.util.HashMap;

public class ResponseParser  {

    public static final int TYPE_OBJECT = 1; // data {} 类型的数据
    public static final int TYPE_ARRAY = 2; // data [] 类型的数据

    /**
     * Maps a route key to a two-element array: index 0 an Integer, TYPE_OBJECT or TYPE_ARRAY;
     * index 1 a Class or null; applyDataType casts both without checks.
     */
    private static HashMap<String, Object[]> RESPONSE_TYPES = new HashMap<String, Object[]>();

    static {
        RouteRegistry.registerRoutes(RESPONSE_TYPES);
    }

    /**
     * 解析response
     *
     * @param url
     * @param responseStr
     * @return 成功或者失败返回的ResObj对象
     */
    public static ResObj parseResponse(String url, String responseStr) {
        ResObj resObj = null;
        try {
            resObj = JsonUtil.parseJson(responseStr, ResObj.class);
        } catch (Exception e) {
            Logger.e("数据解析异常: url = "+url+",data = "+responseStr);
            BuglyReporter.report(new Throwable("数据解析异常: url = "+url+",data = "+responseStr));
        }

        if (resObj == null) {
            resObj = new ResObj(); // 保证返回值不为空
        }

        resObj = applyDataType(url, resObj);

        return resObj;
    }

    private static ResObj applyDataType(String url, ResObj resObj) {
        String primaryKey = "";
        // For example 'v1.0/config/getPayList?userType=1' gives the key 'v1.0/config/getPayList'.
        if (url.contains("?")) {
            primaryKey = url.split("\\?")[0];
        } else {
            primaryKey = url;
        }

        // Any URL containing the v1.0 getUser path, whatever surrounds it, maps to the bare
        // USER_GET key.
        if (primaryKey.contains(ApiUrls.USER_GET)) {
            primaryKey = ApiUrls.USER_GET;
        }

        Object[] type = RESPONSE_TYPES.get(primaryKey); // 获取response对应的类型

        // Routes absent from the table return their data untouched.
        if (type != null) {
            Object object = resObj.getData();

            String dataString = null;

            if (object != null) {
                dataString = JSON.toJSONString(object); // 先将对象转换成String
            }

            Integer dataType = (Integer) type[0];

            if (!TextUtils.isEmpty(dataString)) {
                // Only a direct BaseBean subclass matches, since just the immediate superclass
                // name is compared; deeper descendants take the fastjson branch.
                if (type[1] != null && ((Class)type[1]).getSuperclass().getName().equals(BaseBean.class.getName())) {
                    Class clazz = (Class) type[1];

                    // An empty array '[]' keeps the data as first parsed.
                    if (!TextUtils.isEmpty(dataString) && !dataString.equals("[]")) {
                        if (TYPE_OBJECT == dataType) {
                            resObj.setData(BaseBean.setObject(clazz, dataString));
                        } else {
                            resObj.setData(BaseBean.setObjectList(clazz, dataString));
                        }
                    }
                } else {
                    // 再将String转换成具体class对象
                    Class clazz = (Class) type[1];

                    if (clazz == null) {
                        // With no registered class, data becomes a String for objects or a list of
                        // String for arrays.
                        clazz = String.class; // 默认为String
                    }

                    if (!TextUtils.isEmpty(dataString)) {
                        if (TYPE_OBJECT == dataType) {
                            resObj.setData(JSON.parseObject(dataString, clazz));
                        } else {
                            resObj.setData(JSON.parseArray(dataString, clazz));
                        }
                    }
                }
            }
        }

        return resObj;
    }
}
