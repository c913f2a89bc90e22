/*
 * Loads a store's comments page from three requests, the weekly star levels, the label counts and
 * the first page of appraisals, and shows them in one RecyclerView. Each response or error sets
 * its own loaded flag; once all three are set, a header entry carrying the weekly scores and label
 * strings is put at index 0 of the comment list and handed to a CommentsAdapter. The store id is a
 * static field written by newInstance, so it is shared by all instances of this fragment.
 */
package com.pridatra.app.opt.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.app.R;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.request.ReqDmidObj;
import com.pridatra.app.model.response.ResCommentInfoObj;
import com.pridatra.app.model.response.ResGetTagCountObj;
import com.pridatra.app.model.response.ResGetWeekLevelObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.opt.adapter.CommentsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 主页界面的评论
 */
public class StoreCommentsFragment extends FragmentBaseCompat {

    /**
     * Not kept in the fragment's arguments; it is read when the requests are built in
     * onActivityCreated.
     */
    public static long sellerId;
    private List<ResCommentInfoObj> comments;
    /**
     * Only page 1 is requested here; nothing changes this value.
     */
    private int pageIndex = 1;
    private ApiRequest apiClient;
    private List<ResCommentInfoObj> appraisals;
    private List<ResGetWeekLevelObj> weekLevels;
    private List<Integer> weekScores;
    private List<String> tagLabels;
    private List<ResGetTagCountObj> tagCounts;
    private RecyclerView recyclerView;
    /**
     * Each flag is set by a response or an error for its url; refreshIfAllLoaded waits for all
     * three.
     */
    private boolean weekLevelLoaded = false;
    private boolean tagLoaded = false;
    private boolean appraisalLoaded = false;
    private CommentsAdapter adapter;

    public static Fragment newInstance(long storeId) {
        sellerId = storeId;
        return new StoreCommentsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_store_pages, container, false);
        return recyclerView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        apiClient = new ApiRequest(this);
        ReqDmidObj obj = new ReqDmidObj();
        obj.setSellerId(sellerId + "");
        // One indicator covers all three requests; the first callback to arrive hides it.
        showLoading();
        apiClient.send("v1.0/apppraisal/weekStartLevel", obj);
        apiClient.send("v1.0/apppraisal/appriaseLabel", obj);
        apiClient.sendWithParams("v1.0/apppraisal/getAppraisalList", true, sellerId + "", pageIndex + "");
    }

    @Override
    public void onResponse(String url, ResObj result, boolean isCache) {
        hideLoading();
        super.onResponse(url, result, isCache);
        switch (url) {
            case "v1.0/apppraisal/weekStartLevel":
                if (result.getData() instanceof List) {
                    weekLevels = (List<ResGetWeekLevelObj>) result.getData();
                    weekScores = new ArrayList<>();
                    for (int i = 0; i < weekLevels.size(); i++) {
                        // Each level is scaled by ten, e.g. a level of 4 becomes 40.
                        weekScores.add(weekLevels.get(i).getOrderLevel() * 10);
                    }
                }
                weekLevelLoaded = true;
                break;

            case "v1.0/apppraisal/appriaseLabel":
                if (result.getData() instanceof List) {
                    tagCounts = (List<ResGetTagCountObj>) result.getData();
                    tagLabels = new ArrayList<>();
                    for (int i = 0; i < tagCounts.size(); i++) {
                        ResGetTagCountObj obj = tagCounts.get(i);
                        // Each entry reads as label(count), e.g. "fast(12)".
                        tagLabels.add(obj.getLabel() + "(" + obj.getCount() + ")");
                    }
                }
                tagLoaded = true;
                break;
            case "v1.0/apppraisal/getAppraisalList":
                if (result.getData() instanceof List) {
                    appraisals = (List<ResCommentInfoObj>) result.getData();
                    // Copied into a fresh list so the header added later goes into comments and
                    // not appraisals.
                    comments = new ArrayList<>();
                    for (int i = 0; i < appraisals.size(); i++) {
                        ResCommentInfoObj obj = appraisals.get(i);
                        comments.add(obj);
                    }
                }
                appraisalLoaded = true;
                break;
        }
        // Checked after every response so the view refreshes once the last of the three arrives,
        // whatever the order.
        refreshIfAllLoaded();
    }

    private void refreshIfAllLoaded() {
        // 三个请求都返回后再刷新UI
        if (appraisalLoaded && tagLoaded && weekLevelLoaded) {
            // Header row: a comment object holding only the weekly scores and label strings,
            // either of which is null when its request failed.
            ResCommentInfoObj comment = new ResCommentInfoObj();
            comment.setmWeekLevel(weekScores);
            comment.setmTagCount(tagLabels);
            if (comments != null) {
                comments.add(0, comment);
            }
            refreshAdapter();
        }
    }

    @Override
    public void onError(String url, int errorNo, String strMsg) {
        hideLoading();
        super.onError(url, errorNo, strMsg);
        switch (url) {
            case "v1.0/apppraisal/weekStartLevel":
                weekLevelLoaded = true;
                break;
            case "v1.0/apppraisal/appriaseLabel":
                tagLoaded = true;
                break;
            case "v1.0/apppraisal/getAppraisalList":
                appraisalLoaded = true;
                break;
        }
        refreshIfAllLoaded();
    }

    /**
     * 刷新界面
     */
    private void refreshAdapter() {
        // The adapter is created on the first refresh; later refreshes pass in the list and
        // notify.
        if (adapter == null) {
            adapter = new CommentsAdapter(getActivity());
            adapter.setData(comments);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(comments);
            adapter.notifyDataSetChanged();
        }
    }
}
