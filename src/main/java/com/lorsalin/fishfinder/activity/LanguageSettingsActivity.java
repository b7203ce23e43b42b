/*
 * Lists sixteen languages and shows a check mark beside the one saved under LANGUAGE in the
 * PREFERENCES file. Tapping a row sets the matching locale on the app's resource configuration,
 * stores its code, clears every mark and posts the row index to a Handler, whose setCheck then
 * marks only the tapped row. The last tapped index is saved in a separate position preference on
 * destroy and used on the next visit to scroll the list. Back returns to MainActivity.
 */
package com.lorsalin.fishfinder.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorsalin.fishfinder.MainActivity;
import com.lorsalin.fishfinder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LanguageSettingsActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView settingsLanguages;
	private TextView settingsTitle;
	SimpleAdapter listItemAdapter;
	private SharedPreferences sp;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Index of the last tapped row; -1 when nothing has been saved yet.
	 */
	private int choose = 0;
	/**
	 * Messages are handled on the main thread after onItemClick returns, so the mark set here
	 * lands after that method's reset loop.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			setCheck(msg.what);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.language_setting);

		sp = getSharedPreferences("position", MODE_PRIVATE);  
		// Saved row index from the previous visit, or -1.
		choose = sp.getInt("position", -1);

		// Current language code, defaulting to en; each row below compares it with its own code to
		// pick the check-mark or the blank image.
		String language = getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE).getString("LANGUAGE", "en");
		
		settingsLanguages = (ListView)findViewById(R.id.settingsLanguages);
		HashMap<String, Object> map ;
		// 生成动态数组，加入数据
		map = new HashMap<String, Object>();
		// Row order must match the position branches in onItemClick, since the index alone decides
		// which locale is applied.
		map.put("languagesSelectItem", "English");
		if("en".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "中国");
		if("zh".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Deutsch");
		if("de".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "España");
		// Only this code is compared ignoring case; the others must match exactly.
		if("es_es".equalsIgnoreCase(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "P\u0443\u0441\u0441\u043a\u0438\u0439");
		if("ru_ru".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Français");
		if("fr".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "한국어");
		if("ko".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Português");
		if("pt_pt".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "日本語");
		if("ja".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Dutch");
		if("nl_nl".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Polski");
		if("pl_pl".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Magyar");
		if("hu_hu".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Română");
		if("ro_ro".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Čeština");
		if("cs".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Slovenčina");
		if("sk".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Italiano");
		if("it".equals(language)){
			map.put("languageCheckImg", R.drawable.check_mark);
		}else{
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		// 生成适配器的Item和动态数组对应的元素
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.language_setting_item, new String[] { "languagesSelectItem", "languageCheckImg" },
				new int[] { R.id.languagesSelectItem , R.id.languageCheckImg });
		// Each row binds languagesSelectItem to the text view and languageCheckImg to the image
		// view, through the adapter built above.
		settingsLanguages.setAdapter(listItemAdapter);
		settingsLanguages.setOnItemClickListener(this);
		// Only scrolls to the saved row; the check mark itself still comes from the stored
		// language code.
		if(choose != -1){
			settingsLanguages.setSelection(choose);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Message msg = new Message();
		
		SharedPreferences sp = getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE);
		// Each branch posts the row index, sets configuration.locale and commits the code that
		// onCreate later compares. For example, row 3 applies Spanish (Spain) and stores es_es.
		if (position == 0) 
		{
			msg.what = 0;
			myHandler.sendMessage(msg);
			configuration.locale = Locale.ENGLISH;
			sp.edit().putString("LANGUAGE", "en").commit();			
		}else if(position == 1){
			msg.what = 1;
			myHandler.sendMessage(msg);
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
			sp.edit().putString("LANGUAGE", "zh").commit();
		}else if(position == 2){
			msg.what = 2;
			myHandler.sendMessage(msg);
			configuration.locale = Locale.GERMANY;
			sp.edit().putString("LANGUAGE", "de").commit();
		}else if(position == 3){
			msg.what = 3;
			myHandler.sendMessage(msg);
			configuration.locale = new Locale("es","ES");
			sp.edit().putString("LANGUAGE", "es_es").commit();
		}else if(position == 4){
			msg.what = 4;
			myHandler.sendMessage(msg);
			configuration.locale = new Locale("ru","RU");
			sp.edit().putString("LANGUAGE", "ru_ru").commit();
		}else if(position == 5){
			msg.what = 5;
			myHandler.sendMessage(msg);
			configuration.locale = Locale.FRENCH;
			sp.edit().putString("LANGUAGE", "fr").commit();
		}else if(position == 6){
			msg.what = 6;
			myHandler.sendMessage(msg);
			configuration.locale = Locale.KOREAN;
			sp.edit().putString("LANGUAGE", "ko").commit();
		}else if(position == 7){
			msg.what = 7;
			myHandler.sendMessage(msg);
			configuration.locale = new Locale("pt","PT");
			sp.edit().putString("LANGUAGE", "pt_pt").commit();
		}else if(position == 8){
			msg.what = 8;
			myHandler.sendMessage(msg);
			configuration.locale = Locale.JAPANESE;
			sp.edit().putString("LANGUAGE", "ja").commit();
		}else if(position == 9){
			msg.what = 9;
			myHandler.sendMessage(msg);
			configuration.locale = new Locale("nl","NL");
			sp.edit().putString("LANGUAGE", "nl_nl").commit();
		}else if(position == 10){
			msg.what = 10;
			myHandler.sendMessage(msg);
			configuration.locale = new Locale("pl","PL");
			sp.edit().putString("LANGUAGE", "pl_pl").commit();
		}else if(position == 11){
			msg.what = 11;
			myHandler.sendMessage(msg);
			configuration.locale = new Locale("hu","HU");
			sp.edit().putString("LANGUAGE", "hu_hu").commit();
		}else if(position == 12){
			msg.what = 12;
	        myHandler.sendMessage(msg);
	        configuration.locale = new Locale("ro","RO");
			sp.edit().putString("LANGUAGE", "ro_ro").commit();
		}else if(position == 13){
			msg.what = 13;
			myHandler.sendMessage(msg);
			// Czech and Slovak store bare language codes, although their locales carry a country.
			configuration.locale = new Locale("cs","CZ");
			sp.edit().putString("LANGUAGE", "cs").commit();
		}else if(position == 14){
			msg.what = 14;
			myHandler.sendMessage(msg);
			configuration.locale = new Locale("sk","SK");
			sp.edit().putString("LANGUAGE", "sk").commit();
		}else if(position == 15){
			msg.what = 15;
			myHandler.sendMessage(msg);
			configuration.locale = Locale.ITALY;
			sp.edit().putString("LANGUAGE", "it").commit();
		}
		// Applies the chosen locale to this app's resources, so strings loaded from now on use it.
		resources.updateConfiguration(configuration, dm);

		// Clears every mark now; the queued handler message then marks the tapped row, so the
		// order of these two steps decides which row ends up checked.
		for(int i = 0; i < listItem.size(); i++){
			listItem.get(i).put("languageCheckImg", R.drawable.no);
		}
		listItemAdapter.notifyDataSetChanged();
		settingsLanguages.setOnItemClickListener(this);
		// Kept for onDestroy, which saves it.
		choose = position;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		finish();
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the index used to scroll the list on the next visit; if no row was tapped, the
		// value loaded in onCreate is written back unchanged.
		sp.edit().putInt("position", choose).commit();
	}
	
	/**
	 * Marks only the row at msgPosition and blanks the rest: 2 marks Deutsch, while an index
	 * outside 0 to 15 clears every mark.
	 */
	private void setCheck(int msgPosition){
		for(int i = 0; i < listItem.size(); i++){
			if(msgPosition == i){
				listItem.get(i).put("languageCheckImg", R.drawable.check_mark);
			}else{
				listItem.get(i).put("languageCheckImg", R.drawable.no);
			}
		}
		listItemAdapter.notifyDataSetChanged();
		settingsLanguages.setOnItemClickListener(this);
	}
}
