/*
 * Stand-in for the Google+ +1 button, which is not rebuilt here: a plain button that keeps the
 * URL it was set up with.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {
	
	private String url = null;
	
	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}
}
