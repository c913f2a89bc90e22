/*
 * Shows a store's position on an AMap map and offers navigation to it through any app that handles
 * a geo URI. initData reads the store's coordinates from the intent extra. Each location fix then
 * places a store marker and moves the camera to the store, with the zoom chosen by getZoomLevel
 * from the straight-line distance between the user and the store. The MapView follows the
 * activity's lifecycle through the callbacks this class forwards to it.
 */
package com.pridatra.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.pridatra.app.R;
import com.pridatra.app.model.LocationDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreMapActivity extends BaseActivity implements AMap.OnMyLocationChangeListener {
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;

    /**
     * A zero in either coordinate is treated as no location, both in initData and in the navigate
     * tap.
     */
    private double latitude;
    private double longitude;
    private String aoiName;
    /**
     * Stays null when the extra is missing or a coordinate is zero, and then no marker is drawn.
     */
    private LatLng storeLatLng;
    private LocationDetails storeDetails;

    private AMap aMap;
    private MyLocationStyle locationStyle;
    /**
     * The latest fix from the map's own location layer, replaced on every change.
     */
    private LatLng myLatLng;
    @Override
    protected View inflateContentView() {
        return View.inflate(this, R.layout.activity_storemap, null);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("商家位置");
        tvMenu.setText("导航");
        // MapView needs the saved state passed to its own onCreate before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        locationStyle = new MyLocationStyle();
        // Location updates every 2000 ms; each update calls onMyLocationChange.
        locationStyle.interval(2 * 1000);
        locationStyle.myLocationType(1);
        aMap.setMyLocationStyle(locationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(false);   //去掉加减按钮
        uiSettings.setScrollGesturesEnabled(true);
    }

    @Override
    protected void initData() {
        // The "storeAddressInfo" extra must hold a LocationDetails; a missing extra leaves every
        // store field unset.
        storeDetails = (LocationDetails) getIntent().getSerializableExtra("storeAddressInfo");
        if(storeDetails != null){
            latitude = storeDetails.getLatitude();
            longitude = storeDetails.getLongitude();
            aoiName = storeDetails.getAoiName();
            if(latitude != 0 && longitude != 0){
                storeLatLng = new LatLng(latitude,longitude);
            }
        }
    }


    @Override
    public void onMyLocationChange(Location location) {
        myLatLng = new LatLng(location.getLatitude(),location.getLongitude());
        if (storeLatLng == null) {
            return;
        }
        aMap.addMarker(new MarkerOptions().position(storeLatLng));
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(storeLatLng, getZoomLevel(AMapUtils.calculateLineDistance(myLatLng, storeLatLng))));
    }

    /**
     * onResume, onPause, onSaveInstanceState and onDestroy are forwarded so the map's rendering
     * and state follow the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
                // Same zero check as in initData. If either coordinate is zero, the tap
                // does nothing.
                if(latitude != 0 && longitude != 0){
                    try {
                        // Builds a URI such as geo:31.2,121.5?q= followed by aoiName as it is;
                        // ActivityNotFoundException means no installed app handles it.
                        Uri mapUri = Uri.parse("geo:" + latitude + "," + longitude + "?q="+aoiName);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                        startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this,"请安装地图App以实现导航",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
    /**
     * 根据两点之间的距离算出地图缩放级别
     * @param distance 两点之间的距离
     * @return 缩放级别
     */
    private int getZoomLevel(float distance) {
        // Keys are distance bounds and values are zoom levels; larger bounds map to smaller zooms.
        Map<Integer, Integer> map = new HashMap<>();

        map.put(2, 20);
        map.put(5, 19);
        map.put(12, 18);
        map.put(25, 17);
        map.put(50, 16);
        map.put(100, 15);
        map.put(250, 14);
        map.put(500, 13);
        map.put(1000, 12);
        map.put(2000, 11);
        map.put(5000, 10);
        map.put(10000, 9);
        map.put(15000, 8);
        map.put(25000, 7);
        map.put(50000, 6);
        map.put(100000, 5);
        map.put(250000, 4);
        map.put(500000, 3);

        List<Integer> sortList = new ArrayList<Integer>();
        for (Integer distanceCode : map.keySet()) {
            sortList.add(distanceCode);
        }
        // HashMap iteration order is unspecified, so the keys are sorted to test the bounds from
        // the smallest up.
        Collections.sort(sortList);

        // Returned when a quarter of the distance exceeds every key.
        int result = 20;

        for (Integer key : sortList) {
            // The first key at or above a quarter of the distance wins. Example: a distance of
            // 1000 gives 250, which matches key 250 and zoom 14; a distance of 8 gives 2 and zoom
            // 20.
            if (distance / 4 <= key) {
                result = map.get(key);
                break;
            }
        }
        return result;
    }
}
