/*
 * Abstract activity base that lazily builds an HTToolbar on the first getToolbar call and returns
 * that same instance afterwards.
 */
package com.pridatra.app.activity.ht;

import com.pridatra.app.activity.FragmentActivityBase;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.ui.customeview.HTToolbar;

public abstract class HaiTaoBaseActivity extends FragmentActivityBase {
	@Override
	public AbsToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new HTToolbar(this);
		}
		return toolbar;
	}

}
