/*
 * Lets the user pick a location on an AMap map and hands it back to the calling screen. initData
 * reads an optional starting LocationDetails from the intent extra "local". Each location fix and
 * each finished camera move starts an async nearby POI search around that point. Keyword searches
 * from the search view are bounded by the starting location or by the last camera centre.
 * onPoiSearched fills the adapter and, while nothing is selected, picks the first result; list
 * taps replace selectedLocation. The menu button opens a confirm dialog that, when the coordinates
 * are valid, returns RESULT_OK with the extra "locationResult" and finishes.
 */
package com.pridatra.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pridatra.app.R;
import com.pridatra.app.adapter.BaseListAdapter;
import com.pridatra.app.adapter.LocationAdapter;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.ui.customeview.MySearchView;
import com.pridatra.app.utils.LocationUtils;
import com.pridatra.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图选择地址信息
 */
public class SearchMapActivity extends BaseActivity
        implements AMap.OnCameraChangeListener, AMap.OnMyLocationChangeListener,
        PoiSearch.OnPoiSearchListener, BaseListAdapter.OnItemClickListener,
        MySearchView.OnSearchViewActionListener {

	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_menu)
	TextView tvMenu;
	@BindView(R.id.mapView)
	MapView mapView;

	@BindView(R.id.rv_view)
	RecyclerView rvView;
	@BindView(R.id.mySearchView)
	MySearchView mySearchView;

	private AMap aMap;
	private MyLocationStyle myLocationStyle;
	private LocationAdapter poiAdapter;

	private LocationDetails initLocation;    //进入地图时传入的位置对象
	private LocationDetails selectedLocation;  //当前选择的位置对象
	/**
	 * Zero means no camera move has finished yet; searchPoi treats a zero coordinate from
	 * initLocation as unset and falls back to these values.
	 */
	private double lastLatitude = 0;    //地图视图焦点最近一次的位置
	private double lastLongitude = 0;

	@Override
	protected View inflateContentView() {
		return View.inflate(this, R.layout.activity_searchmap, null);
	}

	@Override
	protected void initViews(@Nullable Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mySearchView.setDoneBtnVisibility(View.GONE);
		mySearchView.setSearchInputViewBG(R.color.white);

		// It must run before getMap, and the lifecycle overrides below forward onResume, onPause,
		// onSaveInstanceState and onDestroy to the same MapView.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		aMap = mapView.getMap();
		myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		myLocationStyle.interval(2000);// 定位间隔2000ms
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
		aMap.setMyLocationStyle(myLocationStyle);// 定位蓝点样式
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
		aMap.setOnMyLocationChangeListener(this);    //定位位置改变监听
		aMap.setOnCameraChangeListener(this);      //地图视图焦点监听

		//地图缩放级别
		aMap.animateCamera(CameraUpdateFactory.zoomTo(17));

		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(true);// 显示默认的定位按钮
		uiSettings.setZoomGesturesEnabled(true);// 触屏缩放手势
		uiSettings.setZoomControlsEnabled(false);// 放大缩小按钮
		uiSettings.setScrollGesturesEnabled(true);    //	设置地图是否可以通过手势移动。

		rvView.setLayoutManager(new LinearLayoutManager(this));
		mySearchView.setOnSearchViewActionListener(this);
	}

	@Override
	protected void initData() {
		tvTitle.setText("选择地址");
		tvMenu.setText("确定");

		initLocation = (LocationDetails) getIntent().getSerializableExtra("local");
		// The selection starts as the passed location, so when one is given, onPoiSearched never
		// auto-selects the first POI.
		selectedLocation = initLocation;

		poiAdapter = new LocationAdapter(this);
		// onItemClick assumes that a non-null initLocation fills row 0 ahead of the POI rows.
		poiAdapter.setLocation(initLocation);
		poiAdapter.setOnItemClickListener(this);
		rvView.setAdapter(poiAdapter);

	}

	/**
	 * With the 2000 ms interval set in initViews, this runs on every fix, so the nearby list is
	 * re-queried and replaced again and again while the screen is open.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		//根据地理位置查询兴趣点
		searchNearby(location.getLatitude(), location.getLongitude());

	}

	//根据关键字搜索周边
	private void searchPoi(String keyword) {
		// With no initial location, the city stays empty and the centre comes wholly from the last
		// camera target.
		String city = "";
		double lat = 0;
		double lon = 0;
		if (initLocation != null) {
			city = initLocation.getCity();
			lat = initLocation.getLatitude();
			lon = initLocation.getLongitude();
		}

		// The type argument is empty, so only the keyword and the optional city filter the query
		// before the circular bound is applied.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);//设置查询页码

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);

		//设置周边搜索的中心点以及半径
		lat = lat == 0 ? lastLatitude : lat;
		lon = lon == 0 ? lastLongitude : lon;
		// Each coordinate is checked on its own: with no initLocation and the camera settled at
		// (31.2, 121.5), the search is a 2000 m circle around (31.2, 121.5).
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 2000));
		poiSearch.searchPOIAsyn();
	}

	//根据地理位置搜索周围信息
	private void searchNearby(double lat, double lon) {
		// The keyword is empty and the second argument is a fixed category code, so the results
		// depend only on that category and the 2000 m circle around (lat, lon).
		PoiSearch.Query query = new PoiSearch.Query("", "170000");
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);//设置查询页码
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		//设置周边搜索的中心点以及半径
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 2000));
		// Results arrive later in onPoiSearched, and each callback replaces the list, so when
		// searches overlap the last one to return wins.
		poiSearch.searchPOIAsyn();

	}

	//获取查询周围信息回调方法
	@Override
	public void onPoiSearched(PoiResult poiResult, int i) {
		// On a failed or null result, the current list and selection stay as they are.
		if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null) {
			return;
		}
		ArrayList<PoiItem> list = poiResult.getPois();
		// This replaces the adapter contents with up to 20 items; the list may be null.
		poiAdapter.setData(list);

		//如果第一次选择默认选中第一条数据
		if (selectedLocation == null && list != null && list.size() != 0) {
			// This case is reached only when no initial location was passed and nothing has been
			// tapped yet.
			setSelectedPoi(list.get(0));
		}
	}

	//获取查询兴趣点回调方法
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// The settled centre starts a nearby search and also becomes the fallback centre for
		// keyword searches.
		lastLatitude = cameraPosition.target.latitude;
		lastLongitude = cameraPosition.target.longitude;
		//根据地理位置、地图当前视图焦点查询兴趣点
		searchNearby(lastLatitude, lastLongitude);
	}

	@OnClick({R.id.iv_back, R.id.tv_menu})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.tv_menu:
				//弹出对话框 显示定位信息
				showConfirmDialog();
				break;
		}
	}

	@Override
	public void onSearchAction(int action, String searchContent) {
		switch (action) {
			// Only action 1 is handled; any other action code is ignored.
			case 1:
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden so the results list is visible before the async search
				// returns.
				imm.hideSoftInputFromWindow(mySearchView.getEditView().getWindowToken(), 0);
				searchPoi(searchContent);
				break;
		}

	}

	@Override
	public void onItemClick(View view, List data, int position) {
		if (initLocation != null) { //传入了地址数据
			// When initLocation exists, POI rows are shifted by one: tapping row 3 selects
			// data.get(2), and tapping row 0 reselects initLocation.
			if (position == 0) {
				selectedLocation = initLocation;
				return;
			}
			position--;
		}

		PoiItem model = (PoiItem) data.get(position);
		setSelectedPoi(model);

	}

	//设置选中项
	private void setSelectedPoi(PoiItem model) {
		// A new object is built rather than the current one edited, so initLocation, which
		// selectedLocation may reference, is never altered. The address joins province, city,
		// district and snippet with no separators.
		selectedLocation = new LocationDetails();
		selectedLocation.setAddrStr(model.getProvinceName() + model.getCityName() + model.getAdName() + model.getSnippet());
		selectedLocation.setLatitude(model.getLatLonPoint().getLatitude());
		selectedLocation.setLongitude(model.getLatLonPoint().getLongitude());
		selectedLocation.setCity(model.getCityName());
		selectedLocation.setDistrict(model.getAdName());
		selectedLocation.setProvince(model.getProvinceName());
		selectedLocation.setAoiName(model.getTitle());
	}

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

	/***
	 * 显示确认定位对话框
	 */
	private void showConfirmDialog() {
		final Intent intent = new Intent();
		String msg = "位置信息获取失败。";    //默认无定位信息提示
		boolean hasLocation = false;

		// A point with valid coordinates but an empty address is still returned; only the message
		// differs.
		if (selectedLocation != null
				&& LocationUtils.isValidLatitude(selectedLocation.latitude)
				&& LocationUtils.isValidLongitude(selectedLocation.longitude)) {
			hasLocation = true;
			msg = "您选择的位置信息为：" + selectedLocation.getAddrStr() + "。";
			if (StringUtils.isEmpty(selectedLocation.getAddrStr())) {
				msg = "获取您的位置坐标信息，但是未解析出具体的地理位置。";
			}
		} else {
			hasLocation = false;
		}

		// Only the flag is captured here; selectedLocation is read when the button is pressed.
		final boolean finalHasLocation = hasLocation;
		DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case AlertDialog.BUTTON_POSITIVE:
						// Confirming without a location still closes the screen, but it sets no
						// result.
						if (finalHasLocation) {
							intent.putExtra("locationResult", selectedLocation);
							setResult(RESULT_OK, intent); //RESULT_OK为Activity系统常量，状态码为-1
							finish();
						} else {
							finish();
						}
						dialog.dismiss();
						break;

					// Cancel only closes the dialog and leaves the map open for another choice.
					case AlertDialog.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
				}

			}
		};

		AlertDialog mAlertDialog = new android.support.v7.app.AlertDialog.Builder(this)
				.setTitle(R.string.tips)
				.setMessage(msg)
				.setPositiveButton(getString(R.string.sure), itemClickListener)
				.setNegativeButton(getString(R.string.cancel), itemClickListener)
				.create();
		//touch外面不关闭
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();
	}

}
