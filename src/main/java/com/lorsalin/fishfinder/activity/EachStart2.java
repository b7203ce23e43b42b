/*
 * Second launch screen: its start button opens MainActivity, and on creation it shows a privacy
 * dialog unless the user already accepted it under the current app version code. Both dialog
 * buttons store the current version code. Exit stores acceptance as false and closes the screen,
 * so the dialog returns on the next launch, while enter stores true. If no LANGUAGE preference is
 * stored yet, it seeds the value that MainActivity reads: "zh" when the system language ends with
 * zh, otherwise "en".
 */
package com.lorsalin.fishfinder.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorsalin.fishfinder.MainActivity;
import com.lorsalin.fishfinder.R;

public class EachStart2 extends Activity {

	private String SP_PRIVACY = "sp_privacy";
	private String SP_VERSION_CODE = "sp_version_code";
	private boolean isCheckPrivacy = false;
	private long currentVersionCode;
	private long versionCode;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eachstart2);

		Button startBtn = (Button) findViewById(R.id.btn_start);
		startBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(EachStart2.this,MainActivity.class)) ;
				finish();
			}
		});

		check();

		SharedPreferences sp =  this.getSharedPreferences("PREFERENCES",MODE_PRIVATE);
		String localeString = sp.getString("LANGUAGE", "");
		if(localeString.contentEquals("")){
			if(getResources().getConfiguration().locale.getLanguage().endsWith("zh")){
				sp.edit().putString("LANGUAGE", "zh").commit();
			}else{
				sp.edit().putString("LANGUAGE", "en").commit();
			}
		}
	}

	private void check() {
		currentVersionCode = AppUtil.getAppVersionCode(this);
		versionCode = (long) SPUtil.get(this,SP_VERSION_CODE,0L);
		isCheckPrivacy =(boolean) SPUtil.get(this,SP_PRIVACY,false);
		// Shows the dialog when it was never accepted or the stored version differs; for example,
		// the default 0 against a current code of 12 asks again after an update.
		if (!isCheckPrivacy || versionCode != currentVersionCode) {
			showPrivacy();
		}

	}

	
	private void showPrivacy() {
		PrivacyDialog dialog = new PrivacyDialog(this);
		TextView privacy_tips = (TextView) dialog.findViewById(R.id.tv_privacy_tips);
		TextView cancel = (TextView) dialog.findViewById(R.id.btn_exit);
		TextView enter = (TextView) dialog.findViewById(R.id.btn_enter);
		dialog.show();
		String tips = getResources().getString(R.string.privacy_tips);
		String key2 = getResources().getString(R.string.privacy_tips_key2);

		// The clickable range covers the first occurrence of privacy_tips_key2 inside
		// privacy_tips, so the tips text must contain it.
		int startIndex  = tips.indexOf(key2);
		SpannableString spannedString = new SpannableString(tips);
		//noinspection ResourceAsColor
		ForegroundColorSpan privacyTips2 = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
		AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(16,true);
		spannedString.setSpan(privacyTips2,startIndex, startIndex + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannedString.setSpan(span_size, startIndex, startIndex + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				// Without a super call, this span only turns off the underline; the text colour
				// comes from the ForegroundColorSpan set above.
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(EachStart2.this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}
		};
		spannedString.setSpan(clickableSpan, startIndex, startIndex +key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		privacy_tips.setHighlightColor(Color.TRANSPARENT);
		// LinkMovementMethod makes the ClickableSpan respond to taps, and the transparent
		// highlight hides the background shown on a tap.
		privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
		privacy_tips.setText(spannedString);

		WindowManager wm = getWindowManager();

		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

		// The dialog width is 80% of the display width, for example 864 px on a 1080 px display.
		p.width = (int) (d.getWidth() * 0.8);

		dialog.getWindow().setAttributes(p);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				SPUtil.put(EachStart2.this, SP_VERSION_CODE, currentVersionCode);
				SPUtil.put(EachStart2.this,SP_PRIVACY,false);
				// Declining is remembered as false and finish closes only this screen, so check
				// shows the dialog again on the next launch.
				finish();
			}
		});
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog simply closes; the user stays on this screen and goes on with the
				// start button.
				dialog.dismiss();
				SPUtil.put(EachStart2.this, SP_VERSION_CODE, currentVersionCode);
				SPUtil.put(EachStart2.this,SP_PRIVACY,true);
			}
		});

	}

}
