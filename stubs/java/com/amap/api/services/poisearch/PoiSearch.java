// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK). The only place this
// stand-in knows is the configured location (LocationSetting): searchPOIAsyn() answers, on the main
// looper, with that place when it lies inside the search bound and matches the keyword, on the
// first page; otherwise with an empty list. Result code 1000 is AMap's success code.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called here, because the stub has no searchPOIIdAsyn(), the AMap call that answers
         * through this method.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private String query;
        /**
         * Stored but never read, so no category filter applies, unlike AMap, which matches POIs
         * against the given types.
         */
        private String category;
        private String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category) {
            this(query, category, "");
        }

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /**
     * Only the circle form exists here, while AMap's SearchBound also takes a rectangle or a
     * polygon and a distance-sort flag.
     */
    public static class SearchBound {

        private LatLonPoint center;
        private int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        // Pages are counted from 1 (0 is taken as 1); the single place sits on the first page.
        if (query == null || query.pageNum > 1 || query.pageSize <= 0) {
            return pois;
        }
        double lat = LocationSetting.latitude();
        double lon = LocationSetting.longitude();
        if (bound != null && bound.center != null) {
            float distance = AMapUtils.calculateLineDistance(
                    new LatLng(bound.center.getLatitude(), bound.center.getLongitude()), new LatLng(lat, lon));
            if (distance > bound.radiusInMeters) {
                return pois;
            }
        }
        String title = LocationSetting.aoiName();
        if (title.length() == 0) {
            title = LocationSetting.address();
        }
        String city = LocationSetting.city();
        if (query.city != null && query.city.length() > 0 && city.length() > 0 && !city.contains(query.city)
                && !query.city.contains(city)) {
            return pois;
        }
        String keyword = query.query == null ? "" : query.query.trim();
        if (keyword.length() > 0 && !title.contains(keyword) && !LocationSetting.address().contains(keyword)) {
            return pois;
        }
        // The snippet is the street, or the whole address when only that is known.
        String snippet = LocationSetting.street().length() > 0 ? LocationSetting.street() : LocationSetting.address();
        // The result holds at most this one item, with a fixed id, whatever the page size, while
        // AMap returns up to pageSize real POIs.
        PoiItem item = new PoiItem("configured", new LatLonPoint(lat, lon), title, snippet);
        item.setProvinceName(LocationSetting.province());
        item.setCityName(city);
        item.setAdName(LocationSetting.district());
        pois.add(item);
        return pois;
    }
}
