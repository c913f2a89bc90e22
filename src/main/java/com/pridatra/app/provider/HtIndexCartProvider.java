/*
 * Supplies the shopping-cart menu action view: onCreateActionView inflates the layout and caches
 * both the view and its count TextView, and the other methods act on those cached views, so calls
 * made before inflation are silently ignored.
 */
package com.pridatra.app.provider;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridatra.app.R;

public class HtIndexCartProvider extends ActionProvider {

    private Context mContext;
    private TextView mGoodCount;
    private View view;

    public HtIndexCartProvider(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View onCreateActionView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.haitao_shopping_cart_layout, null);
        mGoodCount = (TextView) view.findViewById(R.id.shopping_cart_count);
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    // 设置购物车商品数量
    public void setCartGoodCount(int count) {
        // Zero or negative counts hide the badge and reset its text to 0, while positive counts
        // show the number.
        if (mGoodCount != null) {
            if (count <= 0) {
                mGoodCount.setText("0");
                mGoodCount.setVisibility(View.GONE);
            } else {
                mGoodCount.setText(count + "");
                mGoodCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null until the menu has created the action view.
     */
    public View getShoppingCartView() {
        return view;
    }

}
