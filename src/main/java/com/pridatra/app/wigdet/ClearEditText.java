/*
 * An EditText that shows a clear icon at its right end only while it has focus and holds text, and
 * empties the field when that icon is tapped. It registers itself as its own focus and text
 * listener, so the icon follows both kinds of event.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pridatra.app.R;

public class ClearEditText extends EditText implements TextWatcher,View.OnFocusChangeListener{

	private Drawable clearDrawable;
	private boolean focused;
	
	public ClearEditText(Context context) {
		this(context,null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context,attrs,android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView(){
		// Index 2 is the right drawable: one set in the layout is used, otherwise the default
		// delete icon. Bounds are set here because setCompoundDrawables draws each drawable with
		// its existing bounds.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.edit_right_icon_delete);
		}
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The tap counts only if x falls within the right drawable's strip. For example,
				// width 600 with total right padding 80 and right padding 20 gives 520 < x < 580.
				// Clearing the text hides the icon through onTextChanged, and the event still goes
				// on to super.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
		if (focused) {
			this.setClearIconVisible(getText().length() > 0);
		} else {
			this.setClearIconVisible(false);
		}
	}
	
	 protected void setClearIconVisible(boolean visible) {
	        Drawable rightDrawable = visible ? clearDrawable : null;
	        setCompoundDrawables(getCompoundDrawables()[0],
	        		getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
	    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		  // focused stays false until the first focus change, so text set before then never shows
		  // the icon.
		  if (focused) {
	            setClearIconVisible(s.length() > 0);
	        }
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
