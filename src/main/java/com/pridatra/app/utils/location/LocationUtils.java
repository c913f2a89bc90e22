/*
 * Static helpers around the AMap location and POI search libraries. Two methods start asynchronous
 * work: a nearby POI search and a single high-accuracy location fix. Neither returns a result
 * directly; results reach the caller only through the listener it supplies. The other two methods
 * only read LocationDetails values: one decides whether the location has meaningfully changed, and
 * one extracts the AOI name with an empty-string fallback.
 */
package com.pridatra.app.utils.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.utils.DistanceUtil;

public class LocationUtils {
	
	/**
	 * 设置搜索
	 */
	public static void searchNearbyPois(Context context,int pageSize,int pageNum,LatLonPoint pos,PoiSearch.OnPoiSearchListener mListener){
		PoiSearch.Query mQuery;
		// The query has empty keyword and type strings, so the search is narrowed only by the 2000
		// m circular bound around pos set below.
		mQuery = new PoiSearch.Query("", "");
		mQuery.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
		mQuery.setPageNum(pageNum);// 设置查询页码
		PoiSearch poiSearch=new PoiSearch(context, mQuery);
		poiSearch.setOnPoiSearchListener(mListener);
		poiSearch.setBound(new PoiSearch.SearchBound(pos, 2000));// 设置搜索区域为以pos点为圆心，其周围2000米范围
		// Returns at once, and each page of results is delivered to mListener. pageSize and
		// pageNum are passed through without checks.
		poiSearch.searchPOIAsyn();
	}
	
	/**
	 * 请求单次定位
	 */
	public static void requestSingleLocation(Context context,AMapLocationListener listener) {
		// A new client is created on every call and no reference is kept, so nothing here can stop
		// or reuse it later.
		AMapLocationClient locationClient ;
		locationClient = new AMapLocationClient(context);
			locationClient.setLocationListener(listener);
			AMapLocationClientOption clientOption = new AMapLocationClientOption();
			// 设置定位模式：高精度模式
			clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// Asks for one fix rather than continuous updates.
		clientOption.setOnceLocation(true);

			// 设置如果当前定位不是最新定位，是否需要强制等到最新定位数据
		clientOption.setOnceLocationLatest(true);
		// Network timeout of 20,000 ms (20 * 1000).
		clientOption.setHttpTimeOut(20*1000);
			locationClient.setLocationOption(clientOption);

		// 异步获取定位结果
		locationClient.startLocation();
	}

	/**
	 * 比较位置是否发生了变化
	 */
	public static boolean isLocationChanged(LocationDetails old,LocationDetails locationDetails) {
		// Gives false when old is null or either address is empty, even if the coordinates differ.
		// Once old has a non-empty address, locationDetails is dereferenced, so it must be
		// non-null then.
		boolean diff = false;
		if (old != null && !TextUtils.isEmpty(old.getAddrStr()) && !TextUtils.isEmpty(locationDetails.getAddrStr()) && !locationDetails.getAddrStr().equals(old.getAddrStr())) {
			LatLng oldLatLng = new LatLng(old.getLatitude(), old.getLongitude());
			LatLng newLatLng = new LatLng(locationDetails.getLatitude(), locationDetails.getLongitude());
			float distance = DistanceUtil.getInstance().calculateDistance(oldLatLng, newLatLng);
			// The threshold is 10 * 1000 in whatever unit calculateDistance returns. Example,
			// assuming metres: different addresses 8 km apart gives 8000 <= 10000, so false; 12 km
			// apart gives true.
			if (distance > 10 * 1000) {
				diff = true;
			}
		}
		return diff;
	}

	/**
	 * 获取位置的AOI名称，获取失败时返回空串
	 */
	public static String getAoiNameOrEmpty(LocationDetails locationDetails){
		// Starts empty and is returned unchanged for a null argument.
		String aoiName = "";
		if (locationDetails == null) {
			return aoiName;
		}
		locationDetails.getAddrStr();
		locationDetails.getProvince();
		locationDetails.getCity();
		locationDetails.getDistrict();
		// Any exception from getAoiName yields the empty string instead of propagating. A null
		// returned by getAoiName is passed through as it is.
		try {
			aoiName = locationDetails.getAoiName();
		} catch (Exception e) {
			aoiName = "";
		}
		return aoiName;
	}

}
