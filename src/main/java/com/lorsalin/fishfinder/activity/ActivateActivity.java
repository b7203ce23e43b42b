/*
 * Lets the user activate a probe: the phone's Wi-Fi MAC (or 01:01:01:01:01:01 when none is
 * reported) and a typed probe MAC are read from two fields. A worker thread asks
 * FishFinderClient.activated for the probe MAC linked to the phone MAC, and a case-insensitive
 * match counts as success. The click handler and the worker report to myHandler with code 3 (in
 * progress), 1 (success, also saved to the FISHFOUNDER preferences) or 2 (failure), and the
 * handler updates buttons and status text on the main thread. After success, the use button
 * handshakes with the phone MAC and, if that works, opens GameViewActivity in WORK mode.
 */
package com.lorsalin.fishfinder.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsalin.fishfinder.MainActivity;
import com.lorsalin.fishfinder.R;
import com.lorsalin.fishfinder.common.FishFinderClient;

/**
 * 鱼探头激活验证界面
 */
@SuppressLint("HandlerLeak")
public class ActivateActivity extends Activity  {
	private EditText activateLocalMac_edit,activateProbeMac_edit;
	private Button activate_bt,deactivate_bt,activateReturn_bt,comeToUse_bt;
	private TextView activateShow_tex;
	private String localMac=null;
	/**
	 * Typed by the user and compared with the server's answer.
	 */
	private String ProbeMac =null;
	private String ProbeMacFromServer =null;
	/**
	 * Shared by the click handler and the worker thread; each send builds a new Message instead of
	 * reusing one that may still be queued.
	 */
	private Message msg= null;
	private int temp = 0;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activate);
        findViews();
    }
    
    private void findViews() {
    	localMac =getLocalMac();
    	activateLocalMac_edit =(EditText)findViewById(R.id.activateLocalMac_edit);
    	activateProbeMac_edit =(EditText)findViewById(R.id.activateProbeMac_edit);
    	activate_bt=(Button)findViewById(R.id.activate_bt);
    	activateReturn_bt=(Button)findViewById(R.id.activateReturn_bt);
    	deactivate_bt=(Button)findViewById(R.id.deactivate_bt);
    	activateShow_tex=(TextView)findViewById(R.id.activateShow_tex);
    	// A null or empty MAC falls back to the fixed placeholder, so the field is never blank.
    	if(localMac ==null || "".equals(localMac))
    	{
    		activateLocalMac_edit.setText("01:01:01:01:01:01");
    	}
    	else
    	{
    		activateLocalMac_edit.setText(localMac);
    	}
    	
    	
    	comeToUse_bt = (Button)findViewById(R.id.comeToUse_bt);
    	
    	
    	
    	activate_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = 0;
				msg = new Message();
				msg.what = 3;
				myHandler.sendMessage(msg);
				// Hides activate and return while the request runs; deactivate, which only goes
				// back to MainActivity, stays visible until myHandler shows the outcome.
				activate_bt.setVisibility(View.GONE);
				activateReturn_bt.setVisibility(View.GONE);
				deactivate_bt.setVisibility(View.VISIBLE);
				// Both fields are read on the main thread before the worker starts, so the worker
				// sees the values from the moment of the click.
				localMac =activateLocalMac_edit.getText().toString();
				ProbeMac=activateProbeMac_edit.getText().toString();
				new Thread(new Runnable() {
				@Override
				public void run() {
				FishFinderClient clt=new FishFinderClient();
				ProbeMacFromServer=clt.activated(localMac);
				// Case is ignored, so "AA:BB:CC:DD:EE:FF" from the server matches
				// "aa:bb:cc:dd:ee:ff" as typed; a null answer counts as failure.
				if(ProbeMacFromServer!= null && ProbeMacFromServer.equalsIgnoreCase(ProbeMac))
				{
					msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
					FishfounderInfoSave();//激活成功将相关信息保存下
				}
				else
				{
					msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
				}
				}
				}).start();
			}
		});
	
    	activateReturn_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent	intent =new Intent();
				intent.setClass(ActivateActivity.this, MainActivity.class);
				startActivity(intent);
				ActivateActivity.this.finish();
			}
		});
    	
    	deactivate_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent	intent =new Intent();
				intent.setClass(ActivateActivity.this, MainActivity.class);
				startActivity(intent);
				ActivateActivity.this.finish();
			}
		});
    	
    	
    	comeToUse_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
				@Override
				public void run() {
				// Runs on a worker thread; when the handshake fails nothing is shown and the
				// screen stays as it is.
				if(FishFinderClient.handshaking(localMac))
				{
					MainActivity.isActivate =true;
					Intent	intent =new Intent();
					intent.putExtra("MODLE","WORK");
					intent.setClass(ActivateActivity.this, GameViewActivity.class);
					startActivity(intent);
					ActivateActivity.this.finish();
				}
				}
				}).start();
			}
		});
	}
    
    
    public String getLocalMac()
	{
		 WifiManager  wifi_ = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		 WifiInfo info =wifi_.getConnectionInfo();
	      return info.getMacAddress();
	}
    
    //事件处理
    private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==1){//激活成功
				activateShow_tex.setText(getString(R.string.ActivateSucc));
				activateReturn_bt.setVisibility(View.GONE);
				activate_bt.setVisibility(View.GONE);
				deactivate_bt.setVisibility(View.GONE);
				comeToUse_bt.setVisibility(View.VISIBLE);
			}else if(msg.what ==2){//激活不成功
				deactivate_bt.setVisibility(View.GONE);
				activate_bt.setVisibility(View.VISIBLE);
				activateReturn_bt.setVisibility(View.VISIBLE);
				activateShow_tex.setText(getString(R.string.ActivateFail));
				// The activate button is relabelled, so a retry runs the same click handler again.
				activate_bt.setText(getString(R.string.Reactivate));
				
			}else if(msg.what ==3){//激活中
				activateShow_tex.setText(getString(R.string.Activateing));
			}
		}
	};
	//保存信息
	protected void FishfounderInfoSave() {
		// Stores the server's probe MAC and an activation flag under PROBEMAC and ISACTIVATE;
		// commit writes synchronously.
		SharedPreferences sp = getSharedPreferences("FISHFOUNDER",Context.MODE_PRIVATE);
		sp.edit().putString("PROBEMAC",ProbeMacFromServer).putBoolean("ISACTIVATE", true).commit();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent	=new Intent();
		intent.setClass(ActivateActivity.this, MainActivity.class);
		startActivity(intent);
		ActivateActivity.this.finish();
		// finish() has already run, so super.onBackPressed only repeats the finish after
		// MainActivity has been started.
		super.onBackPressed();
	}
	
    
    
}
