/*
 * Shows a list of eight device settings with their current values, and opens a pick-one dialog
 * when a row is tapped. initSettingListView calls getConfigInfo, which reads the "CONFIG"
 * preferences, fills defaults, re-labels older values and swaps metre and feet labels to match the
 * chosen unit before the rows are bound. A choice in a dialog is saved through configInfoSave,
 * either directly in the list listener or by sending a numeric code to myHandler, and the list is
 * then rebuilt so the new value appears. A sensitivity choice is first passed to FishFinderClient
 * on a worker thread. The UI language is read from the "PREFERENCES" store and applied before any
 * layout or string is loaded.
 */
package com.lorsalin.fishfinder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorsalin.fishfinder.MainActivity;
import com.lorsalin.fishfinder.R;
import com.lorsalin.fishfinder.common.CommonMethods;
import com.lorsalin.fishfinder.common.FishFinderClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnItemClickListener itself so taps on the main settings list reach onItemClick; each
 * value dialog installs its own anonymous listener on settingValueListView instead.
 */
public class SettingActivity extends Activity implements OnItemClickListener{
	
	/**
	 * The eight-row list of settings; it gets a new adapter on every call to initSettingListView.
	 */
	private ListView settingListView;
	
	/**
	 * Points at the list inside whichever value dialog was opened last; each picker method
	 * reassigns it after inflating a fresh dialog layout.
	 */
	private ListView settingValueListView;
	
