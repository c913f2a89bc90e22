/*
 * Shows the map screen by placing the BAIDU_MAP_VIEW fragment in the map layout's container on
 * creation, and defines two key strings for the location result and map config.
 */
package com.pridatra.app.ui;

import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;

/**  显示地图组装、地图展示、定位功能的activity */
public class ActivityMap extends ActivityBase{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_map);
        addFragment(createFragment(Constants.FRAGMENT_IDS.BAIDU_MAP_VIEW), R.id.activityBaiduMapContainer, false, false);
    }

    /**定位结果对象  	 */
    public static final String LOCATION_RESULT = "locationResult";
    /**百度地图配置对象  */
    public static final String BAIDU_MAP_CONFIG = "baiduMapConfig";

}
