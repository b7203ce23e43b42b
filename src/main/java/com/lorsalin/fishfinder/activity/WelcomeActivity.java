/*
 * Shows the welcome layout, opens the private "Fishdata" preferences and reads the "firstLogin"
 * flag (default "true"), then always starts EachStart and closes itself.
 */
package com.lorsalin.fishfinder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lorsalin.fishfinder.R;

public class WelcomeActivity extends Activity {
	
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	Context context = this;
	String login_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		 sp = context.getSharedPreferences("Fishdata", Context.MODE_PRIVATE);
		 editor = sp.edit();	
		 login_text = sp.getString("firstLogin", "true");
			startActivity(new Intent(WelcomeActivity.this, EachStart.class));
			// Finishing here takes this screen off the back stack, so Back from EachStart does not
			// return to it.
			finish();
		
		
		
	}

	

}
