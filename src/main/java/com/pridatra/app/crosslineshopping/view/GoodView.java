/*
 * A custom View for one order goods entry, with the two framework constructors and a third that
 * takes a goods record.
 */
package com.pridatra.app.crosslineshopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pridatra.app.R;
import com.pridatra.app.crosslineshopping.bean.model.HtOrderGoodsView;

public class GoodView extends View {

    private HtOrderGoodsView goods;

    public GoodView(Context context) {
        super(context);
    }

    public GoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chains to the context-only constructor, then inflates the goods item layout without a parent
     * and without storing the result.
     */
    public GoodView(Context context, HtOrderGoodsView goods) {
        this(context);
        LayoutInflater.from(context).inflate(R.layout.cs_good_item, null, false);
    }
}
