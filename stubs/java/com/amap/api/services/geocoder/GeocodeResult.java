// Stand-in for com.amap.api.services.geocoder.GeocodeResult (AMap search SDK). Only named by
// GeocodeSearch.OnGeocodeSearchListener: the app runs no forward geocode, so none is ever made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
