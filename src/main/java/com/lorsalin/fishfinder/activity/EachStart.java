/*
 * Splash screen: a Timer task fires once after 2 seconds, cancels itself, opens EachStart2 and
 * finishes; onDestroy cancels the timer, so leaving early stops the jump.
 */
package com.lorsalin.fishfinder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsalin.fishfinder.R;

import java.util.Timer;
import java.util.TimerTask;

public class EachStart extends Activity {

	Timer timer;
	Task task;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eachstart);

		timer = new Timer();
		task = new Task();
		timer.schedule(task, 2000, 3000); // 指定2秒钟以后每隔3秒执行一次

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	class Task extends TimerTask {

		@Override
		public void run() {
			// Because the task cancels itself on its first run, the 3-second period never repeats.
			task.cancel();  // 定时任务结束
			 startActivity(new Intent(EachStart.this,EachStart2.class)) ;
				finish();
		}

	}
}
