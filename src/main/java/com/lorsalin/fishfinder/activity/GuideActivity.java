/*
 * Runs an auto-advancing guide of five inflated pages in a ViewPager. A Timer task on a background
 * thread advances the shared pageSelect index and posts to a main-thread Handler, which turns the
 * pager. Reaching the last page, by swipe or by timer, opens FirstStartActivity and ends the
 * guide. The timer is cancelled in onDestroy.
 */
package com.lorsalin.fishfinder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorsalin.fishfinder.R;
import com.lorsalin.fishfinder.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener
{
	/**滚动图片*/
	ViewPager viewPager;
	
	/**list集合**/
	List<View> list_view = new ArrayList<View>();
	
	/**小点**/
	List<ImageView> list_pointView = new ArrayList<ImageView>();
	
	/**当前出现界面**/
	int pageSelect = 0;
	
	/**小点之间距离**/
	int pointSpacing;
	
	LinearLayout layout_point;
	ImageView img_colorPoint;
	FrameLayout layout_frame;
	Button btn_enter;
	Button btn_go;
	ViewPagerAdapter adapter;
	
	Timer timer;
	Task task;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initView();
		initGuideView();	//初始化滚动view
		timer = new Timer();
		task = new Task();
		// The first step comes after two seconds, then one every three: pages 1 to 4 appear at 2,
		// 5, 8 and 11 seconds, and page 4 ends the guide.
		timer.schedule(task, 2000, 3000);
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		timer.cancel();
	}
	
	private void initGuideView(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		list_view.add(inflater.inflate(R.layout.guide_one, null));
		list_view.add(inflater.inflate(R.layout.guide_two, null));
		list_view.add(inflater.inflate(R.layout.guide_three, null));
		list_view.add(inflater.inflate(R.layout.guide_four, null));
		list_view.add(inflater.inflate(R.layout.guide_five, null));
		adapter = new ViewPagerAdapter(list_view);
		viewPager.setAdapter(adapter);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		pageSelect = position;
		
		// With five pages, index 4 triggers the hand-off; the task is cancelled so no further
		// steps are posted.
		if (pageSelect == list_view.size() - 1)
        {
			startActivity(new Intent(GuideActivity.this, FirstStartActivity.class));
			finish();
			task.cancel();
		}
		
	}

	class Task extends TimerTask {

		@Override
		public void run() {
			// Wraps to page 0 once past the end: 4 + 1 = 5 becomes 0.
			pageSelect = pageSelect + 1;
			if (pageSelect >= list_view.size()) {
				pageSelect = 0;
			}
			// The message value is ignored; the handler reads pageSelect itself, because the pager
			// may only be changed on the main thread.
			handler.sendEmptyMessage(pageSelect);
		} // 指定线程任务;
	}

	/**
	 * Created along with the activity on the main thread, so its messages are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(pageSelect);
		}
	};
}
