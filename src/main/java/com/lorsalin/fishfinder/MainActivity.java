/*
 * Acts as the home screen: before inflating the layout it applies the language stored under
 * LANGUAGE in the PREFERENCES file, then wires four buttons that lead to live work mode, demo
 * mode, settings and language settings. A background thread checks Wi-Fi every second and stores
 * the result in the static isWifiOK, while the operation button re-checks Wi-Fi itself. When Wi-Fi
 * is up, that button runs a handshake with the phone's Wi-Fi MAC on a worker thread, which stores
 * the outcome in stat and posts message 0. handler then closes the progress dialog on the main
 * thread and either opens GameViewActivity in WORK mode or shows a no-response alert.
 */
package com.lorsalin.fishfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorsalin.fishfinder.activity.ActivateActivity;
import com.lorsalin.fishfinder.activity.GameViewActivity;
import com.lorsalin.fishfinder.activity.LanguageSettingsActivity;
import com.lorsalin.fishfinder.activity.SettingActivity;
import com.lorsalin.fishfinder.common.FishFinderClient;
import com.lorsalin.fishfinder.wifiControl.WifiAdmin;

import java.util.Locale;

public class MainActivity extends Activity {
	
	/**
	 * Static so other screens can read or set it; ActivateActivity sets it to true after a
	 * successful handshake.
	 */
	public static boolean isActivate =true;
	/**
	 * Written once per second by stateThread.
	 */
	public static boolean isWifiOK =true;
	private Button Operation,demonstration_bt,setting_bt,languageSetting_bt;
	private WifiManager mWifiManager = null;
	private WifiAdmin wifiAdmin = null;
	private AlertDialog.Builder dlgSearch = null;
	private Thread thread = null;
	/**
	 * Keeps the Wi-Fi search loop in checkWifiState running; the search dialog's cancel button
	 * clears it.
	 */
	private boolean ifCheckWifi = true;
	private Thread stateThread =null;
	/**
	 * Set by myCheckWifiState: false when Wi-Fi is off, true when it is on but reports no SSID;
	 * the operation button picks its alert message from it.
	 */
	public boolean isWified=true;
	private String localMac =null;
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sp =  this.getSharedPreferences("PREFERENCES",MODE_PRIVATE);
		String localeString = sp.getString("LANGUAGE", "en");
		// Because the default is "en", this branch runs only when an empty string was stored.
		if(!(localeString!= null && localeString.length()>0)){
			Resources resources = getResources();//获得res资源对象
			Configuration config = resources.getConfiguration();//获得设置对象
			DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数
			config.locale=Locale.ENGLISH;
			resources.updateConfiguration(config, dm);
		}
		else
		{
			Resources resources = getResources();//获得res资源对象
			Configuration config = resources.getConfiguration();//获得设置对象
			DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数
			// Maps the stored code to a locale, for example "es_es" gives language es and country
			// ES; an unknown code leaves the current locale as it is, but updateConfiguration
			// still runs.
			if ("zh".equals(localeString)) {
				config.locale=Locale.SIMPLIFIED_CHINESE;
			} else if ("en".equals(localeString)) {
				config.locale=Locale.ENGLISH ;
			} else if ("de".equals(localeString)) {
				config.locale=Locale.GERMANY ;
			}else if ("es_es".equals(localeString)) {
				config.locale=new Locale("es","ES") ;
			}else if ("ru_ru".equals(localeString)) {
				config.locale=new Locale("ru","RU") ;
			}else if ("fr".equals(localeString)) {
				config.locale=Locale.FRENCH ;
			}else if ("ko".equals(localeString)) {
				config.locale=Locale.KOREAN ;
			}else if ("pt_pt".equals(localeString)) {
				config.locale=new Locale("pt","PT");
			}else if ("ja".equals(localeString)) {
				config.locale= Locale.JAPAN;
			}else if ("hu_hu".equals(localeString)) {
				config.locale= new Locale("hu","HU");
			}else if ("nl_nl".equals(localeString)) {
				config.locale= new Locale("nl","NL");
			}else if ("pl_pl".equals(localeString)) {
				config.locale= new Locale("pl","PL");
			}else if ("ro_ro".equals(localeString)) {
				config.locale= new Locale("ro","RO");
			}else if ("cs".equals(localeString)) {
				config.locale= new Locale("cs","CZ");
			}else if ("sk".equals(localeString)) {
				config.locale= new Locale("sk","SK");
			}
			resources.updateConfiguration(config, dm);
		}
		// Read once here; the operation button's handshake sends this value.
		localMac =getLocalMac();
		// requestWindowFeature must come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.main);
		findViews();
		//状态检测
		stateThread =new Thread(new Runnable() {
					
					@Override
					public void run() {
						// interrupt() from onDestroy ends this loop at its next check;
						// myCheckWifiState also updates isWified from this thread.
						while(!Thread.currentThread().isInterrupted()){
							SystemClock.sleep(1000);
							isWifiOK = myCheckWifiState();
						}
						
					}
				});
		stateThread.start();
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stateThread.interrupt();
	}
	//初始化控件
	private void findViews() {
		Operation=(Button)findViewById(R.id.operation_bt);
		demonstration_bt =(Button)findViewById(R.id.demonstration_bt);
		setting_bt =(Button)findViewById(R.id.setting_bt);
		languageSetting_bt =(Button)findViewById(R.id.languageSetting_bt);
		
		getSharedPreferences("FISHFOUNDER",Context.MODE_PRIVATE);
		isActivate =true;
		// When not activated, the button runs checkWifiState, which leads to ActivateActivity;
		// otherwise it starts the handshake.
		if(!isActivate){
			Operation.setText(R.string.ActivateTitle);
			Operation.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					checkWifiState();
				}
			});
		}else{
			Operation.setText(R.string.Operation);
			Operation.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A failed check shows noCorrectWifi when Wi-Fi is on without an SSID, and
					// wifiNotice when Wi-Fi is off.
					if(!myCheckWifiState()){
						if(isWified){
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
							builder.setTitle(null);
							builder.setMessage(R.string.noCorrectWifi);
							builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.create().show();
						}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle(null);
						builder.setMessage(R.string.wifiNotice);
						builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();
						}
					}
					else
					{
						// The dialog stays up until handler receives message 0, so the worker has
						// to send that message whatever the handshake returns.
						progressDialog = ProgressDialog.show(MainActivity.this, "", "");
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// stat must be written before sendEmptyMessage, because handler
								// reads it as soon as the message arrives.
								stat =FishFinderClient.handshaking(localMac);
								handler.sendEmptyMessage(0);
							}
						}).start();
						
					}
				}
			});
		}
		
		
		demonstration_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent	intent =new Intent();
				// The extra key MODLE carries the mode: DEMO here, WORK after a good handshake.
				intent.putExtra("MODLE","DEMO");
				intent.setClass(MainActivity.this, GameViewActivity.class);
				// Each navigation button finishes this screen before starting the next one, so
				// this screen leaves the back stack.
				MainActivity.this.finish();
				startActivity(intent);
			}
		});
		
		setting_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent	intent =new Intent();
				intent.setClass(MainActivity.this, SettingActivity.class);
				MainActivity.this.finish();
				startActivity(intent);
			}
		});
		
		languageSetting_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent	intent =new Intent();
				intent.setClass(MainActivity.this, LanguageSettingsActivity.class);
				MainActivity.this.finish();
				startActivity(intent);
			}
		});
	}
	//检查是否连接WIfi
	public boolean myCheckWifiState(){
		// Returns true whenever Wi-Fi is on and getSSID is non-null; the network name itself is
		// not checked here.
		wifiAdmin = new WifiAdmin(MainActivity.this);
		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String currentWifiName = mWifiManager.getConnectionInfo().getSSID();
		
		if(!mWifiManager.isWifiEnabled()){
			isWified =false;
			return false;
		}else if(currentWifiName !=null ){
			return true;
		}else
		{
			isWified =true;
			return false;
		}
		
	}
	
	//检查Wifi连接状态
	private void checkWifiState(){
		wifiAdmin = new WifiAdmin(MainActivity.this);
		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String currentWifiName = mWifiManager.getConnectionInfo().getSSID();
		// Goes straight to ActivateActivity only when Wi-Fi is on and the SSID starts with
		// FishFinder; otherwise it asks before turning Wi-Fi on.
		if(!mWifiManager.isWifiEnabled() || currentWifiName== null || !currentWifiName.startsWith("FishFinder")){
			
			android.content.DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reset to true so that a search cancelled earlier can run again.
					ifCheckWifi =true;
					wifiAdmin.openWifi();//打开Wifi
						dlgSearch = new AlertDialog.Builder(MainActivity.this);
						dlgSearch.setTitle(null);
						dlgSearch.setMessage(R.string.wifiSearch);
						dlgSearch.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int button) {
								ifCheckWifi=false;
								wifiAdmin.closeWifi();
							}
						});
						dlgSearch.create().show();
						// Polls continuously until Wi-Fi is on with a non-null SSID, then opens
						// ActivateActivity; this loop does not test the FishFinder prefix.
						thread = new Thread(new Runnable() {
						public void run() {
							while(ifCheckWifi){
								mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
								String currentWifiName = mWifiManager.getConnectionInfo().getSSID();
								if(mWifiManager != null && mWifiManager.isWifiEnabled()&& currentWifiName!=null ){
									Intent	intent =new Intent();
									intent.setClass(MainActivity.this, ActivateActivity.class);
									startActivity(intent);
									MainActivity.this.finish();
									break;
								}
							}
						}
						});
						thread.start();
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(null);
			builder.setMessage(R.string.wifiNotice);
			// The confirm label sits on the negative button and carries the listener; the positive
			// button, labelled cancel, does nothing.
			builder.setNegativeButton(R.string.confirm, listener);
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
			
		}else
		{
			Intent	intent =new Intent();
			intent.setClass(MainActivity.this, ActivateActivity.class);
			startActivity(intent);
			MainActivity.this.finish();
		}
	}
	
	
	public String getLocalMac()
	{
		 WifiManager  wifi_ = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		 WifiInfo info =wifi_.getConnectionInfo();
	      return info.getMacAddress();
	}
	
	//下面是两个退出的事件
		@Override    
		public void onBackPressed() {
			// Back asks for confirmation first; only the confirm button reaches onBack.
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.notice);
			builder.setMessage(R.string.noticeMsg); 
			builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onBack();
				}
			});

			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create().show();

		};
		private void onBack() {
			// Calls the platform back handling directly, which bypasses the confirming override
			// above.
			super.onBackPressed();
		}
		
		public boolean stat =false;
		/**
		 * A no-argument Handler binds to the looper of the thread that builds it, and the activity
		 * is built on the main thread, so handleMessage may touch views.
		 */
		Handler handler =new Handler(){
		
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				case 0:
					// This is the dialog the operation button showed just before it started the
					// handshake thread.
					progressDialog.dismiss();
					if(stat)
					{
						Intent	intent =new Intent();
						intent.putExtra("MODLE","WORK");
						intent.setClass(MainActivity.this, GameViewActivity.class);
						startActivity(intent);
						MainActivity.this.finish();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle(null);
						builder.setMessage(R.string.noRespone);
						builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();
						
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	
}
