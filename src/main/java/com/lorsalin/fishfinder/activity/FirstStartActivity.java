/*
 * Shows the first-start layout; tapping its button opens MainActivity and finishes this screen, so
 * back navigation from the main screen does not come back here.
 */
package com.lorsalin.fishfinder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorsalin.fishfinder.MainActivity;
import com.lorsalin.fishfinder.R;

public class FirstStartActivity extends Activity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firststart);
		Button startButton = (Button) findViewById(R.id.firststart);
		startButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(FirstStartActivity.this, MainActivity.class));
				// Finishing removes this screen from the back stack once MainActivity has been
				// started.
				finish();
			}
		});
	}
}