	/**
	 * Applies the saved language to the shared Resources configuration before setContentView, so
	 * the inflated layout and every later getString call resolve against the chosen locale.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Language lives in a separate "PREFERENCES" store, apart from the "CONFIG" store that
        // holds the device settings.
        SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE); 
        // The default here is "en", so a missing key selects English; a stored empty string takes
        // the else branch below, which also forces English.
        String language = preferences.getString("LANGUAGE", "en");
        
        if(language != null && language.length() > 0)
        {
        	Resources resources = this.getResources();  
	        Configuration config = resources.getConfiguration();  
	        DisplayMetrics dm = resources.getDisplayMetrics();  
	        // Each stored code maps to one Locale. A code not listed leaves config.locale
	        // untouched, and updateConfiguration simply re-applies the existing configuration.
	        // Codes mix styles: "de" becomes de_DE and "cs" becomes cs_CZ, while "fr" and "ko"
	        // carry no country.
	        if("zh".equals(language))
	        {
	        	config.locale = Locale.SIMPLIFIED_CHINESE;  
	        }
	        else if("en".equals(language))
	        {
	        	config.locale = Locale.ENGLISH;  
	        }
	        else if("de".equals(language))
	        {
	        	config.locale = Locale.GERMANY;  
	        }
	        else if("es_es".equals(language))
	        {
	        	config.locale = new Locale("es","ES");  
	        }
	        else if("ru_ru".equals(language))
	        {
	        	config.locale = new Locale("ru","RU");  
	        }
	        else if("fr".equals(language))
	        {
	        	config.locale = Locale.FRENCH;  
	        }
	        else if("ko".equals(language))
	        {
	        	config.locale = Locale.KOREAN;  
	        }
	        else if("pt_pt".equals(language))
	        {
	        	config.locale = new Locale("pt","PT");  
	        }
	        else if("ja".equals(language))
	        {
	        	config.locale = Locale.JAPAN;  
	        }
	        else if("hu_hu".equals(language))
	        {
	        	config.locale = new Locale("hu","HU");  
	        }
	        else if("nl_nl".equals(language))
	        {
	        	config.locale = new Locale("nl","NL");  
	        }
	        else if("pl_pl".equals(language))
	        {
	        	config.locale = new Locale("pl","PL");  
	        }
	        else if("ro_ro".equals(language))
	        {
	        	config.locale = new Locale("ro","RO");  
	        }
	        else if("cs".equals(language))
	        {
	        	config.locale = new Locale("cs","CZ");  
	        }
	        else if("sk".equals(language))
	        {
	        	config.locale = new Locale("sk","SK");  
	        }
	        else if("it".equals(language))
	        {
	        	config.locale = new Locale("it","IT");  
	        }
	        // Pushes the edited configuration into the Resources object so later lookups use it;
	        // the display metrics are passed through unchanged.
	        resources.updateConfiguration(config, dm); 
        }
        else
        {
        	Resources resources = this.getResources();  
	        Configuration config = resources.getConfiguration();  
	        DisplayMetrics dm = resources.getDisplayMetrics();  
		    config.locale = Locale.ENGLISH; 
	        resources.updateConfiguration(config, dm); 
        }
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        // Must follow setContentView, since it looks up R.id.settingListView in the inflated
        // layout.
        initSettingListView();
    }
	
	@Override
	public void onBackPressed() {
		// Starts MainActivity explicitly rather than returning through the back stack.
		Intent upIntent = new Intent();
		upIntent.setClass(SettingActivity.this, MainActivity.class);
		// finish() is called before startActivity, so this activity is already finishing when
		// MainActivity is launched; super.onBackPressed then performs its usual finish as well.
		this.finish();
		startActivity(upIntent);
		super.onBackPressed();
	}
	
	// 灵敏度参数设置
	private String sensitivityValue = null;
	
	// 量程范围参数设置
	private String depthRangeValue = null;
	
	// 缩放范围参数设置
	private String zoomRangeValue = null;
	
	// 浅滩警报参数设置
	private String shallowAlarmValue = null;
	
	// 是否识别鱼种参数设置
	private String fishID = null;
	
	// 鱼报警设置参数设置
	private String fishAlarm = null;
	
	// 鱼报警设置于数组中位置
	private int iFishAlarm = 0;
	
	// 图谱速度参数设置
	private String chartSpeed = null;
	
	// 单位(计量系统)参数设置
	private String unit = null;
	
	// 深度单位: "M" 米, "F" 英尺
	private String depthUnit = "M";
	
	/**
	 * Rebuilds the eight rows from scratch: re-reads and normalises stored values through
	 * getConfigInfo, then binds title and value pairs to R.layout.setting_item. Every save path
	 * calls it again so the list shows the new value.
	 */
	private void initSettingListView(){
		// Must run first: it fills the value fields copied into settingItemValue below, and it
		// sets depthUnit for the range dialogs.
		getConfigInfo();
		// Looked up on every rebuild; the same view is found each time and only its adapter
		// changes.
		settingListView = (ListView)this.findViewById(R.id.settingListView);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();  

		String[] from;
		int[] to;
		
		// The row order here fixes the positions that onItemClick switches on; inserting a row
		// means shifting every case after it there.
		String[] settingItem = new String[8];
		settingItem[0] = this.getString(R.string.sensitivity);
		settingItem[1] = this.getString(R.string.depth_range);
		settingItem[2] = this.getString(R.string.zoom_range);
		settingItem[3] = this.getString(R.string.shallow_alarm);
		settingItem[4] = this.getString(R.string.fish_ID);
		settingItem[5] = this.getString(R.string.fish_alarm);
		settingItem[6] = this.getString(R.string.chart_speed); 
		settingItem[7] = this.getString(R.string.unit); 
		
		// Listed in the same order as settingItem, so index i pairs a title with its value;
		// getConfigInfo has already replaced any null with a default.
		String[] settingItemValue = new String[] {
				sensitivityValue, depthRangeValue,
				zoomRangeValue, shallowAlarmValue,
				fishID, fishAlarm,
				chartSpeed, unit
		};
		
		// Each row is a map keyed by the names in from, which SimpleAdapter copies into the views
		// listed in to.
		for(int i=0; i < settingItem.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("settingItem", settingItem[i]);
			map.put("settingItemValue", settingItemValue[i]); 
			list.add(map);
		} 

		// from[k] binds to to[k]: the settingItem text goes to R.id.settingItem and the value text
		// to R.id.settingItemValue.
		from = new String[] {"settingItem", "settingItemValue"};
		to = new int[] {R.id.settingItem, R.id.settingItemValue};
		
		// 适配器实例化
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.setting_item, from, to);
		// 添加适配器
		settingListView.setAdapter(adapter);
		// 添加点击事件 
		settingListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Positions 0 through 7 follow the row order built in initSettingListView; any other
		// position falls to default and does nothing.
		switch (position) {
		case 0: 
			sensitivitySetting();
			break;
		case 1: 
			depthRangeSetting();
			break;
		case 2: 
			zoomRangeSetting();
			break;
		case 3: 
			shallowAlarmSetting();
			break;
		case 4: 
			fishIDSetting();
			break;
		case 5: 
			fishAlarmSetting();
			break;
		case 6: 
			chartSpeedSetting();
			break;
		case 7: 
			unitSetting();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the most recently created value dialog. Each picker overwrites it, and the list
	 * listeners close the current dialog through this field, read at click time, rather than
	 * through a local.
	 */
	private Dialog dialog = null;
	
	// 灵敏度
	private void sensitivitySetting(){
		
		// Opens the five-level sensitivity picker. Every value dialog in this class reuses
		// R.layout.sensitivity_setting and R.layout.sensitivity_setting_item, which is why each
		// one binds the sensitivityValueItem and sensitivityCheckImg keys.
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent because the view is handed to AlertDialog.Builder.setView,
		// which attaches it.
		View settingValueView = inflater.inflate(R.layout.sensitivity_setting, null);
		settingValueListView = (ListView)settingValueView.findViewById(R.id.settingValueListView);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); 
		
		String[] from;
		int[] to;
		
		// The labels come from string resources, so their text follows the locale applied in
		// onCreate; a label's list position, not its text, decides the level sent.
		String[] sensitivityValues = new String[5];
		sensitivityValues[0] = this.getString(R.string.sensitivityValueI);
		sensitivityValues[1] = this.getString(R.string.sensitivityValueII);
		sensitivityValues[2] = this.getString(R.string.sensitivityValueIII);
		sensitivityValues[3] = this.getString(R.string.sensitivityValueIV);
		sensitivityValues[4] = this.getString(R.string.sensitivityValueV);
		
		for(String sensitivityValue : sensitivityValues){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", sensitivityValue);
			// this. is required because the loop variable shadows the field of the same name. Only
			// the row whose label equals the stored value, ignoring case, gets the check mark; if
			// none match, no row is marked. The field is never null here because getConfigInfo
			// defaults it.
			if(this.sensitivityValue.equalsIgnoreCase(sensitivityValue)){
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			list.add(map);
		} 

		from = new String[] {"sensitivityValueItem", "sensitivityCheckImg"};
		to = new int[] {R.id.sensitivityValueItem, R.id.sensitivityCheckImg};
		
		// 适配器实例化
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.sensitivity_setting_item, from, to);
		// 添加适配器
		settingValueListView.setAdapter(adapter);
		// 添加点击事件 
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			// position is final so the Runnable below can capture it.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				// The client call runs on a new thread so the UI thread is not held while it runs;
				// the outcome goes back as a Message to myHandler, which saves and redraws on the
				// main thread.
				new Thread(new Runnable() {
					
					public void run() {
						getSharedPreferences("FISHFOUNDER", Context.MODE_PRIVATE);
						// A fresh Message per tap; its what field carries one of the sensitivity
						// codes 11 to 15 that myHandler dispatches on.
						Message msg = new Message();	
						// 灵敏度: 向设备发送等级 1~5
						switch (position) {
						// Row position p sends level p + 1 and code 11 + p; for example, tapping
						// the third row (p = 2) sends level 3 and SensitivityMid (13), which
						// myHandler stores as the sensitivityValueIII label.
						case 0:
							msg.what = SensitivityLow;
							String recvSS = FishFinderClient.sensitivitySettingFromWSDL(1);
							if(recvSS.equalsIgnoreCase("SUCCESS")){
								myHandler.sendMessage(msg);
							}
							else{
								myHandler.sendMessage(msg);
							} 
							dialog.dismiss();
							break;
						case 1:
							msg.what = SensitivityLowMid;
							String recvSS2 = FishFinderClient.sensitivitySettingFromWSDL(2);
							if(recvSS2.equalsIgnoreCase("SUCCESS")){
								myHandler.sendMessage(msg);
							}
							else{
								myHandler.sendMessage(msg);
							} 
							dialog.dismiss();
							break;
						case 2: 
							msg.what = SensitivityMid;
							String recvSS3 = FishFinderClient.sensitivitySettingFromWSDL(3);
							if(recvSS3.equalsIgnoreCase("SUCCESS")){
								myHandler.sendMessage(msg);
							}
							else{
								myHandler.sendMessage(msg);
							} 
							dialog.dismiss();
							break;
						case 3: 
							msg.what = SensitivityMidHigh;
							String recvSS4 = FishFinderClient.sensitivitySettingFromWSDL(4);
							if(recvSS4.equalsIgnoreCase("SUCCESS")){
								myHandler.sendMessage(msg);
							}
							else{
								myHandler.sendMessage(msg);
							} 
							dialog.dismiss();
							break;
						case 4: 
							msg.what = SensitivityHigh;
							String recvSS5 = FishFinderClient.sensitivitySettingFromWSDL(5);
							if(recvSS5.equalsIgnoreCase("SUCCESS")){
								myHandler.sendMessage(msg);
							}
							else{
								myHandler.sendMessage(msg);
							}
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				}).start();
			}
		});
		// The dialog shell is the same for every value picker: the setting's title, the inflated
		// list as its body, and one button.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle(R.string.sensitivity); 
		alertDialog.setView(settingValueView);
		alertDialog.setInverseBackgroundForced(true);
		// The button is labelled cancel and its listener is empty; AlertDialog buttons close the
		// dialog by default, so pressing it dismisses without saving anything.
		alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
	
