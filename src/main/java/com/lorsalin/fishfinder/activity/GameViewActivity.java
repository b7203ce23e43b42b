/*
 * Hosts the full-screen sonar display. onCreate reads saved settings into a ConfigInfo and passes
 * it, with the screen size and launch mode, to a MyView that fills the window. Live data is
 * started unless the mode is DEMO. Pressing back stops the view's timer, then returns to
 * MainActivity from a worker thread while a spinner is shown.
 */
package com.lorsalin.fishfinder.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;

import com.lorsalin.fishfinder.MainActivity;
import com.lorsalin.fishfinder.R;
import com.lorsalin.fishfinder.common.Constants;
import com.lorsalin.fishfinder.common.FishFinderClient;
import com.lorsalin.fishfinder.entity.ConfigInfo;
import com.lorsalin.fishfinder.view.MyView;

public class GameViewActivity extends Activity
{
	
	private int mScreenHeight;
	private int mScreenWidth;
	private MyView mGameView = null;
	private String depthRangeValue = null;
	private String zoomRangeValue = null;
	private String chartSpeed = null;
	private String fishAlarm;
	private String shallowAlarm;
	private String unit;
	private String fishID = null;
	private String sensitivity;
	private ConfigInfo configInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Display display = this.getWindowManager().getDefaultDisplay();
		// Width keeps a 20-pixel margin; for example, a 1080-pixel display yields 1060.
		mScreenWidth = display.getWidth() - 20;
		mScreenHeight = display.getHeight();
		// Must run before MyView is built, since configInfo is passed into its constructor.
		getConfigInfo();
		String mode = this.getIntent().getStringExtra("MODLE");
		mGameView = new MyView(GameViewActivity.this, mScreenWidth, mScreenHeight, configInfo, mode);
		// Title removal has to be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mGameView);
		// Any mode other than DEMO, compared ignoring case, starts fetching live data.
		if(!mode.equalsIgnoreCase("DEMO"))
		{
			mGameView.startGetInfo();
		}
		
	}
	
	/**
	 * Loads each setting from the CONFIG preferences, substitutes resource defaults for missing
	 * ones, then copies them into a fresh ConfigInfo. The shallow alarm has no default and may
	 * stay null.
	 */
	private void getConfigInfo()
	{
		configInfo = new ConfigInfo();
		SharedPreferences sp = this.getSharedPreferences("CONFIG", Activity.MODE_PRIVATE);
		depthRangeValue = sp.getString("DEPTHRANGE", null);
		zoomRangeValue = sp.getString("ZOOMRANGE", null);
		chartSpeed = sp.getString("CHARTSPEED", null);
		fishAlarm = sp.getString("FISHALARM", this.getString(R.string.fishAlarmLMS));
		shallowAlarm = sp.getString("SHALLOWALARM", null);
		unit = sp.getString("UNIT", null);
		fishID = sp.getString("FISHID", this.getString(R.string.fishIDOn));
		sensitivity = sp.getString("SEBSUTUVUTT", null);
		if(depthRangeValue == null)
		{
			depthRangeValue = this.getString(R.string.depthValueAuto);
		}
		if(zoomRangeValue == null)
		{
			zoomRangeValue = this.getString(R.string.zoomValueOff);
		}
		if(unit == null)
		{
			unit = this.getString(R.string.unitValueI);
		}
		if(chartSpeed == null)
		{
			chartSpeed = this.getString(R.string.chartSpeedValueIII);
		}
		if(fishID == null)
		{
			fishID = this.getString(R.string.fishIDOff);
		}
		if(sensitivity == null)
		{
			sensitivity = this.getString(R.string.sensitivityValueIII);
		}
		configInfo.setZoomRangeValue(zoomRangeValue);
		configInfo.setDepthRangeValue(depthRangeValue);
		// Chart speed and sensitivity are parsed as integers, so the stored values must be numeric
		// strings or Integer.valueOf throws NumberFormatException.
		configInfo.setChartSpeed(Integer.valueOf(chartSpeed));
		configInfo.setFishAlarm(fishAlarm);
		configInfo.setShallowAlarm(shallowAlarm);
		configInfo.setUnit(unit);
		configInfo.setFishID(fishID);
		configInfo.setSensitivity(sensitivity);
		// The sensitivity is also handed to FishFinderClient each time the settings are loaded.
		FishFinderClient.sensitivitySettingFromWSDL(Integer.valueOf(sensitivity));
	}
	
	/**
	 * For the two feet units, the zoom and depth range strings are replaced by their tripled
	 * values, so "10" becomes "30"; both strings must hold integers.
	 */
	private void checkHeightUnit()
	{
		if(unit.equalsIgnoreCase("Ft/°C") || unit.equalsIgnoreCase("Ft/°F"))
		{
			int zoomRangeValueChange = valueChange(Integer.valueOf(zoomRangeValue));
			zoomRangeValue = "" + zoomRangeValueChange;
			int depthRangeValueChange = valueChange(Integer.valueOf(depthRangeValue));
			depthRangeValue = "" + depthRangeValueChange;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		final ProgressDialog pDialog = new ProgressDialog(GameViewActivity.this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.show();
		// The view's timer is closed on the UI thread before navigation begins.
		mGameView.closeTimer();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent();
				intent.setClass(GameViewActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				// Resets the shared refresh flag once this screen has been left.
				Constants.IFREFRESH = false;
				pDialog.dismiss();
			}
		}).start();
	}
	
	/**
	 * Multiplies a range value by three.
	 * @param depthValue
	 * @return
	 */
	private int valueChange(int depthValue)
	{
		return depthValue * 3;
	}
	
}
