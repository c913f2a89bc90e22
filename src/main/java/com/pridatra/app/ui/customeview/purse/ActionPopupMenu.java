/*
 * Wraps a single list in a popup window; the list comes from an inflated layout, and setAdapter
 * and setOnItemClickListener forward straight to it, so both work only after construction has run
 * initView.
 */
package com.pridatra.app.ui.customeview.purse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pridatra.app.R;

public class ActionPopupMenu extends PopupWindow{
    private ListView listView;

    public ActionPopupMenu(Context context) {
        // Passing null attributes routes both constructors through the same initView setup.
        this(context, null);
    }

    public ActionPopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = View.inflate(context, R.layout
                .purse_day_bill_listview_layout, null);
        // Both public setters depend on this lookup; a layout without that id leaves listView
        // null.
        listView = (ListView) contentView.findViewById(R.id.listView);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
