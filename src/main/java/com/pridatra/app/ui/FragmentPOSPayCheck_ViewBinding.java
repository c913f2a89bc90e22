/*
 * Connects FragmentPOSPayCheck to its layout. The constructor sets the input field and routes
 * submit-button clicks to onClickByButterknife through a debouncing listener, and unbind undoes
 * both.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;

public class FragmentPOSPayCheck_ViewBinding implements Unbinder{

	private FragmentPOSPayCheck target;

	private View submitBtnView;

	@UiThread
	public FragmentPOSPayCheck_ViewBinding(final FragmentPOSPayCheck target, View source){
		this.target = target;

		View view;
		target.inputNumberEditText = Utils.findRequiredViewAsType(source, R.id.inputNumberEditText, "field 'inputNumberEditText'", EditText.class);
		// Throws if the button is missing, naming the click method in the message.
		view = Utils.findRequiredView(source, R.id.submitBtn, "method 'onClickByButterknife'");
		submitBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v){
				target.onClickByButterknife(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind(){
		FragmentPOSPayCheck target = this.target;
		// A second unbind throws, because the target was already cleared.
		if(target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.inputNumberEditText = null;

		submitBtnView.setOnClickListener(null);
		submitBtnView = null;
	}
}
