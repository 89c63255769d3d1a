package com.zenvinor.danew.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * Multi-line input box for comments: the text starts at the top left and wraps.
 */
public class BigEditText extends EditText {

	public BigEditText(Context context) {
		super(context);
		init();
	}

	public BigEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setGravity(Gravity.TOP | Gravity.LEFT);
		setSingleLine(false);
		setMinLines(3);
	}
}
