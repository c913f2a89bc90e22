/*
 * Drives the supermarket search screen, which has a panel of hot keywords and recent searches, a
 * paged pull-to-refresh result grid and an empty-result notice. Every request goes out through
 * httpClient and comes back in onResponse or onError. Those methods tell requests apart by URL
 * substring. They use the shared pageIndex and isRefreshing fields to decide whether to replace or
 * append results and which spinner to stop. Hot keywords and history are read from CacheManager2
 * at start, and history is written back after search responses that carry data. onCreate must
 * build views and adapters before listeners, data loading and history loading use them.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.CczxidBean;
import com.pridatra.app.supermaket.model.HotSearchBean;
import com.pridatra.app.supermaket.model.ListBean;
import com.pridatra.app.supermaket.model.ProductBean;
import com.pridatra.app.supermaket.model.ProductDetailBean;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.adapter.BaseListAdapter;
import com.pridatra.app.supermaket.ui.adapter.ProductAdapter;
import com.pridatra.app.supermaket.ui.adapter.ViewHolder;
import com.pridatra.app.supermaket.ui.view.ShowSelectPopup;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.AutoSizeGridView;
import com.pridatra.app.wigdet.AutoSizeListView;
import com.pridatra.app.wigdet.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 超市搜索页面
 */
public class ActivitySMSearch extends ActivityBaseCompat {

    private TitleView titleView; // 头部搜索视图
    private com.pridatra.app.supermaket.ui.view.ShowSelectPopup addToCartPopup; // 加入购物车的popup
    private ScrollView searchScrollView; // 搜索页面容器视图
    private XRefreshView xRefreshView;
    private AutoSizeGridView mentionGridView; // 提示视图
    private GridView resultGridView; // 搜索结果视图
    private AutoSizeListView historyListView; // 历史搜索条目视图
    private HotSearchAdapter hotSearchAdapter; // 热门搜索
    private HistoryAdapter historyAdapter; // 历史搜索
    private ProductAdapter resultAdapter; // 搜索结果
    private EditText searchEditText; // 搜索框
    /**
     * Each of these lists is handed to its adapter in initViews. loadHotSearch and loadHistory may
     * replace hotSearchList and historyList with cached lists and push them through setData.
     */
    private ArrayList<HotSearchBean> hotSearchList = new ArrayList<HotSearchBean>();
    private ArrayList<ProductBean> productList = new ArrayList<ProductBean>();
    private ArrayList<String> historyList = new ArrayList<String>();
    private com.pridatra.app.supermaket.model.CczxidBean selectedCczxid;
    private ProductBean selectedProduct;

    private ProductDetailBean productDetail;
    /**
     * True when the pending search fetches a first page (a new search or a pull-to-refresh) and
     * false for a load-more. Responses use it to choose between replacing and appending and to
     * pick which spinner to stop.
     */
    private boolean isRefreshing;
    /**
     * Paging starts at 1. pageSize also serves to detect the last page in onLoadMore.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * The last non-empty keyword sent. Refresh and load-more reuse it, and saveSearchHistory
     * records it.
     */
    private String searchKeyword;
    private ApiRequest httpClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.enableTranslucentStatus(this, R.color.title_color_grey_sm);
        setContentView(R.layout.activity_super_market_search);

