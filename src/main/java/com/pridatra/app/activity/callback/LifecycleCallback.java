/*
 * Declares one hook per activity lifecycle stage, from onCreate with saved state to onDestroy.
 */
package com.pridatra.app.activity.callback;

import android.os.Bundle;

public interface LifecycleCallback {

	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();
}
