/*
 * Connects FragmentSplash to its layout: seven view fields are filled from the source view, and
 * clicks on five views are routed to onClickByButterKnife. Each listener is a debouncing one, so
 * rapid repeat taps collapse into one call. The five clickable views are kept only so unbind can
 * detach their listeners. unbind nulls every target field and may run only once.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentSplash_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private FragmentSplash target;

    /**
     * These references exist only so unbind can remove the listeners set in the constructor.
     */
    private View switchExternalEnvView;
    private View switchInternalEnvView;
    private View inputAddrView;
    private View addIpView;
    private View skipView;

    @UiThread
    public FragmentSplash_ViewBinding(final FragmentSplash target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent from the layout, and the description string
        // names the missing field in the error.
        target.mTopImage = Utils.findRequiredViewAsType(source, R.id.fragment_splash_top_image, "field 'mTopImage'", ImageView.class);
        target.settingServerIpContainer = Utils.findRequiredView(source, R.id.settingServerIpContainer, "field 'settingServerIpContainer'");
        target.txtCurrentEnv = Utils.findRequiredViewAsType(source, R.id.txtCurrentEnv, "field 'txtCurrentEnv'", TextView.class);
        target.inputIpSerContainer = Utils.findRequiredView(source, R.id.inputIpSerContainer, "field 'inputIpSerContainer'");
        target.editServerIpEditText = Utils.findRequiredViewAsType(source, R.id.editServerIpEditText, "field 'editServerIpEditText'", EditText.class);
        target.editServerPortEditText = Utils.findRequiredViewAsType(source, R.id.editServerPortEditText, "field 'editServerPortEditText'", EditText.class);
        target.editProjectNameEditText = Utils.findRequiredViewAsType(source, R.id.editProjectNameEditText, "field 'editProjectNameEditText'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.switchToExternalPrdEvnTextView, "method 'onClickByButterKnife'");
        switchExternalEnvView = view;
        // The debouncing listener passes a click to onClickByButterKnife only if no other
        // debounced click is still pending, which blocks double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickByButterKnife(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.switchToInternalPrdEvnTextView, "method 'onClickByButterKnife'");
        switchInternalEnvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickByButterKnife(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.inputInputAddrTextView, "method 'onClickByButterKnife'");
        inputAddrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickByButterKnife(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.addIpBtn, "method 'onClickByButterKnife'");
        addIpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickByButterKnife(p0);
            }
        });
        // The skip view goes to the same handler, which tells the views apart by id.
        view = Utils.findRequiredView(source, R.id.skipSetting, "method 'onClickByButterKnife'");
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickByButterKnife(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentSplash target = this.target;
        // A second call throws rather than failing later on the nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding on to views of a layout that is no
        // longer in use.
        target.mTopImage = null;
        target.settingServerIpContainer = null;
        target.txtCurrentEnv = null;
        target.inputIpSerContainer = null;
        target.editServerIpEditText = null;
        target.editServerPortEditText = null;
        target.editProjectNameEditText = null;

        // Removing each listener drops its reference to the target before the view reference
        // itself is cleared.
        switchExternalEnvView.setOnClickListener(null);
        switchExternalEnvView = null;
        switchInternalEnvView.setOnClickListener(null);
        switchInternalEnvView = null;
        inputAddrView.setOnClickListener(null);
        inputAddrView = null;
        addIpView.setOnClickListener(null);
        addIpView = null;
        skipView.setOnClickListener(null);
        skipView = null;
    }
}
