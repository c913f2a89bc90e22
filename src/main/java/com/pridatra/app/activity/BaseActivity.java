package com.pridatra.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.app.activity.stack.ActivityStack;

/**
 * Base of the screens that bring their own title bar in their layout. onCreate sets the view from
 * inflateContentView, binds the @BindView fields, then calls initViews and initData in that
 * order. Every instance sits on ActivityStack from onCreate to onDestroy, so finishAllActivities
 * and finishActivityOfClass reach it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setContentView(inflateContentView());
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        initData();
    }

    /**
     * The screen's root view.
     */
    protected abstract View inflateContentView();

    /**
     * Sets up the bound views.
     */
    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    /**
     * Reads the extras and starts loading.
     */
    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }
}
