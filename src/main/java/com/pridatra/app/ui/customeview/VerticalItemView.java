/*
 * Shows a title between optional top and bottom dividers, with a list of text lines below it. init
 * inflates the layout into this view, then applies divider visibility, title text, title colour,
 * line colour and numbering from XML attributes. setContent later fills the list through the inner
 * adapter, which reads the stored colour and numbering each time it binds a row.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.adapter.ConvertViewHolder;
import com.pridatra.app.utils.StringUtils;

/**
 * 带有上下两个水平线，上方区域为标题，下方区域为内容列表的View
 */
public class VerticalItemView extends RelativeLayout {
    private View bottomDivider;
    private TextView titleView;
    private ListViewInScroll contentList;
    private int textColor;
    private boolean numbered;

    public VerticalItemView(Context context) {
        super(context, null);
        init(null, 0);
    }

    public VerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Passing this as the root attaches the inflated layout to this RelativeLayout, so
        // findViewById on the result reaches the child views.
        View view = inflate(getContext(), R.layout.vertical_item_view_layout, this);
        titleView = (TextView) view.findViewById(R.id.verticalItemTitle);
        contentList = (ListViewInScroll) view.findViewById(R.id.verticalItemContent);
        View topDivider = view.findViewById(R.id.topDivider);
        bottomDivider = view.findViewById(R.id.bottomDivider);

        // Attributes are read by position in the VerticalItemView styleable array, so the numeric
        // indexes below must match the order of its entries; defaults show both dividers and the
        // title, use light_black for the title and black for lines, and leave lines unnumbered.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.VerticalItemView, defStyle, 0);
        boolean topDividerVisible = a.getBoolean(0, true);
        boolean bottomDividerVisible = a.getBoolean(1, true);
        boolean titleVisible = a.getBoolean(4, true);
        int titleColor = a.getColor(5, getResources().getColor(R.color.light_black));
        textColor = a.getColor(6, getResources().getColor(R.color.black));
        numbered = a.getBoolean(3, false);
        String title = a.getString(2);
        // Recycled only after every value is read, since the TypedArray cannot be used afterwards.
        a.recycle();
        topDivider.setVisibility(topDividerVisible ? VISIBLE : GONE);
        bottomDivider.setVisibility(bottomDividerVisible ? VISIBLE : GONE);
        // A missing or empty title falls back to the no_input string.
        titleView.setText(StringUtils.isEmpty(title) ? getResources().getString(R.string.no_input) : title);
        titleView.setVisibility(titleVisible ? VISIBLE : GONE);
        setTitleColor(titleColor);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * An empty or null string leaves the list as it was, keeping any earlier adapter and
     * visibility; otherwise the list shows this one line.
     */
    public void setContent(String content) {
        if (!StringUtils.isEmpty(content)) {
            contentList.setAdapter(new StringListAdapter(getContext(), new String[]{content}));
            contentList.setVisibility(VISIBLE);
        }
    }

    public void setBottomDividerVisibility(boolean visible) {
        bottomDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setContent(String[] contentArray) {
        // Only the first element is tested: null, zero length or an empty first string leave the
        // list unchanged, while later empty elements are still shown.
        if (contentArray != null && contentArray.length != 0 && !StringUtils.isEmpty(contentArray[0])) {
            contentList.setAdapter(new StringListAdapter(getContext(), contentArray));
            contentList.setVisibility(VISIBLE);
        }
    }


    class StringListAdapter extends ArrayAdapter<String> {
        public StringListAdapter(Context context, String[] strings) {
            // Passes resource 0 to ArrayAdapter because getView supplies its own row layout.
            super(context, 0, strings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConvertViewHolder holder = ConvertViewHolder.get(getContext(), convertView, parent, R.layout.vertical_item_view_list_item_layout, position);
            TextView textView = (TextView) holder.findView(R.id.textView);
            textView.setTextColor(textColor);
            // The prefix counts from 1: position + 1 is added as integers before the string join,
            // so position 0 with item "a" shows "1.a".
            if (numbered) {
                textView.setText(position + 1 + "." + getItem(position));
            } else {
                textView.setText(getItem(position));
            }
            return holder.getRootView();
        }
    }
}
