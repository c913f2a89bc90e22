/*
 * Supplies the order menu action view: onCreateActionView inflates and caches the layout, and
 * setOnClickListener attaches its listener to that cached view.
 */
package com.pridatra.app.provider;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;

import com.pridatra.app.R;

public class HtIndexOrderProvider extends ActionProvider {

    private Context mContext;
    private View view;

    public HtIndexOrderProvider(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View onCreateActionView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.haitao_order_layout, null);
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // Does nothing before onCreateActionView runs, so the listener has to be set after the
        // menu is inflated.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

}
