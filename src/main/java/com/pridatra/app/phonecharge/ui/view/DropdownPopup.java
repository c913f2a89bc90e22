/*
 * A popup window lists BaseBean choices and reports the one tapped. The constructor inflates the
 * list layout, wraps the items in a ChoiceItemAdapter and sets a row click handler. That handler
 * passes items.get(position) to the listener and then dismisses the popup. setItems replaces the
 * popup's list and the adapter's data together, so click positions keep matching the rows shown.
 */
package com.pridatra.app.phonecharge.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pridatra.app.R;
import com.pridatra.app.phonecharge.ui.adapter.ChoiceItemAdapter;
import com.pridatra.app.supermaket.model.BaseBean;

import java.util.ArrayList;

public class DropdownPopup extends PopupWindow {
    private final ChoiceItemAdapter adapter;
    private ListView listView;
    private View contentView;
    private OnItemSelectListener listener;
    private ArrayList<BaseBean> items;

    /**
     * Only replaces the list when the adapter exists, so the click handler always reads from the
     * same list the adapter displays.
     */
    public void setItems(ArrayList<BaseBean> items) {
        if (adapter != null) {
            this.items = items;
            adapter.setData(items);
        }
    }

    public DropdownPopup(Context context, ArrayList<BaseBean> items, int width, OnItemSelectListener listener) {
        super(context);
        this.listener = listener;
        contentView = View.inflate(context, R.layout.own_dropdown_list, null);
        this.setContentView(contentView);
        listView = (ListView) contentView.findViewById(R.id.lvResults);
        this.items = items;
        adapter = new ChoiceItemAdapter(context, items, R.layout.item_pop_mobile_show_select);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // With no listener a tap does nothing and the popup stays open, because dismiss
                // sits inside this check.
                if (DropdownPopup.this.listener != null) {
                    if (DropdownPopup.this.listener != null) {
                        DropdownPopup.this.listener.onItemSelected(DropdownPopup.this.items.get(position));
                    }
                    DropdownPopup.this.dismiss();
                }
            }
        });

        this.setContentView(contentView);

        // The popup is 5 pixels narrower than the width passed in, so 300 gives 295.
        this.setWidth(width - 5);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable is set so that, together with outside touchable and
        // focusable, a touch outside the popup closes it.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.anim.popup_enter);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    /**
     * Package-private, so only classes in this package can supply the callback.
     */
    interface OnItemSelectListener {
        void onItemSelected(BaseBean item);
    }
}
