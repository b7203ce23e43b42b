/*
 * Shows the privacy_policy layout as a plain screen, with no logic beyond inflating it.
 */
package com.lorsalin.fishfinder.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lorsalin.fishfinder.R;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
	}
}
