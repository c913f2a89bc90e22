/*
 * Lists the user's delivery addresses with pull-to-refresh and an Add action. The list comes from
 * a single endpoint, both on open and on refresh. onResponse refills the shared addresses list in
 * place, pushes it to the adapter and runs AmapUtil.checkAddresses over it. The Add action opens
 * ActivityOrderAddAddress in create mode, and any return from that screen reloads the list.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.AddressBean;
import com.pridatra.app.supermaket.ui.adapter.AddressAdapter;
import com.pridatra.app.supermaket.util.AmapUtil;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.TitleView;

import java.util.ArrayList;

public class ActivityOrderChoiceAddress extends ActivityBaseCompat {

    public final static int REQUEST_ADD_ADDRESS=0X00001;

    private TitleView titleView;
    private ListView addressListView;
    private XRefreshView refreshView;

    private ApiRequest httpClient;

    private ArrayList<AddressBean> addresses=new ArrayList<>();
    private AddressAdapter addressAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        httpClient=new ApiRequest(this);

        ViewUtil.enableTranslucentStatus(this, R.color.title_color_grey_sm);

        setContentView(R.layout.activity_super_market_choice_address);

        initTitle();

        initViews();

        loadAddresses();
    }

    private void initTitle() {
        titleView = ViewUtil.initTitleView(this, R.color.white,R.color.black_0a, getResources().getString(R.string.title_choice_address));
        titleView.setLeftIconRes(R.drawable.back_arrow_grey);
        titleView.setTxtSize(0,12);
        titleView.setRight("新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMode is static on the target screen, so it must be reset to 0 here;
                // otherwise the form would open in the last mode used.
                ActivityOrderAddAddress.editMode=0;
                ActivityNavigator.startActivityForResult(ActivityOrderChoiceAddress.this, ActivityOrderAddAddress.class, REQUEST_ADD_ADDRESS);
            }
        },R.color.black_43);
    }

    /**
     * Only onCreate calls this, so the adapter is built once. Later loads go through
     * reloadAddresses, which sends the same request without touching the adapter.
     */
    private void loadAddresses(){
        showLoading();
        // onResponse matches the tag by this path, so both must change together.
        httpClient.sendWithParams("/v1.0/user/getReceivingInfo/1", true, new String[0]);
        // The adapter is bound to the same list that onResponse refills in place.
        addressAdapter=new AddressAdapter(this, addresses,R.layout.item_super_market_choice_address);
        addressListView.setAdapter(addressAdapter);
    }
    private void initViews() {
        refreshView = (XRefreshView) this.findViewById(R.id.custom_view);
        addressListView = (ListView) this.findViewById(R.id.lv_address_show);

        setupRefresh();

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                ActivityOrderChoiceAddress.this.reloadAddresses();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // There is no paging, so a load-more request is marked complete at once.
                ActivityOrderChoiceAddress.this.refreshView.setLoadComplete(true);
            }
        });
    }

    private void reloadAddresses(){
        showLoading();
        httpClient.sendWithParams("/v1.0/user/getReceivingInfo/1", true, new String[0]);
    }

    private void setupRefresh() {
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(1000);
        refreshView.setAutoLoadMore(true);
        refreshView.setMoveForHorizontal(true);
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    @Override
    public void onResponse(String requestTag, ResObj result, boolean isCache) {
        // Every response stops the loading indicator and the refresh animation before the tag is
        // checked, so a reply to any request clears them.
        hideLoading();
        refreshView.stopRefresh();
        super.onResponse(requestTag, result, isCache);
        if(!TextUtils.isEmpty(requestTag)) {
            if (requestTag.contains("/v1.0/user/getReceivingInfo/1")) {
                // The data is cast to an ArrayList of AddressBean because this tag's payload is
                // that list.
                ArrayList<AddressBean> data=(ArrayList<AddressBean>)result.getData();
                if (data != null) {
                    // An empty result only shows a toast. The list is not cleared, so entries
                    // already on screen stay.
                    if(data.size()==0){
                        TipManager.getInstance().showToast(this,"您还未添加收货地址！");
                    }else {
                        addresses.clear();
                        addresses.addAll(data);
                        // The adapter is given the same list object it was built with, after that
                        // list was refilled.
                        addressAdapter.setData(addresses);
                        // Here the return value is not used, whereas setAddresses hands it to the
                        // adapter.
                        AmapUtil.checkAddresses(this,addresses);
                    }
                } else {
                    TipManager.getInstance().showToast(this, "获取数据失败");
                }
            } else if (requestTag.contains("search/supermarketGoodsSearch")) {

            }
        }
    }

    @Override
    public void onError(String errorResuest, int errorCode, String messsage) {
        // An error stops the pull-to-refresh animation before the parent's handling runs.
        refreshView.stopRefresh();
        super.onError(errorResuest, errorCode, messsage);
    }

    public void setAddresses(ArrayList<AddressBean> addresses) {
        // The adapter shows the list that AmapUtil.checkAddresses returns, not the argument
        // itself, and the addresses field is left unchanged.
        addressAdapter.setData(AmapUtil.checkAddresses(this,addresses));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Any result for this code reloads the list, whether the address was saved or the
            // screen was cancelled.
            case REQUEST_ADD_ADDRESS:
                reloadAddresses();
                break;
            default:
                break;
        }
    }
}
