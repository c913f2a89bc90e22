/*
 * Shows one store item with a large rounded image, its name and its price, and lets the user
 * change how many of it are in that store's cart. onCreate reads the item and the store id, then
 * finds that store's cart map inside the app-wide BuglyApplication.shoppingCartList, creating
 * either map if it is missing. Because the map is shared, every screen using it sees the same
 * counts. The add and minus buttons change the entry keyed by the item's DmId, then call
 * updateCount to refresh the number shown. The close button finishes the whole host activity.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.model.Goods;
import com.pridatra.app.utils.ImageOptionsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺商品详情: 参数 temp_good 为商品, user_id 为店铺 (卖家) id. 加减按钮改动
 * BuglyApplication.shoppingCartList 中该店铺购物车里的数量, 与商品列表的加减一致:
 * 第一次加入放入商品的副本, 减到 0 时移出购物车.
 */
public class FragmentGoodDetail extends FragmentBaseCompat implements View.OnClickListener {

    private Goods goods;
    /**
     * Cart of the current store, keyed by DmId. It is the map object held in shoppingCartList, so
     * changes made here reach the shared list directly.
     */
    private Map<Long, Goods> shoppingCart;
    private TextView countView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Store id 0 is used when there are no arguments, so such items share the cart stored
        // under key 0.
        long userId = 0;
        if (getArguments() != null) {
            userId = getArguments().getLong("user_id", 0);
            goods = (Goods) getArguments().getSerializable("temp_good");
        }
        if (BuglyApplication.shoppingCartList == null) {
            BuglyApplication.shoppingCartList = new HashMap<>();
        }
        shoppingCart = BuglyApplication.shoppingCartList.get(userId);
        if (shoppingCart == null) {
            shoppingCart = new HashMap<>();
            BuglyApplication.shoppingCartList.put(userId, shoppingCart);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.good_detail_alert_dialog_layout, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.good_detail_close_btn).setOnClickListener(this);
        countView = (TextView) view.findViewById(R.id.good_detail_count_view);
        // Without an item, the add and minus buttons get no listener. This keeps onClick and
        // updateCount from reading goods while it is null.
        if (goods != null) {
            setTitle(goods.getGoodsName());
            ImageLoader.getInstance().displayImage(goods.getImgs(), (ImageView) view.findViewById(R.id.good_detail_big_picture), ImageOptionsUtils.getRoundedOptions(15));
            ((TextView) view.findViewById(R.id.good_detail_name_view)).setText(goods.getGoodsName());
            ((TextView) view.findViewById(R.id.good_detail_price_view)).setText(String.valueOf(goods.getPrice()));
            view.findViewById(R.id.good_detail_add_btn).setOnClickListener(this);
            view.findViewById(R.id.good_detail_minus_btn).setOnClickListener(this);
            updateCount();
        }
        return view;
    }

    private void updateCount() {
        // A missing entry is shown as 0, because the minus button removes an entry instead of
        // keeping it at count 0.
        Goods selectedGoods = shoppingCart.get(goods.getDmId());
        countView.setText(String.valueOf(selectedGoods == null ? 0 : selectedGoods.getSelectCount()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.good_detail_close_btn:
                getActivity().finish();
                break;
            case R.id.good_detail_add_btn: {
                Goods selectedGoods = shoppingCart.get(goods.getDmId());
                if (selectedGoods != null) {
                    selectedGoods.setSelectCount(selectedGoods.getSelectCount() + 1);
                } else {
                    // On the first add, the clone goes into the cart with count 1, not the
                    // argument item itself; later adds raise that entry.
                    selectedGoods = (Goods) goods.clone();
                    selectedGoods.setSelectCount(1);
                    shoppingCart.put(selectedGoods.getDmId(), selectedGoods);
                }
                updateCount();
                break;
            }
            case R.id.good_detail_minus_btn: {
                Goods selectedGoods = shoppingCart.get(goods.getDmId());
                if (selectedGoods != null) {
                    // Example: count 3 becomes 2. Count 1 removes the entry, and updateCount then
                    // shows 0. With no entry, minus changes nothing.
                    if (selectedGoods.getSelectCount() <= 1) {
                        shoppingCart.remove(selectedGoods.getDmId());
                    } else {
                        selectedGoods.setSelectCount(selectedGoods.getSelectCount() - 1);
                    }
                }
                updateCount();
                break;
            }
            default:
                break;
        }
    }
}
