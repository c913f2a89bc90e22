package com.pridatra.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab and list fragments. The view comes from onCreateContentView; once it exists,
 * initViews and then loadData run. Showing or hiding the fragment reports onVisibleChanged.
 * destroyed and viewDestroyed let late network results see that the fragment or its view is gone.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected boolean destroyed = false;
    protected boolean viewDestroyed = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewDestroyed = false;
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadData();
    }

    /**
     * The fragment's root view; subclasses bind their views on it here or in onCreateView.
     */
    public abstract View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Sets up the bound views.
     */
    protected abstract void initViews();

    /**
     * Starts loading the fragment's data.
     */
    public abstract void loadData();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }

    /**
     * Called when the fragment is shown (true) or hidden (false) after it was added.
     */
    protected void onVisibleChanged(boolean visible) {
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
