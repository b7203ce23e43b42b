/*
 * Draws a scrolling sonar-style chart of recent readings: a gradient-filled bottom profile, a
 * depth scale, depth and temperature readouts, battery and sensitivity icons, and fish markers.
 * Readings go into the shared list fishInfos, newest first and capped at maxShow. In WORK mode
 * they come from startGetInfo's timer or from checkWifiAndGetInfo; in DEMO mode onDraw takes one
 * step through the sample arrays per frame. A background thread posts message 0 to myHandler,
 * which invalidates the view. onDraw then reverses the list into fishInfosUsed and a depth array,
 * works out the vertical window with getMaxAndMinHeight, plots everything, and raises the fish and
 * shallow-water alarms. Callers stop polling with closeTimer, and detaching the view interrupts
 * the redraw thread.
 */
package com.lorsalin.fishfinder.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lorsalin.fishfinder.MainActivity;
import com.lorsalin.fishfinder.R;
import com.lorsalin.fishfinder.common.CommonMethods;
import com.lorsalin.fishfinder.common.Constants;
import com.lorsalin.fishfinder.common.TransferWIFIInfoToDb;
import com.lorsalin.fishfinder.entity.ConfigInfo;
import com.lorsalin.fishfinder.entity.FishInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyView extends View {
	/**
	 * Number of readings kept and drawn across the screen width; it also caps fishInfos and
	 * fishInfosUsed.
	 */
	private static int maxShow = 80;
	private Paint paint = null;
	private ShapeDrawable mShapeDrawable = null;
	private Path path1 = null;
	private FishInfo fishInfo;
	/**
	 * Index into the demo sample arrays; it advances once per DEMO frame and wraps to 0 at the
	 * array end.
	 */
	private int samplePos = 0;
	private int FFCo = 0;
	/**
	 * Horizontal pixels per reading, which is the screen width divided by maxShow; an 800 px
	 * screen gives 10 px.
	 */
	private float absoluteWidthValue;
	/**
	 * Pixels per depth unit between minHeight and maxHeight, recomputed on every frame.
	 */
	private float absoluteHeightValue;
	/**
	 * Top and bottom of the visible depth window in display units (feet when Unit starts with Ft),
	 * set by getMaxAndMinHeight.
	 */
	private int minHeight;
	private int maxHeight;
	private String Unit;
	private int chartSpeed;
	private Double depthMaxValue;
	private Double waterDepth;
	private Double temperature;
	private String depthRangeValue;
	private String zoomRangeValue;
	private String waterDepthStr;
	private String temperatureStr;
	private CommonMethods commonMethods;
	/**
	 * The newest 28 depths of the current frame, used only to pick the automatic depth range.
	 */
	private List<Double> depthValues = new ArrayList<>();
	/**
	 * X and Y lists run in parallel and hold the fish markers already placed in this frame, so
	 * isOverlapped can reject crowded markers.
	 */
	private List<Float> fishPositionX;
	private List<Float> fishPositionY;

	/**
	 * Horizontal offset subtracted from marker positions; it is set to 0 in the constructor and
	 * never reassigned in this class.
	 */
	private int temp;
	private int mScreenWidth;
	private int mScreenHeight;
	private int lineLeftMargin;
	private int lineTopMargin;
	private int lineBottomMargin;
	private int tempDepthLengthWork;
	private float tempX;
	private float tempY;
	private Double tempDepth;

	private Double lFishInfor;
	private Double mFishInfor;
	private Double sFishInfor;
	/**
	 * Display density, used by px2dip and by every "* scale" offset.
	 */
	private float scale;
	private MediaPlayer myMediaPlayer;

	private Context context;
	private ConfigInfo configInfo;
	/**
	 * True while a shallow-water dialog may be opened; it is cleared when one opens and set again
	 * when the user confirms.
	 */
	private boolean ifShallowAlarmDialogShow = true;
	private boolean ifDepthRangeAuto = false;
	/**
	 * Set when zoom is OFF. getMaxAndMinHeight then copies the depth range into the zoom value, so
	 * min equals max and is reset to 0, giving a window from 0 to the full range.
	 */
	private boolean ifZoomAuto = false;
	/**
	 * False when the fish ID setting is OFF. Markers are then drawn with the nofish bitmaps and no
	 * labels, and fishAlarm returns at once.
	 */
	private boolean ifShowFish = true;
	/**
	 * Lets fishAlarmTemp take the x of the first large-fish marker drawn, and only that one.
	 */
	private boolean ifFishAlarmChange = true;
	private String mode;
	/**
	 * Sensitivity from the config; values 1 to 5 pick a signal bitmap and any other value shows
	 * stre3.
	 */
	private int strength = 5;

	/**
	 * Set to 1 while the no-Wi-Fi dialog is open and to 0 once it is confirmed or Wi-Fi is back,
	 * so only one dialog stacks.
	 */
	private int NoWiFiNotice = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so
	 * invalidate runs there even though fishthread sends the messages.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				invalidate();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shared between the timer thread, which inserts at index 0, and onDraw, which reads it;
	 * seeded with maxShow entries so indexes 0 to maxShow-1 always exist.
	 */
	private List<FishInfo> fishInfos = null;
	/**
	 * Per-frame copy in oldest-to-newest order (index 0 is the left edge), holding the same
	 * FishInfo objects as fishInfos.
	 */
	private List<FishInfo> fishInfosUsed = null;
	/**
	 * Battery level from the newest reading; 0 to 4 select pow1 to pow5 and any other value shows
	 * pow5.
	 */
	private Integer powInfo = 5;
	Thread fishthread;
	/**
	 * Set to 1 for the length of onDraw; fishthread posts no redraw while it is 1.
	 */
	private int isRefreshing = 0;
	private Timer deviceTimer;
	private boolean StrengthDialogShow = true;

	/**
	 * Loads all bitmaps, copies the settings from configInfo into fields, fills fishInfos with
	 * zero readings and starts the redraw thread; mode is compared with "DEMO" and "WORK".
	 */
	public MyView(Context context, int mScreenWidth, int mScreenHeight,
			ConfigInfo configInfo, String mode) {
		super(context);
		setBackgroundColor(Color.BLACK);
		this.configInfo = configInfo;
		this.context = context;
		this.mode = mode;
		scale = context.getResources().getDisplayMetrics().density;
		rawBitmaps = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.fish_s);
		rawBitmapm = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.fish_m);
		rawBitmapl = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.fish_l);
		norawBitmaps = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.nofish_s);
		norawBitmapm = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.nofish_m);
		norawBitmapl = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.nofish_l);
		pow1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pow1);
		pow2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pow2);
		pow3 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pow3);
		pow4 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pow4);
		pow5 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pow5);
		stre1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.signal1);
		stre2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.signal2);
		stre3 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.signal3);
		stre4 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.signal4);
		stre5 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.signal5);

		// The rectangle drawable's paint is reused below as the general text and line paint.
		mShapeDrawable = new ShapeDrawable(new RectShape());
		Rect rect = new Rect(0, 0, mScreenWidth, mScreenHeight);
		paint = mShapeDrawable.getPaint();
		mShapeDrawable.setBounds(rect);
		commonMethods = new CommonMethods();
		Constants.IFREFRESH = true;
		// Synchronized because the timer thread adds entries while onDraw reads them.
		fishInfos = Collections.synchronizedList(new ArrayList<FishInfo>());
		fishInfosUsed = new ArrayList<>();
		// Sample series for DEMO mode; depth gets an initial array here and is replaced on every
		// frame.
		depthSample = new TransferWIFIInfoToDb().getDepthInfoTest();
		lFishDepthSample = new TransferWIFIInfoToDb().getLFishInfosTest();
		mFishDepthSample = new TransferWIFIInfoToDb().getMFishInfosTest();
		sFishDepthSample = new TransferWIFIInfoToDb().getSFishInfosTest();
		tempSample = new TransferWIFIInfoToDb().getTempInfoTest();
		depth = new TransferWIFIInfoToDb().getDepthInfoTest();
		lFishDepth = new TransferWIFIInfoToDb().getLFishInfosTest();
		mFishDepth = new TransferWIFIInfoToDb().getMFishInfosTest();
		sFishDepth = new TransferWIFIInfoToDb().getSFishInfosTest();
		this.mScreenWidth = mScreenWidth;
		this.mScreenHeight = mScreenHeight;
		Unit = configInfo.getUnit();
		chartSpeed = configInfo.getChartSpeed();
		depthRangeValue = configInfo.getDepthRangeValue();
		zoomRangeValue = configInfo.getZoomRangeValue();
		// Integer.valueOf throws NumberFormatException if the sensitivity text is not a whole
		// number.
		strength = Integer.valueOf(configInfo.getSensitivity());
		fishID = configInfo.getFishID();
		temp = 0;
		// Margins are dp values turned into pixels; at density 2, 30 gives 60 px.
		lineLeftMargin = px2dip(30);
		lineTopMargin = px2dip(60);
		lineBottomMargin = px2dip(25);
		// Must run before the first draw so that ifShowFish is already set.
		checkFishId();
		if (new CommonMethods().isAuto(depthRangeValue)) {
			ifDepthRangeAuto = true;
		}
		if (new CommonMethods().isOFF(zoomRangeValue)) {
			ifZoomAuto = true;
		}
		// Both modes use the same width of maxShow readings per screen.
		if (mode.equalsIgnoreCase("DEMO")) {

			// 表示80个点为屏幕宽度
			absoluteWidthValue = (float) new CommonMethods().div(
					mScreenWidth, maxShow, 4);

		} else {
			// 表示80个点为屏幕宽度
			absoluteWidthValue = (float) new CommonMethods().div(
					mScreenWidth, maxShow, 4);
		}
		// One zeroed reading added maxShow times, so every slot refers to the same object until
		// real readings push it out.
		FishInfo fishInfo1 = new FishInfo();
		fishInfo1.setDepth(0.0);
		fishInfo1.setLFish(0.0);
		fishInfo1.setMFish(0.0);
		fishInfo1.setSFish(0.0);
		fishInfo1.setTemperature(0.0);
		for (int i = 0; i < maxShow; i++) {
			fishInfos.add(fishInfo1);
		}

		// periodically asks the UI thread to redraw while no draw is in progress
		fishthread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (!Thread.currentThread().isInterrupted()) {
							try {
								// Sleeps 1000/chartSpeed - 100 ms using integer division;
								// chartSpeed 2 gives 400 ms and chartSpeed 1 gives 900 ms.
								Thread.sleep(1000 / chartSpeed - 100);
							} catch (InterruptedException e) {
								// Restores the interrupt flag, which sleep clears, so the while
								// condition ends the loop.
								Thread.currentThread().interrupt();
							}

							if (isRefreshing == 0) {
								Message message = new Message();
								message.what = 0;
								myHandler.sendMessage(message);
							}
						}

					}
				});
		fishthread.start();
	}

	/**
	 * Brings the readings up to date, sets the scale, then draws the icons, the filled profile,
	 * the depth axis, the readouts and the fish markers, in that order. The alarms are checked
	 * partway through.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		isRefreshing = 1;
		// Fixed readout values that stay in use when mode is neither DEMO nor WORK.
		waterDepth = 16.8;
		temperature = 12.0;
		// Alarm flags and fish values are reset on every frame and set again by the marker loop.
		LfishAlarm = false;
		MfishAlarm = false;
		SfishAlarm = false;
		lFish = null;
		mFish = null;
		sFish = null;
		fishX = 0;
		// DEMO pushes the next sample to the front of fishInfos, exactly as a live reading would
		// arrive.
		if (mode.equalsIgnoreCase("DEMO")) {
			waterDepth = depthSample[samplePos];

			fishInfo = new FishInfo();
			fishInfo.setDepth(depthSample[samplePos]);
			fishInfo.setLFish(lFishDepthSample[samplePos]);
			fishInfo.setMFish(mFishDepthSample[samplePos]);
			fishInfo.setSFish(sFishDepthSample[samplePos]);
			fishInfo.setTemperature(tempSample[samplePos]);

			fishInfos.add(0, fishInfo);
			while (fishInfos.size() > maxShow) {
				fishInfos.remove(maxShow);
			}
			Double[] depth1 = new Double[maxShow];

			// Reverses the list: i from maxShow-1 down to 0 fills j from 0 up, so the oldest
			// reading fishInfos[79] lands in depth1[0] at the left edge. The insertion shifts the
			// previous frame's entries right, and the trim below drops them.
			for (int i = maxShow - 1, j = 0; i >= 0; i--, j++) {
				fishInfosUsed.add(j, fishInfos.get(i));
				// Null or zero depths become 0.0, which the profile loop draws at the screen
				// bottom.
				if (fishInfos.get(i).getDepth() == null
						|| fishInfos.get(i).getDepth() == 0) {
					depth1[j] = 0.0;
				} else {
					depth1[j] = fishInfos.get(i).getDepth();
				}
			}

			while (fishInfosUsed.size() > maxShow) {
				fishInfosUsed.remove(maxShow);
			}

			samplePos++;
			if (samplePos == depthSample.length) {
				samplePos = 0;
			}
			depth = depth1;
			temperature = fishInfos.get(0).getTemperature();
		}

		try {
			// WORK builds the same oldest-to-newest arrays from whatever the timer or
			// checkWifiAndGetInfo has inserted.
			if (mode.equalsIgnoreCase("WORK")) {
				if (fishInfos == null) {
					Toast.makeText(context, R.string.noRespone, Toast.LENGTH_SHORT)
							.show();
				} else {
					Double[] depth1 = new Double[maxShow];

					for (int i = maxShow - 1, j = 0; i >= 0; i--, j++) {
						fishInfosUsed.add(j, fishInfos.get(i));
						if (fishInfos.get(i).getDepth() == null
								|| fishInfos.get(i).getDepth() == 0) {
							depth1[j] = 0.0;
						} else {
							depth1[j] = fishInfos.get(i).getDepth();
						}
					}
					while (fishInfosUsed.size() > maxShow) {
						fishInfosUsed.remove(maxShow);
					}

					depth = depth1;
					// The readouts and battery icon use the newest reading at index 0.
					waterDepth = fishInfos.get(0).getDepth();
					temperature = fishInfos.get(0).getTemperature();
					powInfo = fishInfos.get(0).power;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		paint.reset();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setTextSize(px2dip(10));

		Bitmap powBitmap = null;
		switch (powInfo) {
		case 0:
			powBitmap = pow1;
			break;
		case 1:
			powBitmap = pow2;
			break;
		case 2:
			powBitmap = pow3;
			break;
		case 3:
			powBitmap = pow4;
			break;
		case 4:
			powBitmap = pow5;
			break;
		default:
			powBitmap = pow5;
			break;
		}
		Bitmap strengthBitmap = null;
		switch (strength) {
		case 1:
			strengthBitmap = stre1;
			break;
		case 2:
			strengthBitmap = stre2;
			break;
		case 3:
			strengthBitmap = stre3;
			break;
		case 4:
			strengthBitmap = stre4;
			break;
		case 5:
			strengthBitmap = stre5;
			break;
		default:
			strengthBitmap = stre3;
			break;
		}

		// Both icons sit 30 dp in from the right edge; the battery icon sits 35 dp above the chart
		// top.
		canvas.drawBitmap(strengthBitmap, mScreenWidth - 30 * scale, 0, paint);
		canvas.drawBitmap(powBitmap, mScreenWidth - 30 * scale, lineTopMargin
				- 35 * scale, paint);

		// Checks the third-newest reading. The window it is compared against is still the previous
		// frame's, because getMaxAndMinHeight runs further down; on the first frame both bounds
		// are 0.
		fishAlarm(fishInfos.get(2));
		shallowAlarm(waterDepth);
		// Builds waterDepthStr and temperatureStr, which are drawn further down.
		checkUnit();

		path1 = new Path();
		// The profile starts at the bottom-left corner so that the closed path fills everything
		// below the bottom line.
		path1.moveTo(0, mScreenHeight);
		tempDepthLengthWork = depth.length;

		while (depthValues.size() > 0) {
			depthValues.remove(0);
		}
		// Takes depth from the end (newest) backwards; the break after i = 27 stops at 28 values.
		for (int i = 0; i < tempDepthLengthWork; i++) {
			depthValues.add(depth[tempDepthLengthWork - i - 1]);
			if (i > 26) {
				break;
			}
		}
		getMaxAndMinHeight();
		// Pixels per depth unit; an 800 px height with margins 120 and 50 leaves 630 px, and a 0
		// to 10 window gives 63 px per unit.
		double ad = mScreenHeight - this.lineTopMargin
				- this.lineBottomMargin;
		double bc = this.maxHeight - this.minHeight;
		absoluteHeightValue = (float) new CommonMethods().div(ad, bc, 4);

		// x goes from 0 in steps of absoluteWidthValue. A zero depth keeps y at the screen bottom,
		// so gaps in the data appear as dips to the bottom.
		for (int i = 0; i < tempDepthLengthWork; i++) {
			tempX = (float) this.commonMethods.mul(i,
					this.absoluteWidthValue);
			tempY = mScreenHeight;
			if (depth[i] != 0) {
				tempDepth = depth[i];
				if (Unit.equalsIgnoreCase("Ft/°C")
						|| Unit.equalsIgnoreCase("Ft/°F")) {
					// Depths are stored in metres and are multiplied by 3.28 to plot in feet.
					tempDepth = this.commonMethods.mul(depth[i], 3.28);
				}
				tempY = lineTopMargin
						+ (float) this.commonMethods.mul(tempDepth
								- this.minHeight, absoluteHeightValue);

			}
			path1.lineTo(tempX, tempY);
		}
		// Closes the path along the bottom-right corner back to the start.
		path1.lineTo(mScreenWidth, mScreenHeight);
		path1.close();

		// The PathShape's standard size equals the bounds, so the path is drawn at 1:1 pixel
		// scale.
		mShapeDrawable = new ShapeDrawable(new PathShape(path1, mScreenWidth,
				mScreenHeight));
		Paint shapePaint = mShapeDrawable.getPaint();
		// Vertical gradient from the chart top to the screen bottom; null positions spread the
		// eight colours evenly and MIRROR reflects them outside that span.
		Shader mShader = new LinearGradient(0, lineTopMargin, 0, mScreenHeight,
				new int[] { Color.argb(250, 234, 188, 002),
						Color.argb(250, 234, 188, 002),
						Color.argb(250, 234, 148, 002),
						Color.argb(250, 234, 148, 002),
						Color.argb(250, 234, 128, 002),
						Color.argb(250, 234, 128, 002),
						Color.argb(250, 213, 29, 002),
						Color.argb(250, 213, 29, 002) },
				null,
				Shader.TileMode.MIRROR);
		shapePaint.setShader(mShader);
		shapePaint.setTextSize(50);
		shapePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		shapePaint.setColor(Color.WHITE);
		mShapeDrawable.setBounds(0, 0, mScreenWidth, mScreenHeight);
		mShapeDrawable.draw(canvas);

		paint.reset();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(false);

		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize(px2dip(10));

		int tickHeight = mScreenHeight - lineTopMargin - lineBottomMargin;

		// A window of exactly 2 units gets integer labels at top, middle and bottom. Any other
		// window gets 11 ticks with one-decimal labels on every second tick.
		if ((maxHeight - minHeight) == 2) {

			// For a 0 to 2 window the step is 1.0, so the labels "0", "1" and "2" sit 5 dp above
			// the top, middle and bottom lines; both branches draw the same text.
			double averageHeight = commonMethods.div(this.maxHeight - this.minHeight, 2, 1);

			int averageTickHeight = (int) commonMethods.div(tickHeight, 2, 1);

			for (int i = 0; i <= 2; i++) {
				if ((i + 1) % 2 == 0 && i != 0) {
					canvas.drawText("" + (this.minHeight + (int) (averageHeight * i)),
							lineLeftMargin,
							lineTopMargin - 5 * scale + averageTickHeight * i,
							paint);
				} else {
					canvas.drawText("" + (this.minHeight + (int) (averageHeight * i)),
							lineLeftMargin,
							lineTopMargin - 5 * scale + averageTickHeight * i,
							paint);
				}
			}

			// Ten tick intervals: odd i gets a short tick (±5 dp), even i a long one (-10 dp to
			// +15 dp).
			averageTickHeight = (int) commonMethods.div(tickHeight, 10, 1);
			for (int i = 0; i <= 10; i++) {
				if ((i + 1) % 2 == 0 && i != 0) {

					canvas.drawLine(lineLeftMargin - 5 * scale, lineTopMargin
							+ averageTickHeight * i, lineLeftMargin + 5 * scale,
							lineTopMargin + averageTickHeight * i, paint);

				} else {
					canvas.drawLine(lineLeftMargin - 10 * scale, lineTopMargin
							+ averageTickHeight * i, lineLeftMargin + 15 * scale,
							lineTopMargin + averageTickHeight * i, paint);
				}
			}

		} else {

			// For a 0 to 10 window the step is 1.0, so even i draws a long tick labelled "0.0",
			// "2.0", up to "10.0", and odd i draws a short unlabelled tick.
			double averageHeight = commonMethods.div(this.maxHeight - this.minHeight, 10, 1);

			int averageTickHeight = (int) commonMethods.div(tickHeight, 10, 1);

			for (int i = 0; i <= 10; i++) {
				if ((i + 1) % 2 == 0 && i != 0) {
					canvas.drawLine(lineLeftMargin - 5 * scale, lineTopMargin
							+ averageTickHeight * i, lineLeftMargin + 5 * scale,
							lineTopMargin + averageTickHeight * i, paint);
				} else {
					canvas.drawLine(lineLeftMargin - 10 * scale, lineTopMargin
							+ averageTickHeight * i, lineLeftMargin + 10 * scale,
							lineTopMargin + averageTickHeight * i, paint);
					canvas.drawText(
							""
									+ String.format(
											"%.1f",
											this.minHeight
													+ averageHeight * i),
							lineLeftMargin,
							lineTopMargin - 5 * scale + averageTickHeight * i,
							paint);
				}

			}
		}

		paint.setColor(Color.WHITE);
		// Vertical axis line from the chart top to the bottom margin.
		canvas.drawLines(new float[] {

		lineLeftMargin, lineTopMargin, lineLeftMargin,
				mScreenHeight - lineBottomMargin }, paint);

		paint.reset();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(false);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(px2dip(20));
		// Depth and temperature readouts, 40 dp and 15 dp above the chart top.
		canvas.drawText(waterDepthStr, lineLeftMargin - 15 * scale,
				lineTopMargin - 40 * scale, paint);
		canvas.drawText(temperatureStr, lineLeftMargin - 15 * scale,
				lineTopMargin - 15 * scale, paint);

		paint.reset();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setTextSize(px2dip(10));

		// Marker positions are collected anew for each frame, so overlap is checked only among
		// this frame's markers.
		initFishPos();
		for (int i = 0; i < maxShow; i++) {
			lFish = fishInfosUsed.get(i).getLFish();
			mFish = fishInfosUsed.get(i).getMFish();
			sFish = fishInfosUsed.get(i).getSFish();

			// lFish, mFish and sFish are the fields also written by fishAlarm; here they are
			// overwritten with each reading, in feet when needed.
			if (Unit.equalsIgnoreCase("Ft/°C")
					|| Unit.equalsIgnoreCase("Ft/°F")) {
				this.lFish = this.commonMethods.mul(lFish, 3.28);
				this.mFish = this.commonMethods.mul(mFish, 3.28);
				this.sFish = this.commonMethods.mul(sFish, 3.28);
			}

			// Markers are shifted one slot right of the profile: reading i sits at (i+1) times the
			// width, so i = 0 at 10 px/slot gives x = 10.
			fishX = (int) this.commonMethods.mul(
					i + 1, this.absoluteWidthValue);
			
			// Marker drawing stops for the frame once x passes the screen width.
			if (fishX > mScreenWidth) {
				return;
			}
			// A marker needs a nonzero depth below the top of the window (depth greater than
			// minHeight).
			if (lFish != null
					&& 0 != lFish
					&& ((this.lFish - this.minHeight) > 0)) {
				// The marker's top is 20 px above the depth line. If it is too close to an earlier
				// marker, the large fish is zeroed, and because fishInfosUsed shares the FishInfo
				// objects with fishInfos, it stays hidden in later frames too.
				if (isOverlapped(fishX - temp, (float) (lineTopMargin
						+ (this.lFish - this.minHeight) * absoluteHeightValue - 20))) {
					fishInfosUsed.get(i).setLFish(0.0);
				} else {
					addFishPos(fishX - temp, (float) (lineTopMargin
							+ (this.lFish - this.minHeight)
							* absoluteHeightValue - 20));
					
					if (ifShowFish) {
						LfishAlarm = true;
						fishAlarmX = fishX;
						// fishAlarmTemp records the x of the first large fish drawn and is never
						// updated after that.
						if (ifFishAlarmChange) {
							fishAlarmTemp = fishAlarmX;
							ifFishAlarmChange = false;
						}
						
						
						// The label shows the depth value 20 px right of x, 10 px below the
						// marker's top edge.
						canvas.drawText("" + lFish, fishX + 20, (float) (lineTopMargin + (this.lFish - this.minHeight)
										* absoluteHeightValue - 10), paint);
						canvas.drawBitmap(rawBitmapl, fishX - temp,
								(float) (lineTopMargin + (this.lFish - this.minHeight)
										* absoluteHeightValue - 20), paint);
					} else {
						// With fish display off, a nofish bitmap still marks the position but no
						// label is drawn.
						canvas.drawBitmap(norawBitmapl, fishX - temp,
								(float) (lineTopMargin + (this.lFish - this.minHeight)
										* absoluteHeightValue - 20), paint);
					}
				}

			}
			// Medium fish follow the same rules as large fish; the overlap check also covers the
			// large marker placed just before.
			if (mFish != null
					&& 0 != mFish
					&& ((this.mFish - this.minHeight) > 0)) {
				if (isOverlapped(fishX - temp, (float) (lineTopMargin
						+ (this.mFish - this.minHeight) * absoluteHeightValue - 20))) {
					fishInfosUsed.get(i).setMFish(0.0);
				} else {
					addFishPos(fishX - temp, (float) (lineTopMargin
							+ (mFish - this.minHeight)
							* absoluteHeightValue - 20));
					
					if (ifShowFish) {
						MfishAlarm = true;
						canvas.drawText("" + mFish, fishX + 20, (float) (lineTopMargin + (this.mFish - this.minHeight)
										* absoluteHeightValue - 10), paint);
						canvas.drawBitmap(rawBitmapm, fishX - temp,
								(float) (lineTopMargin + (this.mFish - this.minHeight)
										* absoluteHeightValue - 20), paint);
					} else {
						canvas.drawBitmap(norawBitmapm, fishX - temp,
								(float) (lineTopMargin + (this.mFish - this.minHeight)
										* absoluteHeightValue - 20), paint);
					}
				}

			}
			// Small fish are checked last, so they give way to any large or medium marker nearby.
			if (sFish != null
					&& 0 != sFish
					&& ((this.sFish - this.minHeight) > 0)) {
				if (isOverlapped(fishX - temp, (float) (lineTopMargin
						+ (this.sFish - this.minHeight) * absoluteHeightValue - 20))) {
					fishInfosUsed.get(i).setSFish(0.0);
				} else {
					addFishPos(fishX - temp, (float) (lineTopMargin
							+ (sFish - this.minHeight)
							* absoluteHeightValue - 20));
					
					if (ifShowFish) {
						SfishAlarm = true;
						canvas.drawText("" + sFish, fishX + 20, (float) (lineTopMargin + (this.sFish - this.minHeight)
										* absoluteHeightValue - 10), paint);
						canvas.drawBitmap(rawBitmaps, fishX - temp,
								(float) (lineTopMargin + (this.sFish - this.minHeight)
										* absoluteHeightValue - 20), paint);
					} else {
						canvas.drawBitmap(norawBitmaps, fishX - temp,
								(float) (lineTopMargin + (this.sFish - this.minHeight)
										* absoluteHeightValue - 20), paint);
					}

				}

			}
			
		}
		isRefreshing = 0;

	}

	private Bitmap rawBitmaps = null;
	private Bitmap rawBitmapm = null;
	private Bitmap rawBitmapl = null;

	private Bitmap norawBitmaps = null;
	private Bitmap norawBitmapm = null;
	private Bitmap norawBitmapl = null;

	private Bitmap pow1 = null;
	private Bitmap pow2 = null;
	private Bitmap pow3 = null;
	private Bitmap pow4 = null;
	private Bitmap pow5 = null;
	private Bitmap stre1 = null;
	private Bitmap stre2 = null;
	private Bitmap stre3 = null;
	private Bitmap stre4 = null;
	private Bitmap stre5 = null;

	private Double lFish = null;
	private Double mFish = null;
	private Double sFish = null;
	private int fishX = 0;
	private int fishAlarmX;
	private int fishAlarmTemp;
	private boolean LfishAlarm = false;
	private boolean MfishAlarm = false;
	private boolean SfishAlarm = false;
	private String fishID = null;
	private int noDataTimes = 0;

	/**
	 * Creates the lists if needed and empties them, once per frame before any marker is placed.
	 */
	private void initFishPos() {
		if (fishPositionX == null) {
			fishPositionX = new ArrayList<Float>();
		}
		if (fishPositionY == null) {
			fishPositionY = new ArrayList<Float>();
		}
		fishPositionX.clear();
		fishPositionY.clear();
	}

	/**
	 * Adds x and y at matching indexes so the two lists stay parallel.
	 */
	private void addFishPos(float x, float y) {
		if (fishPositionX == null) {
			fishPositionX = new ArrayList<Float>();
			fishPositionY = new ArrayList<Float>();
		}
		fishPositionX.add(Float.valueOf(x));
		fishPositionY.add(Float.valueOf(y));
	}

	/**
	 * Manhattan distance under 60 px counts as overlap: (100,200) against (130,220) gives 30 + 20
	 * = 50, which overlaps. With no lists yet, nothing overlaps.
	 */
	private boolean isOverlapped(float x, float y) {
		if (fishPositionY == null) {
			return false;
		}
		float distance;
		for (int i = 0; i < fishPositionY.size(); i++) {
			distance = Math.abs(fishPositionY.get(i).floatValue() - y)
					+ Math.abs(fishPositionX.get(i).floatValue() - x);
			if (distance < 60) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Plays at most one sound per call, choosing the largest size allowed by the setting whose
	 * depth lies strictly between minHeight and maxHeight. Each sound gets a new MediaPlayer,
	 * which onCompletionListener releases.
	 */
	private void fishAlarm(FishInfo fishInfo) {
		try {
			if (!ifShowFish) {
				return;
			}
			String fishAlarm = configInfo.getFishAlarm();
			if (fishAlarm != null) {

				this.lFish = fishInfo.getLFish();
				this.mFish = fishInfo.getMFish();
				this.sFish = fishInfo.getSFish();

				// Converts the given reading into the shared lFish, mFish and sFish fields, which
				// onDraw overwrites for each reading afterwards.
				if (Unit.equalsIgnoreCase("Ft/°C")
						|| Unit.equalsIgnoreCase("Ft/°F")) {
					this.lFish = this.commonMethods.mul(lFish, 3.28);
					this.mFish = this.commonMethods.mul(mFish, 3.28);
					this.sFish = this.commonMethods.mul(sFish, 3.28);
				}

				// Both the English and the Chinese forms of each setting are accepted; OFF and
				// unknown values play nothing.
				if (new CommonMethods().isOFF(fishAlarm)) {

				} else if (fishAlarm.equalsIgnoreCase("L")
						|| fishAlarm.equalsIgnoreCase("大鱼")) {
					if (lFish > minHeight && lFish < maxHeight) {
						myMediaPlayer = MediaPlayer.create(context,
								R.raw.big_fish);
						myMediaPlayer.start();
						myMediaPlayer.setOnCompletionListener(onCompletionListener);
					}
				} else if (fishAlarm.equalsIgnoreCase("L + M")
						|| fishAlarm.equalsIgnoreCase("大鱼+中鱼")) {
					if (lFish > minHeight && lFish < maxHeight) {
						myMediaPlayer = MediaPlayer.create(context,
								R.raw.big_fish);
						myMediaPlayer.start();
						myMediaPlayer.setOnCompletionListener(onCompletionListener);
					} else if (mFish > minHeight && mFish < maxHeight) {
						myMediaPlayer = MediaPlayer.create(context,
								R.raw.medium_fish);
						myMediaPlayer.start();
						myMediaPlayer.setOnCompletionListener(onCompletionListener);
					}
				} else if (fishAlarm.equalsIgnoreCase("L + M + S")
						|| fishAlarm.equalsIgnoreCase("大鱼 +中鱼+小鱼")) {
					if (lFish > minHeight && lFish < maxHeight) {
						myMediaPlayer = MediaPlayer.create(context,
								R.raw.big_fish);
						myMediaPlayer.start();
						myMediaPlayer.setOnCompletionListener(onCompletionListener);
					} else if (mFish > minHeight && mFish < maxHeight) {
						myMediaPlayer = MediaPlayer.create(context,
								R.raw.medium_fish);
						myMediaPlayer.start();
						myMediaPlayer.setOnCompletionListener(onCompletionListener);
					} else if (sFish > minHeight && sFish < maxHeight) {
						myMediaPlayer = MediaPlayer.create(context,
								R.raw.small_fish);
						myMediaPlayer.start();
						myMediaPlayer.setOnCompletionListener(onCompletionListener);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long lastLowWaterTime = 0;
	private long lastNoWifiTime = 0;

	/**
	 * The alarm depth is the number before "M" ("3M" gives 3) and fires when the water depth in
	 * metres is at or below it. Parse errors are caught and printed.
	 */
	private void shallowAlarm(Double waterDepth) {
		try {
			String shallowAlarm = configInfo.getShallowAlarm();
			if (shallowAlarm != null) {
				if (new CommonMethods().isOFF(shallowAlarm)) {

				} else {
					int alarmDepth = Integer.valueOf(shallowAlarm.split("M")[0]);
					if (alarmDepth >= waterDepth) {
						long current = System.currentTimeMillis();
						// lastLowWaterTime is set only when the dialog is confirmed, so the alarm
						// stays quiet for 5 seconds after each confirmation.
						if (current - lastLowWaterTime < 5000) {
							return;
						}
						if (ifShallowAlarmDialogShow) {
							myMediaPlayer = MediaPlayer.create(context,
									R.raw.shallow_water);
							myMediaPlayer.start();
							myMediaPlayer
									.setOnCompletionListener(onCompletionListener);
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(R.string.notice);
							builder.setMessage(R.string.shollowAlarmNotice);
							builder.setPositiveButton(R.string.confirm,
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											ifShallowAlarmDialogShow = true;
											lastLowWaterTime = System
													.currentTimeMillis();
										}
									});
							builder.create().show();
							// Clearing the flag stops later frames from opening more dialogs or
							// starting more sounds until the user confirms.
							ifShallowAlarmDialogShow = false;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases a finished player and clears myMediaPlayer only if it still refers to that player,
	 * so a newer player started in the meantime keeps its reference.
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
			if (myMediaPlayer == mp) {
				myMediaPlayer = null;
			}
		}
	};

	/**
	 * Polls on the Timer thread every 250 ms after a 100 ms delay; each non-null reading goes to
	 * the front of fishInfos, which is then trimmed to maxShow. Each call schedules one more task.
	 */
	public void startGetInfo() {
		if (deviceTimer == null) {
			deviceTimer = new Timer();
		}
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				fishInfo = TransferWIFIInfoToDb.getFishInfo();
				if (fishInfo != null) {
					fishInfos.add(0, fishInfo);
					while (fishInfos.size() > maxShow) {
						fishInfos.remove(maxShow);
					}
				}
			}
		};
		deviceTimer.schedule(task, 100, 250);
	}

	/**
	 * Synchronized on the view. Without Wi-Fi it shows at most one dialog and stays quiet for 5
	 * seconds after it is confirmed. With Wi-Fi and type 1 it fetches and inserts one reading.
	 */
	synchronized void checkWifiAndGetInfo(int type) {
	
		try {
			if (!MainActivity.isWifiOK) {
				long current = System.currentTimeMillis();
				if (current - lastNoWifiTime < 5000) {
					return;
				}
				if (NoWiFiNotice == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.notice);
					builder.setMessage(R.string.noWifi);
					builder.setPositiveButton(R.string.confirm,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									lastNoWifiTime = System
											.currentTimeMillis();
									NoWiFiNotice = 0;
								}
							});
					builder.create().show();
					NoWiFiNotice = 1;
				}
			} else {
				
				// Wi-Fi is back, so the next outage may show a dialog again.
				NoWiFiNotice = 0;
				if (type == 1) {
				
					fishInfo = TransferWIFIInfoToDb.getFishInfo();
					if (fishInfo != null) {
						fishInfos.add(0, fishInfo);
						while (fishInfos.size() > maxShow) {
							fishInfos.remove(maxShow);
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unit must match one of the four forms or the strings keep their last values. For example,
	 * 12.0 °C in °F is 9*12/5 + 32 = 53.6, and 16.8 m in feet is about 55.1.
	 */
	private void checkUnit() {

		if (Unit.equalsIgnoreCase("M/°C")) {
			waterDepthStr = (waterDepth) + "M";
			temperatureStr = (temperature) + "°C";
		} else if (Unit.equalsIgnoreCase("Ft/°C")) {
			waterDepthStr = this.commonMethods.mul(
					waterDepth, 3.28)
					+ "Ft";
			temperatureStr = (temperature) + "°C";
		} else if (Unit.equalsIgnoreCase("M/°F")) {
			waterDepthStr = (waterDepth) + "M";
			temperatureStr = this.commonMethods.div(
					this.commonMethods.mul(9, (temperature)), 5, 1)
					+ 32.0 + "°F";
		} else if (Unit.equalsIgnoreCase("Ft/°F")) {
			waterDepthStr = this.commonMethods.mul(
					waterDepth, 3.28)
					+ "Ft";
			temperatureStr = this.commonMethods.div(
					this.commonMethods.mul(9, (temperature)), 5, 1)
					+ 32.0 + "°F";
		}
		// The range checks use metres and degrees Celsius whatever the display unit: depths
		// outside 0.4 to 45 m and temperatures outside -9.9 to 60 °C show "---".
		if (waterDepth > 45 || waterDepth < 0.4) {
			waterDepthStr = "---";
		}
		if (temperature < -9.9 || temperature > 60) {
			temperatureStr = "---";
		}

	}

	private boolean bConverted = false;

	/**
	 * Fish markers and alarms are disabled when the fish ID setting is OFF.
	 */
	private void checkFishId() {
		if (new CommonMethods().isOFF(fishID)) {
			ifShowFish = false;
		}
	}

	private Double[] depthSample = null;
	private Double[] lFishDepthSample = null;
	private Double[] mFishDepthSample = null;
	private Double[] sFishDepthSample = null;
	private Double[] tempSample = null;

	private Double[] depth = null;
	private Double[] lFishDepth = null;
	private Double[] mFishDepth = null;
	private Double[] sFishDepth = null;

	/**
	 * The auto range takes the deepest of the newest 28 readings and rounds it up to a step: 7.3
	 * gives "10" and 31 gives "45", while a negative maximum keeps the previous value. A manual
	 * value has its "M" suffix stripped, so "20M" becomes "20", which stays stable over repeated
	 * calls.
	 */
	private void getMaxAndMinHeight() {
		this.depthMaxValue = Collections.max(depthValues);
		if (ifDepthRangeAuto) {
			if (depthMaxValue >= 0 && depthMaxValue < 2) {
				depthRangeValue = "2";
			} else if (depthMaxValue >= 2 && depthMaxValue < 5) {
				depthRangeValue = "5";
			} else if (depthMaxValue >= 5 && depthMaxValue < 10) {
				depthRangeValue = "10";
			} else if (depthMaxValue >= 10 && depthMaxValue < 15) {
				depthRangeValue = "15";
			} else if (depthMaxValue >= 15 && depthMaxValue < 20) {
				depthRangeValue = "20";
			} else if (depthMaxValue >= 20 && depthMaxValue < 30) {
				depthRangeValue = "30";
			} else if ((depthMaxValue >= 30)) {
				depthRangeValue = "45";
			}

		} else {
			depthRangeValue = depthRangeValue.split("M")[0];
		}

		if (ifZoomAuto) {
			zoomRangeValue = depthRangeValue;
		} else {
			zoomRangeValue = zoomRangeValue.split("M")[0];
		}
		// Both bounds are converted to feet when needed; a minimum at or above the maximum, as
		// when zoom is OFF, falls back to 0.
		maxHeight = Integer.valueOf(getdepthRangeHeightUnit());
		minHeight = Integer.valueOf(getzoomRangeHeightUnit());
		if (minHeight >= maxHeight) {
			minHeight = 0;
		}

	}

	/**
	 * In feet units the zoom value is scaled by valueChangeNew, so "10" becomes 32.
	 */
	private String getzoomRangeHeightUnit() {
		String zoomRangeHeight = zoomRangeValue;
		if (Unit.equalsIgnoreCase("Ft/°C")
				|| Unit.equalsIgnoreCase("Ft/°F")) {
			zoomRangeHeight = "" + valueChangeNew(Double.valueOf(zoomRangeValue));
		}
		return zoomRangeHeight;
	}

	/**
	 * Same conversion for the depth range, so "45" becomes 147 feet.
	 */
	private String getdepthRangeHeightUnit() {
		String depthRangeHeight = depthRangeValue;
		if (Unit.equalsIgnoreCase("Ft/°C")
				|| Unit.equalsIgnoreCase("Ft/°F")) {
			depthRangeHeight = "" + valueChangeNew(Double.valueOf(depthRangeValue));
		}
		return depthRangeHeight;
	}

	private void checkHeightUnit() {
		if (bConverted) {
			return;
		}
		if (Unit.equalsIgnoreCase("Ft/°C")
				|| Unit.equalsIgnoreCase("Ft/°F")) {

			zoomRangeValue = "" + valueChange(Integer.valueOf(zoomRangeValue));
			depthRangeValue = "" + valueChange(Integer.valueOf(depthRangeValue));
			bConverted = true;
		}
	}

	private void checkHeightUnitNew() {
		if (bConverted) {
			return;
		}
		if (Unit.equalsIgnoreCase("Ft/°C")
				|| Unit.equalsIgnoreCase("Ft/°F")) {

			zoomRangeValue = "" + valueChange(Integer.valueOf(zoomRangeValue));
			depthRangeValue = "" + valueChange(Integer.valueOf(depthRangeValue));
			bConverted = true;
		}
	}

	private int valueChange(int value) {
		return value * 3;
	}

	/**
	 * Metres to feet, truncated toward zero: 10 gives 32 (from 32.8).
	 */
	private int valueChangeNew(Double value) {
		return (int) (value * 3.28);
	}

	/**
	 * Multiplies a dp value by the density and rounds half up: 10 at density 1.5 gives 15.5 + 0.5
	 * = 16.
	 */
	public int px2dip(float pxValue) {
		return (int) (pxValue * scale + 0.5f);
	}

	/**
	 * Interrupting the thread wakes it from sleep, and its handler restores the flag so the loop
	 * exits.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		fishthread.interrupt();
	}

	/**
	 * Cancelling stops all scheduled polling; nulling the field lets startGetInfo create a new
	 * Timer, since a cancelled one cannot be reused.
	 */
	public void closeTimer() {
		if (deviceTimer != null) {
			deviceTimer.cancel();
			deviceTimer = null;
		}
	}

}
