package com.pridatra.app.thirdparty.inject;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the target's @BindView fields and @OnClick methods to the views under root, through its
 * checked-in ViewBinding class.
 */
public class ViewInjector {

    public ViewInjector(Object target, Object source, View root) {
        ButterKnife.bind(target, root);
    }
}
