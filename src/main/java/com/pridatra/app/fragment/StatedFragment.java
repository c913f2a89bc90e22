/*
 * Keeps a fragment's view state in its own arguments bundle under a fixed key, so the state
 * survives view recreation. It is captured through onSaveViewState when the view is destroyed or
 * instance state is saved. It is read back in onActivityCreated, which passes it to
 * onRestoreViewState or, if none was stored, calls onFreshViewCreated. Nothing is kept when the
 * fragment has no arguments.
 */
package com.pridatra.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * fragment 状态保存
 */


public class StatedFragment extends Fragment {

    /**
     * Caches the saved view state.
     */
    Bundle savedViewState;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!restoreViewState()) {
            onFreshViewCreated();
        }
    }


    /**
     * Called when no saved view state was found in the arguments.
     */
    protected void onFreshViewCreated() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveViewState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveViewState();
    }

    private void saveViewState() {

        // When the view is already gone, for example in onSaveInstanceState after onDestroyView,
        // the last captured bundle is written again instead of an empty one.
        if (getView() != null) {
            savedViewState = captureViewState();
        }

        if (savedViewState != null) {
            Bundle bundleExtra = getArguments();
            if (bundleExtra != null)
                bundleExtra.putBundle("internalSavedViewState8954201239547", savedViewState);
        }
    }

    private boolean restoreViewState() {
        boolean success = false;
        Bundle bundleExtra = getArguments();
        if (bundleExtra != null) {
            // Replaces any cached state with what the arguments hold, which is null on a first
            // creation.
            savedViewState = bundleExtra.getBundle("internalSavedViewState8954201239547");
            if (savedViewState != null) {
                applyRestoredState();
                success = true;
            }
        }
        return success;
    }

    private void applyRestoredState() {
        if (savedViewState != null) {
            onRestoreViewState(savedViewState);
        }
    }

    /**
     * Restores the view state that was saved in the arguments.
     */
    protected void onRestoreViewState(Bundle savedViewState) {}

    private Bundle captureViewState() {
        Bundle bundle = new Bundle();
        onSaveViewState(bundle);
        return bundle;
    }

    /**
     * Saves the view state into the passed outState bundle.
     */
    protected void onSaveViewState(Bundle outState) {}
}
