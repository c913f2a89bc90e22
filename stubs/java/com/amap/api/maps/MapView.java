// Stand-in for com.amap.api.maps.MapView (AMap map SDK): the map widget. It draws no tiles; it owns
// the AMap controller and passes the activity lifecycle on to it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
        map.onResume();
    }

    public void onPause() {
        map.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.onDestroy();
    }
}
