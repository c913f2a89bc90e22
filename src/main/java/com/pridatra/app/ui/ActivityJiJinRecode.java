/*
 * Lists the user's fund application records in a paged list with pull-to-refresh and load-more,
 * and opens a detail screen when a row is tapped. initView binds the views and configures
 * XRefreshView, then initData attaches the adapter and listeners and sends the first request.
 * initReceiver posts the current pageIndex to the apply-page endpoint. Its callback replaces the
 * records for page 1 or appends them otherwise, stores the server's total and ends whichever
 * gesture isRefresh names. The listeners and the callback share pageIndex, isRefresh, records and
 * totalCount.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;
import com.pridatra.app.adapter.FundRecordAdapter;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.JijinRecodeBean;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.TitleView;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityJiJinRecode extends com.pridatra.app.supermaket.ui.activity.ActivityBase {
    @BindView(R.id.titleview)
    TitleView titleview;


    @BindView(R.id.lv_jijin_record)
    ListView lvJijinRecord;
    @BindView(R.id.custom_view)
    XRefreshView customView;
    /**
     * Created in initData over the same records list that the callback fills.
     */
    private FundRecordAdapter adapter;

    /**
     * True for a pull-to-refresh, false for a load-more. It decides which of stopRefresh() or stopLoadMore() ends the
     * pending gesture.
     */
    private boolean isRefresh = true;

    /**
     * The 1-based page number sent to the server. Load-more increments it, a refresh resets it to
     * 1, and a failed load-more decrements it again.
     */
    private int pageIndex = 1;

    /**
     * The adapter is handed this same list, so the adapter reads the list that the callback fills.
     */
    private ArrayList<JijinRecodeBean> records = new ArrayList<>();
    /**
     * The total record count from the last successful response. Before any response it is 0, so
     * records.size() >= totalCount holds and a load-more only shows the no-more toast.
     */
    private int totalCount;

    @Override
    public void initView() {
        setContentView(R.layout.activity_jijin);
        ButterKnife.bind(this);
        ViewUtil.styleTitleView(titleview, R.color.tab_color_green, R.color.white, "申请记录");
        titleview.setBackFinish();
        customView.setPullLoadEnable(true);
        // 设置时间间隔 :
        customView.setPinnedTime(1000);
        customView.setAutoLoadMore(true);
        customView.setMoveForHorizontal(true);
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    /**
     * Sends one page request and updates the list from its result; the caller sets isRefresh and
     * pageIndex first.
     */
    private void initReceiver(){
        MyHashMap hashMap = new MyHashMap();
        hashMap.put("pageIndex", pageIndex + "");
        new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String url, ResObj response, boolean isCache) {
                if (response.getCode() == 0){
                    // Page 1 replaces the list: a refresh while 40 records are held leaves only
                    // the 20 newly returned.
                    if (pageIndex == 1){
                        records.clear();
                    }
                    // The unchecked cast assumes the response data is a list of JijinRecodeBean.
                    records.addAll((ArrayList<JijinRecodeBean>) response.getData());
                    ActivityJiJinRecode.this.totalCount = response.getPage().getCount();
                    adapter.setData(records);
                    if (isRefresh) {
                        customView.stopRefresh();
                        // After a refresh the list scrolls back to the first row.
                        lvJijinRecord.smoothScrollToPosition(0,0);

                    } else {
                        customView.stopLoadMore();
                    }
                }else {
                    if (isRefresh) {
                        customView.stopRefresh();
                    } else {
                        // Rolling back the increment makes the next load-more ask for the same
                        // page again. For example, a failed page 3 returns pageIndex to 2, and the
                        // retry sends 3.
                        pageIndex--;
                        customView.stopLoadMore();
                    }
                    TipManager.getInstance().showToast(ActivityJiJinRecode.this, response.getMsg());
                }

            }

            @Override
            public void onError(String url, int errorCode, String errorMsg) {
                if (isRefresh) {
                    customView.stopRefresh();
                } else {
                    // A network error gets the same rollback as a non-zero response code.
                    pageIndex--;
                    customView.stopLoadMore();
                }
                TipManager.getInstance().showToast(ActivityJiJinRecode.this, errorMsg);
            }
        }).send("v1.0/userwallet/queryFundApplyPage", true, hashMap);
    }

    @Override
    public void initData() {
        adapter = new FundRecordAdapter(this, records, R.layout.item_jj_recode);
        lvJijinRecord.setAdapter(adapter);
        // This listener's onRefresh() restarts from page 1. onLoadMore() fetches the next page unless everything is
        // already loaded.
        customView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                pageIndex = 1;
                initReceiver();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefresh = false;
                // For example, with 20 records held and totalCount 20, no request is sent. Only
                // the toast shows, and stopLoadMore() ends the load-more after 600 ms.
                if (records.size() >= totalCount) {
                    TipManager.getInstance().showToast(ActivityJiJinRecode.this, "没有更多了");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            customView.stopLoadMore();
                        }
                    }, 600);
                    return;
                } else {
                    // Incremented before the request, and undone in the callback if the request
                    // fails.
                    pageIndex++;
                    initReceiver();
                }
            }
        });
        lvJijinRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes records directly because the list has no header rows. The
                // detail screen reads the record under the "jijinbean" key.
                bundle.putSerializable("jijinbean", (Serializable) records.get(position));
                ActivityNavigator.startActivity(ActivityJiJinRecode.this, ActivityJjJinDetail.class, bundle);
            }
        });
        // The first load relies on the defaults isRefresh = true and pageIndex = 1, so a success
        // ends it with stopRefresh().
        initReceiver();
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK result empties the list and requests page 1 again.
        if (resultCode == RESULT_OK){
            records.clear();
            isRefresh = true;
            pageIndex = 1;
            initReceiver();
        }
    }

}
