/*
 * End-to-end tests of the probe link. A FishFinderProbe on a background thread replays readings
 * from a temp file under a fixed MAC, and the tests drive the main menu, live chart, alarms,
 * settings and activation screen against it. ChartTest also uses two helpers from here:
 * startProbe, and drawn, which turns a view's drawing into a list of texts ending with a bitmap
 * summary. Each test closes the client socket and then the probe so no connection leaks into the
 * next, and polling loops put a bound on every wait for the app's background threads.
 */
package com.lorsalin.fishfinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsalin.fishfinder.activity.ActivateActivity;
import com.lorsalin.fishfinder.activity.GameViewActivity;
import com.lorsalin.fishfinder.activity.SettingActivity;
import com.lorsalin.fishfinder.common.FishFinderClient;
import com.lorsalin.fishfinder.common.TransferWIFIInfoToDb;
import com.lorsalin.fishfinder.entity.FishInfo;
import com.lorsalin.fishfinder.view.MyView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;
import probe.FishFinderProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {

	/**
	 * Activation tests enter the same address without colons, "123456789abc".
	 */
	static final String MAC = "12:34:56:78:9a:bc";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FishFinderProbe probe;

	/** A stand-in probe with MAC, started on the given readings. */
	static FishFinderProbe startProbe(TemporaryFolder folder, String... readings) throws IOException {
		// Each reading becomes one line of the file, and the probe is given its path.
		File file = folder.newFile();
		Files.write(file.toPath(), Arrays.asList(readings));
		FishFinderProbe probe = new FishFinderProbe(MAC, file.getPath());
		// The probe runs on its own thread; callers close it when done.
		new Thread(probe).start();
		return probe;
	}

	private void startProbe(String... readings) throws IOException {
		probe = startProbe(folder, readings);
	}

	@After
	public void stopProbe() throws Exception {
		// The client socket is closed before the probe; probe is null in tests that never start
		// one.
		FishFinderClient.closeSocket();
		if (probe != null) {
			probe.close();
		}
	}

	/** The texts a view draws, with the bitmaps it draws described. */
	static List<String> drawn(View view) {
		// 800 by 1200 matches the size the tests give the chart.
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		List<String> texts = new ArrayList<>();
		// Texts are listed in the order they were drawn, so callers can index them from the end.
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		// The last entry is Robolectric's description of the canvas, which names the drawables
		// drawn, such as the battery icon.
		texts.add(ShadowCanvas.visualize(canvas));
		return texts;
	}

	private static String dialogMessage() {
		// Idling first shows any dialog that was posted to the main looper.
		ShadowLooper.idleMainLooper();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps Operation on the main menu: the activity it starts. */
	private static Intent operation() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.operation_bt).performClick();
		// With a probe answering, the tap starts the chart within 5 s.
		Intent next = AppHost.nextStarted(5000);
		assertEquals(GameViewActivity.class.getName(), next.getComponent().getClassName());
		// WORK is the live mode, as DEMO is the sample mode.
		assertEquals("WORK", next.getStringExtra("MODLE"));
		return next;
	}

	/** The live chart, after a second of the probe's readings. */
	private static MyView liveChart(Intent intent) throws Exception {
		GameViewActivity game = Robolectric.buildActivity(GameViewActivity.class, intent).setup().get();
		MyView chart = (MyView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// One second lets the probe's reading reach the chart.
		Thread.sleep(1000);
		return chart;
	}

	@Test
	public void operationWithProbeOpensLiveChartOnProbeReadings() throws Exception {
		startProbe("4 64 185 128 0 0 3");
		MyView chart = liveChart(operation());
		// Stopping the timer first keeps the labels from changing between the draw and the checks.
		chart.closeTimer();
		List<String> texts = drawn(chart);
		// These are the depth, temperature and fish depth labels decoded from the one reading.
		assertTrue(texts.toString(), texts.contains("6.8M"));
		assertTrue(texts.toString(), texts.contains("18.5°C"));
		assertTrue(texts.toString(), texts.contains("3.4"));
		// The battery level is drawn as a bitmap, so it is found in the canvas summary.
		assertTrue(texts.get(texts.size() - 1).contains("drawable/pow4"));
	}

	/** The players of the sounds the live chart plays, with a shallow alarm of 4M and the fish alarm given. */
	private static List<ShadowMediaPlayer> liveChartSounds(Intent live, int fishAlarm) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// These are stored before the chart is built so it starts with these alarms; the fish
		// alarm is saved as the text of the given string resource.
		app.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit().putString("SHALLOWALARM", "4M")
				.putString("FISHALARM", app.getString(fishAlarm)).commit();
		List<ShadowMediaPlayer> played = new ArrayList<>();
		// Every MediaPlayer created while the chart runs is recorded, in creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		MyView chart = liveChart(live);
		drawn(chart);
		// a draw marks a fish that overlaps an older one as the same fish: only newer readings bring a new one
		Thread.sleep(1500);
		drawn(chart);
		chart.closeTimer();
		return played;
	}

	/** The sounds played, once the shallow-water notice shows. */
	private static List<Integer> sounds(List<ShadowMediaPlayer> played) {
		// Fails unless the shallow-water notice shows; the result lists each player's source
		// resource id in creation order.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shollowAlarmNotice), dialogMessage());
		List<Integer> sounds = new ArrayList<>();
		for (ShadowMediaPlayer sound : played) {
			sounds.add(sound.getSourceResId());
		}
		return sounds;
	}

	@Test
	public void liveChartWithinShallowAlarmShowsNoticeAndFishAlarmSoundsOnlyWhenOn() throws Exception {
		// The reading sets off the shallow alarm and, with fishAlarmLM, the medium-fish sound, as
		// the assertions below expect.
		startProbe("2 0 150 0 128 0 5");
		Intent live = operation();
		List<ShadowMediaPlayer> played = liveChartSounds(live, R.string.fishAlarmLM);
		// the shallow alarm ending while the fish alarm plays leaves the fish alarm playing
		played.get(0).invokeCompletionListener();
		assertEquals(ShadowMediaPlayer.State.STARTED, played.get(1).getState());
		assertEquals(Arrays.asList(R.raw.shallow_water, R.raw.medium_fish), sounds(played));
		// The same intent and probe again with the fish alarm off: only the shallow-water sound
		// plays.
		assertEquals(Arrays.asList(R.raw.shallow_water), sounds(liveChartSounds(live, R.string.fishAlarmOff)));
	}

	@Test
	public void operationWithoutProbeSaysNoResponseAndWithWifiOffAsksForWifi() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No probe is started, so nothing opens within 3 s and a no-response dialog shows instead.
		main.findViewById(R.id.operation_bt).performClick();
		assertNull(AppHost.nextStarted(3000));
		assertEquals(main.getString(R.string.noRespone), dialogMessage());

		((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// With Wi-Fi turned off through the manager, the same tap shows the Wi-Fi notice.
		main.findViewById(R.id.operation_bt).performClick();
		assertEquals(main.getString(R.string.wifiNotice), dialogMessage());
	}

	@Test
	public void sensitivityPickedInSettingsReachesProbe() throws Exception {
		startProbe("4 64 185 128 0 0 3");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView items = settings.findViewById(R.id.settingListView);
		// Row 0 opens the sensitivity list, and item 3 in it is level 4.
		items.performItemClick(null, 0, 0);
		ListView levels = ShadowDialog.getLatestDialog().findViewById(R.id.settingValueListView);
		levels.performItemClick(null, 3, 3);
		// Polls for up to 2 s for the probe to record a sensitivity; 0 means none has arrived yet.
		for (int i = 0; i < 40 && probe.sensitivity == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(4, probe.sensitivity);
		// The setting is stored as text under the key SEBSUTUVUTT.
		assertEquals("4", saved(settings.getSharedPreferences("CONFIG", Context.MODE_PRIVATE), "SEBSUTUVUTT"));
	}

	/** The string saved under the key, once the screen's thread has saved it. */
	private static String saved(SharedPreferences preferences, String key) throws InterruptedException {
		// Up to 40 polls of 50 ms, idling the looper each time, until the key exists.
		for (int i = 0; i < 40 && preferences.getString(key, null) == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return preferences.getString(key, null);
	}

	private static String shown(ActivateActivity activity) {
		return ((TextView) activity.findViewById(R.id.activateShow_tex)).getText().toString();
	}

	/**
	 * Enters the MAC, taps activate and runs what the tap posted; the probe's answer arrives
	 * later.
	 */
	private ActivateActivity activate(String probeMac) {
		ActivateActivity activity = Robolectric.buildActivity(ActivateActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.activateProbeMac_edit)).setText(probeMac);
		activity.findViewById(R.id.activate_bt).performClick();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** What the activation screen shows once the probe has answered. */
	private static String answer(ActivateActivity activity) throws InterruptedException {
		// Waits up to 5 s while the screen still shows the in-progress text.
		for (int i = 0; i < 100 && shown(activity).equals(activity.getString(R.string.Activateing)); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return shown(activity);
	}

	@Test
	public void activationSucceedsWithProbeMacAndOffersReactivateOtherwise() throws Exception {
		startProbe("4 64 185 128 0 0 3");
		// The probe's MAC without colons.
		ActivateActivity activity = activate("123456789abc");
		assertEquals(activity.getString(R.string.ActivateSucc), answer(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.comeToUse_bt).getVisibility());
		// the screen shows success before its thread saves the probe
		assertEquals("123456789abc", saved(activity.getSharedPreferences("FISHFOUNDER", Context.MODE_PRIVATE), "PROBEMAC"));

		// A MAC the probe does not have fails, and the activate button becomes Reactivate.
		activity = activate("aabbccddeeff");
		assertEquals(activity.getString(R.string.ActivateFail), answer(activity));
		Button activateButton = activity.findViewById(R.id.activate_bt);
		assertEquals(View.VISIBLE, activateButton.getVisibility());
		assertEquals(activity.getString(R.string.Reactivate), activateButton.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.comeToUse_bt).getVisibility());
	}

	@Test
	public void activateAndUseNowLeaveTheScreenFreeWhileTheProbeIsSlowToAnswer() throws Exception {
		// A listener on loopback port 8899 that accepts connections but never replies makes the
		// probe slow to answer; the try block closes it after the test.
		try (ServerSocket slow = new ServerSocket(8899, 50, InetAddress.getLoopbackAddress())) {
			ActivateActivity activity = activate("123456789abc");
			// Right after the tap the screen already shows the in-progress text, so the handshake
			// runs off the main thread.
			assertEquals(activity.getString(R.string.Activateing), shown(activity));
			// With no reply, the attempt ends as a failure within 5 s.
			assertEquals(activity.getString(R.string.ActivateFail), answer(activity));

			long start = System.currentTimeMillis();
			activity.findViewById(R.id.comeToUse_bt).performClick();
			// Use now must return within a second rather than wait on the unanswered handshake.
			assertTrue("Use now waits for the probe", System.currentTimeMillis() - start < 1000);
			// the handshake gives up before the next test's probe starts
			for (int i = 0; i < 100 && !MainMenuTest.running(ActivateActivity.class).isEmpty(); i++) {
				Thread.sleep(50);
			}
		}
	}

	@Test
	public void readingsDecodeOutOfRangeDepthAsNoFishAndHighRawTemperatureAsBelowZero() throws Exception {
		// Two readings, taken in order by successive getFishInfo calls.
		startProbe("30 4 0 200 200 200 1", "4 68 0 51 0 0 0");
		// getFishInfo is static and takes the probe's next reading.
		FishInfo deep = TransferWIFIInfoToDb.getFishInfo();
		assertEquals(46.0, deep.getDepth(), 0);
		assertEquals(-2.4, deep.getTemperature(), 0);
		// The sum unboxes all three, so each must be set, here to 0.0.
		assertEquals(0.0, deep.getLFish() + deep.getMFish() + deep.getSFish(), 0);
		assertEquals(1, deep.power);

		FishInfo cold = TransferWIFIInfoToDb.getFishInfo();
		assertEquals(6.8, cold.getDepth(), 0);
		// Both readings decode to -2.4, covering the below-zero temperature case.
		assertEquals(-2.4, cold.getTemperature(), 0);
		assertEquals(1.4, cold.getLFish(), 0);
	}
}
