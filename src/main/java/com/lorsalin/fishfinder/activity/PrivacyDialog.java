/*
 * Builds a title-less dialog from the privacy_dialog layout that back presses and outside taps
 * cannot dismiss.
 */
package com.lorsalin.fishfinder.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.lorsalin.fishfinder.R;

/**
 * 隐私政策提示框
 */
public class PrivacyDialog extends Dialog {

	public PrivacyDialog(Context context) {
		super(context);
		// This must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy_dialog);
		setCancelable(false);
	}
}
