/*
 * Shows the activity_dynamics_uploading layout and has no behaviour of its own beyond that.
 */
package com.pridatra.app.ui;

import android.os.Bundle;

import com.pridatra.app.R;

public class ActivityDynamicsUploading extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamics_uploading);
    }
}
