/*
 * Shows one category's goods in a pull-to-refresh list, fetching pages over HTTP and then
 * replacing or extending the list when the result comes back. The host must set the category id,
 * keyword and cart map before loadData runs. onRefresh resets to page 1 while onLoadMore moves to
 * the next page, and the refreshing flag they set tells onHttpResult whether to replace the list
 * or append to it. When a later page fails to load, the page number is stepped back so the next
 * pull asks for it again.
 */
package com.pridatra.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;
import com.pridatra.app.adapter.GoodsAdapter;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Goods;
import com.pridatra.app.model.eventbus.BuyCarDataEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists a store's goods with pull-to-refresh and paging. Results arrive through onHttpResult, and
 * count changes are posted on EventBus.
 */
public class StoreGoodsFragment extends BaseFragment implements GoodsAdapter.OnCountChangeListener, HttpRequestManager.HttpCallback {

    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;
    /**
     * Set in onCreateContentView and released in onDestroyView.
     */
    Unbinder unbinder;
    private GoodsAdapter goodsAdapter;
    private long categoryId;
    /**
     * Cart contents by goods id, set by the host; when it is present, its instances replace the
     * matching rows of each loaded page.
     */
    Map<Long,Goods> goodsMap;

    private String keyword;
    /**
     * True when the pending request should replace the list, false when it should append to it.
     */
    private boolean refreshing = true;
    /**
     * The page of the pending request, starting at 1.
     */
    private int page = 1;
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binding here fills the @BindView fields that initViews uses, so it must happen first.
        View view = inflater.inflate(R.layout.fragment_store_goods,null);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    public  void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void initViews() {
        goodsAdapter = new GoodsAdapter(getActivity());
        goodsAdapter.setOnItemClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(goodsAdapter);

        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh (boolean isPullDown){
                super.onRefresh(isPullDown);
                // A pull-down always restarts at page 1 and replaces the list.
                refreshing = true;
                page = 1;
                HttpRequestManager.getInstance().loadGoods(context,categoryId, page, StoreGoodsFragment.this);
            }

            @Override
            public void onLoadMore (boolean isSilence){
                super.onLoadMore(isSilence);
                // The page is advanced before the request, and onHttpResult steps it back if the
                // request fails.
                refreshing = false;
                page++;
                HttpRequestManager.getInstance().loadGoods(context,categoryId, page, StoreGoodsFragment.this);
            }

        });


    }


    @Override
    public void loadData() {
        // Uses the current page number, which is 1 unless paging has moved it; the keyword reaches
        // the adapter before the results do.
        refreshing = true;
        goodsAdapter.setKeyword(keyword);
        HttpRequestManager.getInstance().loadGoods(context,categoryId,page,this);
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void onCountChanged(List list, int position) {
        // A new event carrying the goods at the given index is posted for each count change.
        BuyCarDataEvent buyCarDataEvent = new BuyCarDataEvent();
        buyCarDataEvent.setGoods((Goods)list.get(position));
        EventBus.getDefault().post(buyCarDataEvent);
    }

    public void clearGoods() {
        goodsAdapter.resetCounts();
    }

    public void notifyGoodsChanged() {
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setGoodsMap(Map goodsMap) {
        this.goodsMap = goodsMap;
    }

    @Override
    public void onHttpResult(int requestId, NetworkResult result) {
        // Results can arrive after the view is torn down, and unbind sets xRefreshView to null, so
        // this guard keeps the code below away from released views.
        if(isDetached() || destroyed || xRefreshView == null){
            return;
        }
        // Both indicators are stopped whichever kind of request has finished.
        xRefreshView.stopLoadMore();
        xRefreshView.stopRefresh();
        // Only code 0 counts as success; any other code shows the server's message.
        if (result.getCode() == 0) {
            List<Goods> goods = result.getObjectList(Goods.class);
            if(goods == null){
                goods = new ArrayList<>();
            }
            // Swap in the goods already held in the cart so their counts are kept
            if(goodsMap != null){
                // Example: with page [A, B, C] and B in the map, B is removed and the map's B is
                // inserted at index 1, giving [A, B', C] with the same order and size.
                for(int i=0;i<goods.size();i++){
                    Goods good= goods.get(i);
                    if(goodsMap.containsKey(good.getDmId())){
                        goods.remove(good);
                        goods.add(i,goodsMap.get(good.getDmId()));
                    }
                }
            }
            if(refreshing){
                goodsAdapter.setData(goods);
            }else{
                goodsAdapter.addData(goods);
            }
        }else{
            // Example: load-more moved the page from 2 to 3 and failed, so it goes back to 2 and
            // the next pull asks for 3 again; page 1 is never decremented.
            if(!refreshing && page > 1){
                page--;
            }
            Toast.makeText(getActivity(),result.getMsg(),Toast.LENGTH_LONG).show();
        }
    }
}
