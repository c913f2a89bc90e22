/*
 * SearchView subclass with helpers. One spreads a click listener over its child views, one empties
 * the query and runs the search view's own close handling, and two set the query field's text and
 * hint colors from color resources.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.app.R;

import java.lang.reflect.Method;

public class RyanSearchView extends SearchView {


    public RyanSearchView(Context context) {
        super(context);
    }

    public RyanSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RyanSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View.OnClickListener searchClickListener;
    @Override public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * 递归为所有子View设置点击监听，并使其中的TextView不可获取焦点
     * @param view 要遍历子View的布局
     * @param listener 点击监听
     */
    public void setSearchViewOnClickListener(View view, OnClickListener listener){
        // A non-ViewGroup argument falls back to this view. Each direct child gets the listener.
        // LinearLayout and RelativeLayout children are also walked recursively, and TextView
        // children are made unfocusable.
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : this;
        View temp;
        int childCount = parent.getChildCount();
        for(int i=0;i<childCount;i++){
            temp=parent.getChildAt(i);
            if(temp instanceof LinearLayout ||temp instanceof RelativeLayout){
                setSearchViewOnClickListener(temp,listener);
            }
            if (temp instanceof TextView){
                ((TextView) temp).setFocusable(false);
            }
            temp.setOnClickListener(listener);
        }
    }

    /**
     * 清除SearchView的输入
     */
    public void clearQuery() {
        // false means the empty query is not submitted.
        setQuery("", false);
        //来模拟点击了searchview上的关闭按钮
        try {
            // onCloseClicked is a private method of the support SearchView, reached by reflection.
            // Any failure is printed and ignored, leaving only the cleared text.
            Method method = SearchView.class.getDeclaredMethod("onCloseClicked");
            method.setAccessible(true);
            method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setQueryTextHintColor(int resId){
        // resId is a color resource resolved here; search_src_text is the query field inside the
        // SearchView layout.
        TextView v = (TextView) findViewById(R.id.search_src_text);
        v.setHintTextColor(getContext().getResources().getColor(resId));
    }

    public void setQueryTextColor(int resId){
        TextView v = (TextView) findViewById(R.id.search_src_text);
        v.setTextColor(getContext().getResources().getColor(resId));
    }
}
