/*
 * Hosts the login flow. It adds one fragment, chosen by the "beingOpenedFragmentID" extra and
 * defaulting to LOGIN, and passes it the "SKIP_PAGE" extra, which defaults to 0. Each pause posts
 * a BackResult on the default EventBus. startMainActivity opens MainActivity with the NEW_TASK and
 * CLEAR_TOP flags.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.model.eventbus.BackResult;

public class ActivityLogin extends ActivityBase {

	public static void startMainActivity(ActivityBase activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, MainActivity.class);
			int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
			// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
			// activities above it are closed, instead of a second copy being stacked.
			flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
			intent.addFlags(flags);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int skipPage = getIntent().getIntExtra("SKIP_PAGE", 0);
		setContentLayout(R.layout.activity_login);
		Constants.FRAGMENT_IDS id = (Constants.FRAGMENT_IDS) getIntent().getSerializableExtra("beingOpenedFragmentID");
		addFragment(createFragment(id == null ? Constants.FRAGMENT_IDS.LOGIN : id, skipPage),
				R.id.activityLoginContainer, false, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		org.greenrobot.eventbus.EventBus.getDefault().post(new BackResult());
	}
}