        initViews();
        httpClient = new ApiRequest(this);
        bindListeners();
        initData();
        loadHistory();
    }

    // 获取历史搜索记录
    private void loadHistory() {
        // Only a cached List replaces the empty default; anything else leaves it in place. The
        // history block stays hidden while the list is empty.
        Object o = CacheManager2.getInstance().get(getResources().getString(R.string.sql_supermarket_search_loc_file));
        if(o != null && o instanceof List){
            historyList = (ArrayList<String>) o;
        }
        historyAdapter.setData(historyList);

        if(historyList.size() == 0){
            findViewById(R.id.ll_history_search).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_history_search).setVisibility(View.VISIBLE);
        }
    }

    // 加载数据
    private void initData() {
        // Cached keywords show at once. The request then replaces them when its response arrives.
        loadHotSearch();
        requestHotList();
    }

    // 获取热门搜索产品
    private void requestHotList() {
        showLoading();
        // onResponse recognises the reply by the supermarketGoodsHotList path.
        httpClient.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", "search/supermarketGoodsHotList", true, new String[0]);
    }

    // 获取缓存的热门搜索推荐
    private void loadHotSearch() {
        Object o = CacheManager2.getInstance().get(getResources().getString(R.string.sql_supermarket_search_hot_file));
        if(o != null && o instanceof List){
            hotSearchList = (ArrayList<HotSearchBean>) o;
        }
        hotSearchAdapter.setData(hotSearchList);
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    private void bindListeners() {
        // 返回上级页面
        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While results or the empty notice are visible, back returns to the keyword and
                // history panel and clears the box instead of leaving. onKeyDown applies the same
                // rule to the hardware back key.
                if(xRefreshView.getVisibility() == View.VISIBLE || findViewById(R.id.ll_empty_mention).getVisibility() == View.VISIBLE){
                    xRefreshView.setVisibility(View.GONE);
                    findViewById(R.id.ll_empty_mention).setVisibility(View.GONE);
                    searchScrollView.setVisibility(View.VISIBLE);
                    searchEditText.setText("");
                }else{
                    finish();
                }
            }
        });
        // 搜索
        titleView.setRight("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every search the user triggers starts again from page 1 in refresh mode.
                resetSearchState();
                searchProducts(searchEditText.getText().toString().trim());
            }
        }, R.color.edit_search_right_txt_color);
        // 点击历史搜索项目直接搜索商品
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetSearchState();
                searchEditText.setText(historyList.get(position));
                searchProducts(searchEditText.getText().toString().trim());
            }
        });
        // 搜索热门产品
        mentionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetSearchState();
                // Relies on hotSearchList having the adapter's order. onResponse keeps them in
                // step by refilling hotSearchList from the same list it hands to the adapter.
                searchEditText.setText(hotSearchList.get(position).getKeyword());
                searchProducts(searchEditText.getText().toString().trim());
            }
        });
        // 点击商品条目获取详细信息
        resultGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                onProductClick(productList.get(position));
            }
        });
        // 刷新、加载更多
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the stored keyword from page 1 and replaces the results.
                isRefreshing = true;
                pageIndex = 1;
                // 搜索商品
                searchProducts(searchKeyword);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshing = false;
                // A full last page means more may follow. With pageSize 10, 20 loaded items
                // request page 3. With 23 items, 23 % 10 = 3, so paging ends with a toast and the
                // spinner stops after 600 ms.
                if (productList.size() % pageSize != 0) { //根据limit判断是否还有更多数据加载
                    TipManager.getInstance().showToast(ActivitySMSearch.this, "没有更多了");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            xRefreshView.stopLoadMore();
                        }
                    }, 600);
                } else {
                    pageIndex++;
                    // 搜索商品
                    searchProducts(searchKeyword);
                }
            }
        });
    }

    /**
     * Resets paging to a first-page refresh and clears the refresh view's load-complete flag
     * before a new keyword is searched.
     */
    private void resetSearchState() {
        isRefreshing = true;
        pageIndex = 1;
        xRefreshView.setLoadComplete(false);
    }

    private void onProductClick(final ProductBean productBean) {
        // The detail page opens only when UserUtils returns a storage center and a cached location
        // exists. It is a web page whose query string carries location, token, goods ID and
        // storage-center ID.
        UserUtils.loadStorageCenter(ActivitySMSearch.this, new UserUtils.CczxidCallback() {
            @Override
            public void onCczxid(com.pridatra.app.supermaket.model.CczxidBean cczxidBean) {
                LocationDetails locationDetails = (LocationDetails) CacheManager2.getInstance().get("main_location_cache");
                if (locationDetails != null && cczxidBean != null) {
                    // 详情页面参数
                    MyHashMap params = new MyHashMap();
                    params.put("latitude", "" + locationDetails.getLatitude());
                    params.put("longitude", "" + locationDetails.getLongitude());
                    params.put("token", FileUtils.getString("tokenID"));
                    params.put("goodsId", "" + productBean.getGoodsId());
                    params.put("cczxId", cczxidBean.getCczxID());

                    // 显示详情页面
                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.intent_key_from), ActivitySMSearch.this.getClass().getName());
                    bundle.putString(getResources().getString(R.string.intent_key_url), ServerAddress.getInstance().getBaseUrl() + "/qtz_sm/ppsh_cs/supermarket/detail.html?" + params.toString());
                    ActivityNavigator.startActivity(ActivitySMSearch.this, ActivityShowDetail.class, bundle);
                }
            }
        });
    }

    // 搜索产品
    private void searchProducts(String keyword) {
        // Blank input only shows a toast and sends nothing, and searchKeyword keeps its earlier
        // value.
        if(TextUtils.isEmpty(keyword)){
            TipManager.getInstance().showToast(this, "请输入商品名称");
        }else {
            // The keyword is stored before the location check, so a later refresh reuses it even
            // when this attempt stops for lack of a location.
            searchKeyword = keyword;
            showLoading();
            LocationDetails locationDetails = (LocationDetails) CacheManager2.getInstance().get("main_location_cache");
            // With no cached location, no request is sent. The spinner for the current mode is
            // stopped so the refresh view is not left loading.
            if (locationDetails == null) {
                hideLoading();
                if (isRefreshing) {
                    xRefreshView.stopRefresh();
                } else {
                    xRefreshView.stopLoadMore();
                }
                return;
            }
            MyHashMap params = new MyHashMap();
            params.put("pageIndex", "" + pageIndex);
            params.put("pageSize", "" + pageSize);
            params.put("latitude", "" + locationDetails.getLatitude());
            params.put("longitude", "" + locationDetails.getLongitude());
            params.put("keyword", keyword);
            // Parameters travel in the URL query. onResponse recognises the reply by the
            // supermarketGoodsSearch path.
            httpClient.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", "search/supermarketGoodsSearch?" + params.toString(), true, new String[0]);
        }
    }


    @Override
    public void onResponse(String url, ResObj data, boolean isSucceed) {
        hideLoading();
        super.onResponse(url, data, isSucceed);
        // A response is handled here only if it has a URL and data whose JSON form is not an empty
        // array. Otherwise only the base class sees it.
        if(!TextUtils.isEmpty(url) && data != null && data.getData() != null && !JSON.toJSONString(data.getData()).equals("[]")) {
            if(url.contains("search/supermarketGoodsHotList")){
                // 热门搜索
                hotSearchList.clear();
                // Replaces the keyword list with the server's list. The new list is not written
                // back to the cache here.
                ArrayList<HotSearchBean> list = (ArrayList<HotSearchBean>) ((ListBean) data.getData()).getModelList();
                hotSearchList.addAll(list);
                hotSearchAdapter.setData(list);
            }else if(url.contains("search/supermarketGoodsSearch")){
                // 搜索模糊结果
                ArrayList<ProductBean> list = (ArrayList<ProductBean>) ((ListBean) data.getData()).getModelList();
                // An empty page during load-more, with results already shown, just ends paging
                // with a toast. An empty first page hides both the results and the search panel
                // and shows the empty notice.
                if(list == null || list.size() == 0){
                    if (isRefreshing) {
                        xRefreshView.stopRefresh();
                    } else {
                        xRefreshView.stopLoadMore();
                    }
                    if (!isRefreshing && productList.size() > 0) {
                        TipManager.getInstance().showToast(this, "没有更多了！");
                    } else {
                        // 隐藏, 没有数据
                        xRefreshView.setVisibility(View.GONE);
                        searchScrollView.setVisibility(View.GONE);
                        findViewById(R.id.ll_empty_mention).setVisibility(View.VISIBLE);
                    }
                }else{
                    findViewById(R.id.ll_empty_mention).setVisibility(View.GONE);
                    searchScrollView.setVisibility(View.GONE);
                    xRefreshView.setVisibility(View.VISIBLE);
                    // 刷新或是加载更多
                    if (isRefreshing) {
                        xRefreshView.stopRefresh();
                        productList.clear();
                        productList.addAll(list);
                        resultGridView.smoothScrollToPosition(0, 0);
                    } else {
                        productList.addAll(list);
                        if(productList.size() >= ((ListBean) data.getData()).getTotalCount()){
                            TipManager.getInstance().showToast(this, "没有更多了！");
                        }
                        xRefreshView.stopLoadMore();
                    }
                    resultAdapter.setData(productList);
                }

                // History is saved for every search response that passes the data check above,
                // whether or not the page had items.
                saveSearchHistory();
            }else if(url.contains("supermarket/goodsAPP/getGoodsDetail")){
                // 商品具体详情信息
                hideLoading();
                // selectedProduct must already have been set by loadProductDetail, because its
                // picture URL and price are copied into the detail.
                productDetail = (ProductDetailBean) data.getData();
                if(productDetail == null){
                    TipManager.getInstance().showToast(this, "获取数据失败！");
                }else {
                    productDetail.setPic(selectedProduct.getPicURL());
                    productDetail.setPrice(selectedProduct.getPrice());
                    // A detail with no sku goes to the popup, where the user confirms it. One with
                    // a sku is copied into a SubCartBean and added to the cart at once, followed
                    // by the cart-refresh broadcast.
                    if (productDetail.getSku() == null) {
                        addToCartPopup.bindProduct(productDetail);
                        addToCartPopup.showAtLocation((View) findViewById(R.id.ll_container), Gravity.CENTER, 0, 0);
                    } else {
                        SubCartBean subProductBean = new SubCartBean();
                        subProductBean.copy(productDetail);
                        DbOperateUtil.addToCart(subProductBean);
                        TipManager.getInstance().showToast(this, "添加购物车成功！");
                        // 发送刷新购物车的广播
                        sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA"));
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Returning true consumes back so the activity stays open. Any other key, or back on the
        // search panel, falls through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(xRefreshView.getVisibility() == View.VISIBLE || findViewById(R.id.ll_empty_mention).getVisibility() == View.VISIBLE){
                xRefreshView.setVisibility(View.GONE);
                findViewById(R.id.ll_empty_mention).setVisibility(View.GONE);
                searchScrollView.setVisibility(View.VISIBLE);
                searchEditText.setText("");
                result = true;
            }
        }
        // 返回父类
        if(!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // 保存历史记录
    private void saveSearchHistory() {
        if(!TextUtils.isEmpty(searchKeyword)){
            // Trims the list to at most nine entries before the new keyword goes in front, always
            // dropping from the end. With 10 entries the loop removes one and stops at 9. With 12
            // it goes to 11, then 10, and the follow-up removal brings it to 9.
            if(historyList.size() >= 10){ // 删除最后一个
                while (true){
                    historyList.remove(historyList.size() - 1);
                    if(historyList.size() <= 10){
                        break;
                    }
                }
                if(historyList.size() >= 10){
                    historyList.remove(historyList.size() - 1);
                }
            }
            // 存在即删除
            for (int i = 0; i < historyList.size(); i++){
                if(historyList.get(i).equals(searchKeyword)){
                    historyList.remove(searchKeyword);
                }
            }
            historyList.add(0, searchKeyword);
            // The whole list is cached under the same key that loadHistory reads at start.
            CacheManager2.getInstance().put(getResources().getString(R.string.sql_supermarket_search_loc_file), historyList);
            historyAdapter.setData(historyList);
        }
    }

    @Override
    public void onError(String url, int errno, String strMsg) {
        super.onError(url, errno, strMsg);
        hideLoading();
        // Only search failures need a spinner stopped. Every failure shows the error message.
        if(url.contains("search/supermarketGoodsSearch")){
            if (isRefreshing) {
                xRefreshView.stopRefresh();
            } else {
                xRefreshView.stopLoadMore();
            }
        }
        TipManager.getInstance().showToast(this, strMsg);
    }

    // 初始化视图
    private void initViews() {
        // The popup's confirm button adds the last-fetched productDetail to the cart. The popup
        // must therefore be shown only after a detail response has filled that field. The result
        // grid is then redrawn and the cart-refresh broadcast is sent.
        addToCartPopup = new ShowSelectPopup(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加购物车, 保存状态的信息
                SubCartBean subCartBean = new SubCartBean();
                subCartBean.copy(productDetail);
                DbOperateUtil.addToCart(subCartBean);
                addToCartPopup.dismiss();
                resultAdapter.notifyDataSetChanged();
                TipManager.getInstance().showToast(ActivitySMSearch.this, "添加购物车成功！");
                // 发送刷新购物车的广播
                sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA"));
            }
        });
        titleView = (TitleView) findViewById(R.id.titleview);
        searchEditText = titleView.getEt_search();
        searchScrollView = (ScrollView) findViewById(R.id.sv_search_container);
        mentionGridView = (AutoSizeGridView) findViewById(R.id.gv_search_mention);
        resultGridView = (GridView) findViewById(R.id.gv_search_result);
        historyListView = (AutoSizeListView) findViewById(R.id.lv_show_history);
        // 初始化标题信息
        initTitleBar();
        // 初始化列表刷新
        xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
        // Pull-to-refresh with load-more fired automatically at the bottom. The listener set in
        // bindListeners turns these into page requests.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setMoveForHorizontal(true);

        hotSearchAdapter = new HotSearchAdapter(this, hotSearchList, R.layout.item_super_market_hot_search);
        mentionGridView.setAdapter(hotSearchAdapter);

        historyAdapter = new HistoryAdapter(this, historyList, R.layout.item_super_market_loc_search);
        historyListView.setAdapter(historyAdapter);

        // The result adapter shares productList and receives it again through setData after each
        // page.
        resultAdapter = new ProductAdapter(this, productList, R.layout.item_super_market_search_result, addToCartPopup);
        resultGridView.setAdapter(resultAdapter);
    }

    private void initTitleBar() {
        // title bar
        titleView.setFitsSystemWindows(true);
        titleView.setTitleBgColor(getResources().getColor(R.color.white));
        titleView.setTitleVisibility(View.VISIBLE);
        titleView.setTitleHeight(80);
        titleView.setEt_searchShow();
        titleView.setLeftIconRes(R.drawable.back_arrow_grey);
    }

    // 根据商品获得商品详细信息
    public void loadProductDetail(final ProductBean productBean) {
        // Stored for the detail response, which copies its picture and price. The request goes out
        // only when a storage center is returned.
        selectedProduct = productBean;
        UserUtils.loadStorageCenter(ActivitySMSearch.this, new UserUtils.CczxidCallback() {
            @Override
            public void onCczxid(com.pridatra.app.supermaket.model.CczxidBean cczxidBean) {
                selectedCczxid = cczxidBean;
                if (cczxidBean != null) {
                    showLoading();
                    MyHashMap params = new MyHashMap();
                    params.put("goodsId", productBean.getGoodsId());
                    params.put("cczxId", cczxidBean.getCczxID());
                    httpClient.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", "supermarket/goodsAPP/getGoodsDetail?" + params.toString(), true, new String[0]);
                }
            }
        });
    }

    // 热门搜索Adapter
    class HotSearchAdapter extends BaseListAdapter<HotSearchBean>{
        /**
         * Binds the keyword text into txt_hot_search.
         */
        public HotSearchAdapter(Context context, List<HotSearchBean> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void bindView(ViewHolder viewHolder, HotSearchBean data, int pos) {
            viewHolder.setText(R.id.txt_hot_search, data.getKeyword());
        }
    }

    // 历史搜索 Adapter
    class HistoryAdapter extends BaseListAdapter<String>{
        /**
         * Uses its own item layout but binds into the same txt_hot_search view ID as the
         * hot-search adapter.
         */
        public HistoryAdapter(Context context, List<String> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void bindView(ViewHolder viewHolder, String data, int pos) {
            viewHolder.setText(R.id.txt_hot_search, data);
        }
    }

}