		// Stored in the shared field so the list listener set above, created before this dialog
		// existed, can dismiss it once a row is chosen.
		dialog = alertDialog.create(); 
		// Requested after create() but before show(); AlertDialog installs its content when it is
		// first shown, so the request still comes early enough.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
	
	/**
	 * Opens the depth-range picker, choosing the metre or the feet label array by depthUnit, as
	 * last set by getConfigInfo or the unit branches in myHandler.
	 */
	private void depthRangeSetting(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View settingValueView = inflater.inflate(R.layout.sensitivity_setting, null);
		settingValueListView = (ListView)settingValueView.findViewById(R.id.settingValueListView);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); 
		

		String[] from;
		int[] to;
		
		// Any depthUnit other than "M", ignoring case, falls to the feet array.
		if(depthUnit.equalsIgnoreCase("M")){
			String[] depthRangeM = getResources().getStringArray(R.array.depthvalueM);
			for(String depthValue : depthRangeM){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", depthValue);
				// getConfigInfo has already converted depthRangeValue into the label set that
				// matches depthUnit, so this comparison is made within one unit system.
				if(this.depthRangeValue.equalsIgnoreCase(depthValue)){
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				list.add(map);
			} 
		}
		else{
			String[] depthRange = getResources().getStringArray(R.array.depthvalueFt);
			for(String depthValue : depthRange){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", depthValue);
				if(this.depthRangeValue.equalsIgnoreCase(depthValue)){
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				list.add(map);
			} 
		}
		
		

		from = new String[] {"sensitivityValueItem", "sensitivityCheckImg"};
		to = new int[] {R.id.sensitivityValueItem, R.id.sensitivityCheckImg};
		
		// 适配器实例化
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.sensitivity_setting_item, from, to);
		// 添加适配器
		settingValueListView.setAdapter(adapter);
		// 添加点击事件 
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Row 0 stores the localized auto label; any other row stores its position
				// followed by "M", so tapping row 3 saves "3M" whichever array was shown.
				if(position == 0){
					// Saved directly rather than through myHandler, since list item clicks are
					// delivered on the UI thread.
					configInfoSave("DEPTHRANGE", getString(R.string.depthValueAuto));
				}
				else{
					configInfoSave("DEPTHRANGE", (position)+"M");
				}
				
				// Re-reads the saved value through getConfigInfo, which swaps a metre label for
				// its feet counterpart when the unit is neither unitValueI nor unitValueIII, and
				// redraws the row.
				initSettingListView();
				dialog.dismiss();
			}
		});
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle(R.string.depth_range); 
		alertDialog.setView(settingValueView);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
	
		dialog = alertDialog.create(); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
		
	/**
	 * Same structure as depthRangeSetting, over the zoom label arrays and the ZOOMRANGE key, with
	 * the off label in row 0.
	 */
	private void zoomRangeSetting(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View settingValueView = inflater.inflate(R.layout.sensitivity_setting, null);
		settingValueListView = (ListView)settingValueView.findViewById(R.id.settingValueListView);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); 

		String[] from;
		int[] to;
		
		// The same depthUnit flag chooses between the metre and feet zoom arrays.
		if(depthUnit.equalsIgnoreCase("M")){
			String[] zoomRangeM = getResources().getStringArray(R.array.zoomValueM);
			
			for(String zoomValue : zoomRangeM){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", zoomValue);
				// zoomRangeValue is non-null and already in depthUnit's label set, both ensured by
				// getConfigInfo.
				if(this.zoomRangeValue.equalsIgnoreCase(zoomValue)){
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				list.add(map);
			} 
		}
		else{
			String[] zoomRangeFt = getResources().getStringArray(R.array.zoomValueFt);
			
			for(String zoomValue : zoomRangeFt){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", zoomValue);
				if(this.zoomRangeValue.equalsIgnoreCase(zoomValue)){
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				list.add(map);
			} 
		}
		

		from = new String[] {"sensitivityValueItem", "sensitivityCheckImg"};
		to = new int[] {R.id.sensitivityValueItem, R.id.sensitivityCheckImg};
		
		// 适配器实例化
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.sensitivity_setting_item, from, to);
		// 添加适配器
		settingValueListView.setAdapter(adapter);
		// 添加点击事件 
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 saves the zoom-off label; row n saves n followed by "M", for example row 5
				// saves "5M".
				if(position == 0){
					configInfoSave("ZOOMRANGE", getString(R.string.zoomValueOff));
				}
				else{
					configInfoSave("ZOOMRANGE", (position)+"M");
				}
				// The rebuild normalises the new value through getConfigInfo before it is shown.
				initSettingListView();
				dialog.dismiss();
			}
		});
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle(R.string.zoom_range); 
		alertDialog.setView(settingValueView);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
	
		dialog = alertDialog.create(); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
		
	/**
	 * Same structure as the other range pickers, over the shallow-alarm arrays and the
	 * SHALLOWALARM key, with the off label in row 0.
	 */
	private void shallowAlarmSetting(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View settingValueView = inflater.inflate(R.layout.sensitivity_setting, null);
		settingValueListView = (ListView)settingValueView.findViewById(R.id.settingValueListView);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); 

		String[] from;
		int[] to;
		
		// Metre labels are shown only when depthUnit is "M", ignoring case; every other value
		// shows the feet labels.
		if(depthUnit.equalsIgnoreCase("M")){
			String[] shallowAlarmValueM = getResources().getStringArray(R.array.shallowAlarmValueM);
			
			for(String alarmValue : shallowAlarmValueM){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", alarmValue);
				// shallowAlarmValue is non-null here because getConfigInfo replaces null with the
				// off label.
				if(this.shallowAlarmValue.equalsIgnoreCase(alarmValue)){
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				list.add(map);
			} 
		}
		else{
			String[] shallowAlarmValueFt = getResources().getStringArray(R.array.shallowAlarmValueFt);
			
			for(String alarmValue : shallowAlarmValueFt){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", alarmValue);
				if(this.shallowAlarmValue.equalsIgnoreCase(alarmValue)){
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				list.add(map);
			} 
		}
		
		from = new String[] {"sensitivityValueItem", "sensitivityCheckImg"};
		to = new int[] {R.id.sensitivityValueItem, R.id.sensitivityCheckImg};
		
		// 适配器实例化
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.sensitivity_setting_item, from, to);
		// 添加适配器
		settingValueListView.setAdapter(adapter);
		// 添加点击事件 
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Row 0 saves the shallow-alarm off label; row n saves n followed by "M", so row 2
				// saves "2M".
				if(position == 0){
					configInfoSave("SHALLOWALARM", getString(R.string.shallowAlarmValueOff));
				}
				else{
					configInfoSave("SHALLOWALARM", (position)+"M");
				}
				
				initSettingListView();
				dialog.dismiss();
			}
		});
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle(R.string.shallow_alarm); 
		alertDialog.setView(settingValueView);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
	
		dialog = alertDialog.create(); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
	
	/**
	 * Offers off and on; rows 0 and 1 send FishIDOff (51) and FishIDOn (52) to myHandler, which
	 * saves the matching label under FISHID.
	 */
	private void fishIDSetting(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View settingValueView = inflater.inflate(R.layout.sensitivity_setting, null);
		settingValueListView = (ListView)settingValueView.findViewById(R.id.settingValueListView);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); 
		

		String[] from;
		int[] to;
		
		// Row 0 must be the off label and row 1 the on label to match the switch in the listener
		// below.
		String[] fishIDArray = new String[2];
		fishIDArray[0] = this.getString(R.string.fishIDOff);
		fishIDArray[1] = this.getString(R.string.fishIDOn);
		
		for(String fishIDValue : fishIDArray){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", fishIDValue);
			// getConfigInfo maps off and on spellings to these two localized labels, which lets
			// the comparison find a match.
			if(this.fishID.equalsIgnoreCase(fishIDValue)){
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			list.add(map);
		} 

		from = new String[] {"sensitivityValueItem", "sensitivityCheckImg"};
		to = new int[] {R.id.sensitivityValueItem, R.id.sensitivityCheckImg};
		
		// 适配器实例化
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.sensitivity_setting_item, from, to);
		// 添加适配器
		settingValueListView.setAdapter(adapter);
		// 添加点击事件 
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Sent through myHandler even though this listener runs on the UI thread;
				// sendMessage queues it, so the save and list rebuild happen on a later loop pass,
				// after the dismiss below.
				Message msg = new Message();
				switch (position) {
				case 0:
					msg.what = FishIDOff;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1: 
					msg.what = FishIDOn;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle(R.string.fish_ID); 
		alertDialog.setView(settingValueView);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
	
		dialog = alertDialog.create(); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	/**
	 * Four choices, off followed by three graded options; row p sends code 61 + p, so row 2 sends
	 * FishAlarmLM (63).
	 */
	private void fishAlarmSetting(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View settingValueView = inflater.inflate(R.layout.sensitivity_setting, null);
		settingValueListView = (ListView)settingValueView.findViewById(R.id.settingValueListView);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); 
		

		String[] from;
		int[] to;
		
		// Row order must match the FishAlarm codes in the switch below: off, L, LM, LMS.
		String[] fishAlarmArray = new String[4];
		fishAlarmArray[0] = this.getString(R.string.fishAlarmOff);
		fishAlarmArray[1] = this.getString(R.string.fishAlarmL);
		fishAlarmArray[2] = this.getString(R.string.fishAlarmLM);
		fishAlarmArray[3] = this.getString(R.string.fishAlarmLMS);
		
		for(String fishAlarmValue : fishAlarmArray){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", fishAlarmValue);
			// getConfigInfo rewrites older fixed labels to these localized ones, which is what
			// lets the stored value match a row here.
			if(this.fishAlarm.equalsIgnoreCase(fishAlarmValue)){
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			list.add(map);
		} 

		from = new String[] {"sensitivityValueItem", "sensitivityCheckImg"};
		to = new int[] {R.id.sensitivityValueItem, R.id.sensitivityCheckImg};
		
		// 适配器实例化
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.sensitivity_setting_item, from, to);
		// 添加适配器
		settingValueListView.setAdapter(adapter);
		// 添加点击事件 
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				Message msg = new Message();
				// Each case posts its code and closes the dialog; myHandler does the saving.
				switch (position) {
				case 0:
					msg.what = FishAlarm0;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1: 
					msg.what = FishAlarmL;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break; 
				case 2: 
					msg.what = FishAlarmLM;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break; 
				case 3: 
					msg.what = FishAlarmLMS;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle(R.string.fish_alarm); 
		alertDialog.setView(settingValueView);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
	
		dialog = alertDialog.create(); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	/**
	 * Five chart speeds; row p sends code 71 + p, for example row 4 sends ChartSpeedV (75).
	 */
	private void chartSpeedSetting(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View settingValueView = inflater.inflate(R.layout.sensitivity_setting, null);
		settingValueListView = (ListView)settingValueView.findViewById(R.id.settingValueListView);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); 
		

		String[] from;
		int[] to;
		
		// The middle label, chartSpeedValueIII, is the default getConfigInfo uses when nothing is
		// saved.
		String[] chartSpeedArray = new String[5];
		chartSpeedArray[0] = this.getString(R.string.chartSpeedValueI);
		chartSpeedArray[1] = this.getString(R.string.chartSpeedValueII);
		chartSpeedArray[2] = this.getString(R.string.chartSpeedValueIII);
		chartSpeedArray[3] = this.getString(R.string.chartSpeedValueIV);
		chartSpeedArray[4] = this.getString(R.string.chartSpeedValueV);
		
		for(String chartSpeedValue : chartSpeedArray){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", chartSpeedValue);
			// chartSpeed is non-null here because getConfigInfo defaults it.
			if(this.chartSpeed.equalsIgnoreCase(chartSpeedValue)){
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			list.add(map);
		} 

		from = new String[] {"sensitivityValueItem", "sensitivityCheckImg"};
		to = new int[] {R.id.sensitivityValueItem, R.id.sensitivityCheckImg};
		
		// 适配器实例化
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.sensitivity_setting_item, from, to);
		// 添加适配器
		settingValueListView.setAdapter(adapter);
		// 添加点击事件 
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				Message msg = new Message();
				switch (position) {
				case 0:
					msg.what = ChartSpeedI;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1: 
					msg.what = ChartSpeedII;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break; 
				case 2: 
					msg.what = ChartSpeedIII;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break; 
				case 3: 
					msg.what = ChartSpeedIV;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				case 4: 
					msg.what = ChartSpeedV;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle(R.string.chart_speed); 
		alertDialog.setView(settingValueView);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
	
		dialog = alertDialog.create(); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
	
	/**
	 * Four unit choices; in myHandler rows 0 and 2 lead to depthUnit "M" and rows 1 and 3 to "F",
	 * which changes the arrays the range pickers show next.
	 */
	private void unitSetting(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View settingValueView = inflater.inflate(R.layout.sensitivity_setting, null);
		settingValueListView = (ListView)settingValueView.findViewById(R.id.settingValueListView);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); 
		

		String[] from;
		int[] to;
		
		// Positions must stay aligned with UnitI to UnitIV, since getConfigInfo treats only the
		// first and third labels as metric.
		String[] unitArray = new String[4];
		unitArray[0] = this.getString(R.string.unitValueI);
		unitArray[1] = this.getString(R.string.unitValueII);
		unitArray[2] = this.getString(R.string.unitValueIII);
		unitArray[3] = this.getString(R.string.unitValueIV);
		
		for(String unitValue : unitArray){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", unitValue);
			// unit defaults to unitValueI in getConfigInfo, so it is non-null here.
			if(this.unit.equalsIgnoreCase(unitValue)){
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			list.add(map);
		} 

		from = new String[] {"sensitivityValueItem", "sensitivityCheckImg"};
		to = new int[] {R.id.sensitivityValueItem, R.id.sensitivityCheckImg};
		
		// 适配器实例化
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.sensitivity_setting_item, from, to);
		// 添加适配器
		settingValueListView.setAdapter(adapter);
		// 添加点击事件 
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				// Row p sends code 81 + p; myHandler saves the label and sets depthUnit before
				// rebuilding.
				Message msg = new Message();
				switch (position) {
				case 0:
					msg.what = UnitI;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1: 
					msg.what = UnitII;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break; 
				case 2: 
					msg.what = UnitIII;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break; 
				case 3: 
					msg.what = UnitIV;
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle(R.string.unit); 
		alertDialog.setView(settingValueView);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
	
		dialog = alertDialog.create(); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
	
	// 灵敏度
	private static final int SensitivityLow = 11;
	/**
	 * Each code's tens digit names the setting and its units digit the option, so SensitivityLow
	 * (11) through SensitivityHigh (15) stand for levels 1 to 5.
	 */
	private static final int SensitivityLowMid = 12;
	private static final int SensitivityMid = 13;
	private static final int SensitivityMidHigh = 14;
	private static final int SensitivityHigh = 15;
		
	// 量程范围参数设置
	private static final int DepthRangeAuto = 21;
	/**
	 * Depth codes 21 to 28 map in myHandler to the auto label and then depthValueI to
	 * depthValueVII.
	 */
	private static final int DepthRangeI = 22;
	private static final int DepthRangeII = 23;
	private static final int DepthRangeIII = 24;
	private static final int DepthRangeIV = 25;
	private static final int DepthRangeV = 26;
	private static final int DepthRangeVI = 27;
	private static final int DepthRangeVII = 28;
	
	// 缩放范围参数设置
	private static final int ZoomRange0 = 31;
	/**
	 * Zoom codes 31 to 38 map to the zoom-off label and then zoomValueI to zoomValueVII.
	 */
	private static final int ZoomRangeI = 32;
	private static final int ZoomRangeII = 33;
	private static final int ZoomRangeIII = 34;
	private static final int ZoomRangeIV = 35;
	private static final int ZoomRangeV = 36;
	private static final int ZoomRangeVI = 37;
	private static final int ZoomRangeVII = 38;
	
	// 浅滩警报参数设置
	private static final int ShallowAlarm0 = 41;
	/**
	 * Shallow-alarm codes 41 to 48 map to the off label and then shallowAlarmValueI to
	 * shallowAlarmValueVII.
	 */
	private static final int ShallowAlarmI = 42;
	private static final int ShallowAlarmII = 43;
	private static final int ShallowAlarmIII = 44;
	private static final int ShallowAlarmIV = 45;
	private static final int ShallowAlarmV = 46;
	private static final int ShallowAlarmVI = 47;
	private static final int ShallowAlarmVII = 48;
	
	// 是否识别鱼种参数设置
	private static final int FishIDOff = 51;
	/**
	 * FishIDOff and FishIDOn are sent by rows 0 and 1 of the fish ID picker.
	 */
	private static final int FishIDOn = 52;
	
	// 鱼报警设置参数设置
	private static final int FishAlarm0 = 61;
	/**
	 * FishAlarm codes 61 to 64 follow the row order off, L, LM, LMS.
	 */
	private static final int FishAlarmL = 62;
	private static final int FishAlarmLM = 63;
	private static final int FishAlarmLMS = 64;
	
	// 图谱速度参数设置
	private static final int ChartSpeedI = 71;
	/**
	 * ChartSpeed codes 71 to 75 follow the five speed rows in order.
	 */
	private static final int ChartSpeedII = 72;
	private static final int ChartSpeedIII = 73;
	private static final int ChartSpeedIV = 74;
	private static final int ChartSpeedV = 75;
	
	// 单位(计量系统)参数设置
	private static final int UnitI = 81;
	/**
	 * Unit codes 81 to 84; in myHandler, UnitI and UnitIII select metres, UnitII and UnitIV feet.
	 */
	private static final int UnitII = 82;
	private static final int UnitIII = 83;
	private static final int UnitIV = 84;
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * Looper; messages posted from the sensitivity worker thread are handled here, where views may
	 * be touched. Each branch saves one localized label and rebuilds the list; a code that matches
	 * no branch does nothing.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 灵敏度
			if(msg.what == SensitivityLow){
				// Sensitivity is stored under "SEBSUTUVUTT", the same key getConfigInfo reads it
				// from.
				configInfoSave("SEBSUTUVUTT", getString(R.string.sensitivityValueI));
				// 刷新
				initSettingListView();

			}
			else if(msg.what == SensitivityLowMid){
				configInfoSave("SEBSUTUVUTT", getString(R.string.sensitivityValueII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == SensitivityMid){
				configInfoSave("SEBSUTUVUTT", getString(R.string.sensitivityValueIII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == SensitivityMidHigh){
				configInfoSave("SEBSUTUVUTT", getString(R.string.sensitivityValueIV));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == SensitivityHigh){
				configInfoSave("SEBSUTUVUTT", getString(R.string.sensitivityValueV));
				// 刷新
				initSettingListView();
			}
			// 量程范围设置
			else if(msg.what == DepthRangeAuto){
				// The saved text is the resource string, not the code, so the stored value is in
				// the language active at save time.
				configInfoSave("DEPTHRANGE", getString(R.string.depthValueAuto));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == DepthRangeI){
				configInfoSave("DEPTHRANGE", getString(R.string.depthValueI));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == DepthRangeII){
				configInfoSave("DEPTHRANGE", getString(R.string.depthValueII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == DepthRangeIII){
				configInfoSave("DEPTHRANGE", getString(R.string.depthValueIII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == DepthRangeIV){
				configInfoSave("DEPTHRANGE", getString(R.string.depthValueIV));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == DepthRangeV){
				configInfoSave("DEPTHRANGE", getString(R.string.depthValueV));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == DepthRangeVI){
				configInfoSave("DEPTHRANGE", getString(R.string.depthValueVI));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == DepthRangeVII){
				configInfoSave("DEPTHRANGE", getString(R.string.depthValueVII));
				// 刷新
				initSettingListView();
			}
			// 缩放范围设置
			else if(msg.what == ZoomRange0){
				// The zoom-off label is also what getConfigInfo substitutes when its CommonMethods
				// check reports an off value.
				configInfoSave("ZOOMRANGE", getString(R.string.zoomValueOff));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ZoomRangeI){
				configInfoSave("ZOOMRANGE", getString(R.string.zoomValueI));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ZoomRangeII){
				configInfoSave("ZOOMRANGE", getString(R.string.zoomValueII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ZoomRangeIII){
				configInfoSave("ZOOMRANGE", getString(R.string.zoomValueIII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ZoomRangeIV){
				configInfoSave("ZOOMRANGE", getString(R.string.zoomValueIV));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ZoomRangeV){
				configInfoSave("ZOOMRANGE", getString(R.string.zoomValueV));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ZoomRangeVI){
				configInfoSave("ZOOMRANGE", getString(R.string.zoomValueVI));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ZoomRangeVII){
				configInfoSave("ZOOMRANGE", getString(R.string.zoomValueVII));
				// 刷新
				initSettingListView();
			}
			// 浅滩警报设置
			else if(msg.what == ShallowAlarm0){
				// Stored under SHALLOWALARM, the key the shallow-alarm picker and getConfigInfo
				// both use.
				configInfoSave("SHALLOWALARM", getString(R.string.shallowAlarmValueOff));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ShallowAlarmI){
				configInfoSave("SHALLOWALARM", getString(R.string.shallowAlarmValueI));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ShallowAlarmII){
				configInfoSave("SHALLOWALARM", getString(R.string.shallowAlarmValueII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ShallowAlarmIII){
				configInfoSave("SHALLOWALARM", getString(R.string.shallowAlarmValueIII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ShallowAlarmIV){
				configInfoSave("SHALLOWALARM", getString(R.string.shallowAlarmValueIV));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ShallowAlarmV){
				configInfoSave("SHALLOWALARM", getString(R.string.shallowAlarmValueV));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ShallowAlarmVI){
				configInfoSave("SHALLOWALARM", getString(R.string.shallowAlarmValueVI));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ShallowAlarmVII){
				configInfoSave("SHALLOWALARM", getString(R.string.shallowAlarmValueVII));
				// 刷新
				initSettingListView();
			}
			// 是否识别鱼种
			else if(msg.what == FishIDOff){
				// FISHID holds the off or on label; getConfigInfo maps either spelling back to the
				// current language.
				configInfoSave("FISHID", getString(R.string.fishIDOff));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == FishIDOn){
				configInfoSave("FISHID", getString(R.string.fishIDOn));
				// 刷新
				initSettingListView();
			}
			// 鱼警报设置
			else if(msg.what == FishAlarm0){
				// FISHALARM holds the label text; iFishAlarm's key IFISHALARM is not written here.
				configInfoSave("FISHALARM", getString(R.string.fishAlarmOff));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == FishAlarmL){
				configInfoSave("FISHALARM", getString(R.string.fishAlarmL));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == FishAlarmLM){
				configInfoSave("FISHALARM", getString(R.string.fishAlarmLM));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == FishAlarmLMS){
				configInfoSave("FISHALARM", getString(R.string.fishAlarmLMS));
				// 刷新
				initSettingListView();
			}
			// 图谱速度设置
			else if(msg.what == ChartSpeedI){
				// CHARTSPEED holds the label; with no saved value getConfigInfo assumes the third
				// speed.
				configInfoSave("CHARTSPEED", getString(R.string.chartSpeedValueI));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ChartSpeedII){
				configInfoSave("CHARTSPEED", getString(R.string.chartSpeedValueII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ChartSpeedIII){
				configInfoSave("CHARTSPEED", getString(R.string.chartSpeedValueIII));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ChartSpeedIV){
				configInfoSave("CHARTSPEED", getString(R.string.chartSpeedValueIV));
				// 刷新
				initSettingListView();
			}
			else if(msg.what == ChartSpeedV){
				configInfoSave("CHARTSPEED", getString(R.string.chartSpeedValueV));
				// 刷新
				initSettingListView();
			}
			//  单位设置
			else if(msg.what == UnitI){
				// The unit label saved here is what getConfigInfo later tests against unitValueI
				// and unitValueIII to pick metres or feet.
				configInfoSave("UNIT", getString(R.string.unitValueI));
				// Agrees with getConfigInfo's rule, which recomputes depthUnit from the saved unit
				// during the rebuild anyway.
				depthUnit = "M";
				initSettingListView();
			}
			else if(msg.what == UnitII){
				configInfoSave("UNIT", getString(R.string.unitValueII));
				depthUnit = "F";
				initSettingListView();
			}
			else if(msg.what == UnitIII){
				configInfoSave("UNIT", getString(R.string.unitValueIII));
				depthUnit = "M";
				initSettingListView();
			}
			else if(msg.what == UnitIV){
				configInfoSave("UNIT", getString(R.string.unitValueIV));
				depthUnit = "F";
				initSettingListView();
			}
		}		
	};
	
	/**
	 * Writes one string into the CONFIG preferences with commit, which writes synchronously; every
	 * setting key that getConfigInfo reads is written through here.
	 */
	protected void configInfoSave(String key, String value) {
		// The store name and mode must match the ones getConfigInfo reads from.
		SharedPreferences share = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
		share.edit().putString(key, value).commit();
	}
	
	/**
	 * Loads all eight settings from the CONFIG preferences into fields, replacing missing values
	 * with defaults and re-labelling values to match the current language and unit system. Every
	 * dialog relies on each string field being non-null afterwards, because they call
	 * equalsIgnoreCase on them.
	 */
	private void getConfigInfo(){
		SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE); 
        // Unlike onCreate, the default here is empty, so with no stored language the locale block
        // is skipped and the locale set in onCreate stays.
        String language = preferences.getString("LANGUAGE", "");
        
        if(language != null && language.length() > 0)
        {
        	Resources resources = this.getResources();  
	        Configuration config = resources.getConfiguration();  
	        DisplayMetrics dm = resources.getDisplayMetrics();  
	        // This chain has no "it" branch, so for that code no branch assigns a locale and
	        // updateConfiguration re-applies whatever config already holds, which is the it_IT set
	        // in onCreate.
	        if("zh".equals(language))
	        {
	        	config.locale = Locale.SIMPLIFIED_CHINESE;  
	        }
	        else if("en".equals(language))
	        {
	        	config.locale = Locale.ENGLISH;  
	        }
	        else if("de".equals(language))
	        {
	        	config.locale = Locale.GERMANY;  
	        }
	        else if("ru_ru".equals(language))
	        {
	        	config.locale = new Locale("ru","RU"); 
	        }
	        else if("ko".equals(language))
	        {
	        	config.locale = Locale.KOREAN;  
	        }
	        else if("pt_pt".equals(language))
	        {
	        	config.locale = new Locale("pt","PT");  
	        }
	        else if("ja".equals(language))
	        {
	        	config.locale = Locale.JAPAN;  
	        }
	        else if("es_es".equals(language))
	        {
	        	config.locale = new Locale("es","ES");  
	        }
	        else if("fr".equals(language))
	        {
	        	config.locale = Locale.FRENCH;  
	        }
	        else if("nl_nl".equals(language))
	        {
	        	config.locale = new Locale("nl","NL");  
	        }
	        else if("pl_pl".equals(language))
	        {
	        	config.locale = new Locale("pl","PL");  
	        }
	        else if("hu_hu".equals(language))
	        {
	        	config.locale = new Locale("hu","HU");  
	        }
	        else if("ro_ro".equals(language))
	        {
	        	config.locale = new Locale("ro","RO");  
	        }
	        else if("cs".equals(language))
	        {
	        	config.locale = new Locale("cs","CZ");  
	        }
	        else if("sk".equals(language))
	        {
	        	config.locale = new Locale("sk","SK");  
	        }
	        // Re-applied on every list rebuild, before any localized default or label below is
	        // fetched with getString.
	        resources.updateConfiguration(config, dm);
        }
        
		// Values are read as stored; null marks a key that was never written, and most fields are
		// defaulted below.
		SharedPreferences share = getSharedPreferences("CONFIG", Context.MODE_PRIVATE); 
		
		// 灵敏度参数设置
		sensitivityValue = share.getString("SEBSUTUVUTT", null);
		// 量程范围参数设置
		depthRangeValue = share.getString("DEPTHRANGE", null);
		// 缩放范围参数设置
		zoomRangeValue = share.getString("ZOOMRANGE", null);
		// 浅滩警报参数设置
		shallowAlarmValue = share.getString("SHALLOWALARM", null);
		// 是否识别鱼种参数设置
		fishID = share.getString("FISHID", this.getString(R.string.fishIDOn));
		// 鱼报警设置参数设置
		fishAlarm = share.getString("FISHALARM", this.getString(R.string.fishAlarmLMS));
		// 鱼报警设置于数组中位置
		iFishAlarm = share.getInt("IFISHALARM", 0);
		// 图谱速度参数设置
		chartSpeed = share.getString("CHARTSPEED", null);
		// 单位(计量系统)参数设置
		unit = share.getString("UNIT", null);
		
		// A sensitivity never saved falls back to the third level, sensitivityValueIII.
		if(sensitivityValue == null){
			sensitivityValue = this.getString(R.string.sensitivityValueIII);
		}
		// When CommonMethods reports the stored depth text as an auto value, it is replaced by the
		// current locale's auto label so the picker can find and mark it.
		if(depthRangeValue == null || new CommonMethods().isAuto(depthRangeValue)){
			depthRangeValue = this.getString(R.string.depthValueAuto);
		}
		// Same treatment for zoom and, below, shallow alarm: null or an off value becomes the
		// localized off label.
		if(zoomRangeValue == null || new CommonMethods().isOFF(zoomRangeValue)){
			zoomRangeValue = this.getString(R.string.zoomValueOff);
		}
		if(shallowAlarmValue == null || new CommonMethods().isOFF(shallowAlarmValue)){
			shallowAlarmValue = this.getString(R.string.shallowAlarmValueOff);
		}
		// An off spelling becomes the localized off label and an on spelling the localized on
		// label; any other stored text is kept as it is.
		if(fishID == null || new CommonMethods().isOFF(fishID)){
			fishID = this.getString(R.string.fishIDOff);
		}
		else if(new CommonMethods().isOn(fishID)){
			fishID = this.getString(R.string.fishIDOn);
		}
		
		// Null or an off value becomes the localized off label; the default passed to getString
		// above is the LMS label.
		if(fishAlarm == null || new CommonMethods().isOFF(fishAlarm)){
			fishAlarm = this.getString(R.string.fishAlarmOff);
		}
		
		// These three checks are separate ifs, not else-ifs; each rewrites a fixed literal label,
		// in either of two spellings, into the localized resource text. For example, a stored "L +
		// M" becomes getString(R.string.fishAlarmLM).
		if(fishAlarm.equalsIgnoreCase("L") || fishAlarm.equalsIgnoreCase("大鱼")){
			fishAlarm = this.getString(R.string.fishAlarmL);
		}
		
		if(fishAlarm.equalsIgnoreCase("L + M") || fishAlarm.equalsIgnoreCase("大鱼+中鱼")){
			fishAlarm = this.getString(R.string.fishAlarmLM);
		}
		
		if(fishAlarm.equalsIgnoreCase("L + M + S") || fishAlarm.equalsIgnoreCase("大鱼 +中鱼+小鱼")){
			fishAlarm = this.getString(R.string.fishAlarmLMS);
		}
		
		// A chart speed never saved falls back to the third speed label.
		if(chartSpeed == null){
			chartSpeed = this.getString(R.string.chartSpeedValueIII);
		}
		// With no saved unit the first unit option is assumed, which the test below treats as
		// metric.
		if(unit == null){
			unit = this.getString(R.string.unitValueI);
		}
		
		// Each setting's metre and feet arrays are used as parallel lists: index i in one is taken
		// as the same setting in the other, so each array must be at least as long as its
		// counterpart.
		String[] depthRangeM = this.getResources().getStringArray(R.array.depthvalueM);
		String[] depthRangeFt = this.getResources().getStringArray(R.array.depthvalueFt);
		
		String[] zoomRangeM = this.getResources().getStringArray(R.array.zoomValueM);
		String[] zoomRangeFt = this.getResources().getStringArray(R.array.zoomValueFt);
		
		String[] shallowAlarmValueM = this.getResources().getStringArray(R.array.shallowAlarmValueM);
		String[] shallowAlarmValueFt = this.getResources().getStringArray(R.array.shallowAlarmValueFt);
		
		// Only unitValueI and unitValueIII count as metric; any other unit text, including a label
		// from another language that matches neither, switches to feet.
		if(!(unit.equalsIgnoreCase(this.getString(R.string.unitValueI)) || unit.equalsIgnoreCase(this.getString(R.string.unitValueIII)))){
			depthUnit = "F";
			
			// Swaps a metre label for the feet label at the same index; for example, a
			// depthRangeValue equal to depthRangeM[2] becomes depthRangeFt[2]. Only the field
			// changes, not the stored preference. The loop does not stop at a match, so it assumes
			// no feet label equals a later metre label.
			for(int i = 0; i < depthRangeM.length; i ++){
				if(depthRangeValue.equalsIgnoreCase(depthRangeM[i])){
					depthRangeValue = depthRangeFt[i];
				}
			}
			for(int i = 0; i < zoomRangeM.length; i ++){
				if(zoomRangeValue.equalsIgnoreCase(zoomRangeM[i])){
					zoomRangeValue = zoomRangeFt[i];
				}
			}
			
			for(int i = 0; i < shallowAlarmValueM.length; i ++){
				if(shallowAlarmValue.equalsIgnoreCase(shallowAlarmValueM[i])){
					shallowAlarmValue = shallowAlarmValueFt[i];
				}
			}
		}
		else{
			// The reverse direction: a feet label becomes the metre label at the same index, so
			// the value matches the metre arrays the range pickers show when depthUnit is "M".
			depthUnit = "M";
			
			for(int i = 0; i < depthRangeFt.length; i ++){
				if(depthRangeValue.equalsIgnoreCase(depthRangeFt[i])){
					depthRangeValue = depthRangeM[i];
				}
			}
			for(int i = 0; i < zoomRangeFt.length; i ++){
				if(zoomRangeValue.equalsIgnoreCase(zoomRangeFt[i])){
					zoomRangeValue = zoomRangeM[i];
				}
			}
			
			for(int i = 0; i < shallowAlarmValueFt.length; i ++){
				if(shallowAlarmValue.equalsIgnoreCase(shallowAlarmValueFt[i])){
					shallowAlarmValue = shallowAlarmValueM[i];
				}
			}
		}
	}
}
