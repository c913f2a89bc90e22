/*
 * Formats distances in meters as text and measures the straight-line distance between two LatLng
 * points with AMapUtils.
 */
package com.pridatra.app.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class DistanceUtil {

	private static DistanceUtil instance;

	private DistanceUtil() {

	}

	public static DistanceUtil getInstance() {
		if (instance == null) {
			synchronized (DistanceUtil.class) {
				instance = new DistanceUtil();
			}
		}
		return instance;
	}

	public String formatDistance(double distance){
		String des = null;
		// Below 1000 shows whole meters, otherwise whole kilometers truncated (1999 becomes 1km);
		// the last branch is reached only by NaN.
		if (distance<1000){
			des = ((int)distance) + "m";
		}else if (distance >= 1000){
			des = ((int)(distance/1000)) + "km";
		}else {
			des = "千里之外";
		}

		return des;
	}

	public float calculateDistance(LatLng latLng1, LatLng latLng2){
		float distance = 0;
		// A null point yields 0.
		if (latLng1!=null && latLng2!=null) {
			distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
		}
		return distance;
	}
}
