/*
 * Shows the user's favorite shops in a RecyclerView and opens a shop's StoreActivity when one is
 * tapped. The list is requested in onCreate and again in every onResume; each response builds a
 * fresh FavoriteAdapter, and the click handler reads the seller id, nickname and head image from
 * the same list by position.
 */
package com.pridatra.app.opt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.activity.StoreActivity;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.ResGetFavorListObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.opt.adapter.FavoriteAdapter;

import java.util.List;

/**
 * Description: 我的收藏
 */
public class MyFavoriteActivity extends ActivityBaseCompat {

    private ApiRequest apiClient;
    private List<ResGetFavorListObj> favorites;
    private RecyclerView favoriteRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        getToolbar().setTitle("我的收藏");
        apiClient = new ApiRequest(this);
        // onResume follows onCreate, so the list is requested twice when the screen first opens.
        apiClient.sendWithParams("v1.1/user/favoriteShopsList", true);
        favoriteRecycler = (RecyclerView) findViewById(R.id.rv_my_favorite);
        showLoading();
    }

    @Override
    public void onResponse(String url, ResObj result, boolean isCache) {
        super.onResponse(url, result, isCache);
        switch (url) {
            case "v1.1/user/favoriteShopsList":
                hideLoading();
                // Data that is not a List keeps the previous favorites, which is null before any
                // good response; the adapter is rebuilt either way.
                if (result.getData() instanceof List) {
                    favorites = (List<ResGetFavorListObj>) result.getData();
                }
                initAdapter();
                break;
        }
    }

    @Override
    public void onError(String url, int errorNo, String strMsg) {
        super.onError(url, errorNo, strMsg);
        hideLoading();
    }

    private void initAdapter() {
        FavoriteAdapter adapter = new FavoriteAdapter(favorites);
        favoriteRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new FavoriteAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyFavoriteActivity.this, StoreActivity.class);
                // These extra keys match those ComplaintsReportActivity reads, "seller_id" and
                // "seller_name".
                intent.putExtra("seller_id", favorites.get(position).getDmId());
                intent.putExtra("seller_name", favorites.get(position).getNickname());
                intent.putExtra("seller_headImg", favorites.get(position).getHeadimg());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        apiClient.sendWithParams("v1.1/user/favoriteShopsList", true);
    }
}
