/*
 * Robolectric tests of the sonar chart view. They cover demo mode cycling through built-in samples
 * in the saved unit, the timer stopping when the screen closes, the feet depth scale, the
 * automatic depth range, and dashes for out-of-range readings. Live-mode cases start a probe fed
 * from a temp file, let the chart take one reading, then read back the texts it drew. The shared
 * client socket is closed after every test so no connection carries over.
 */
package com.lorsalin.fishfinder;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.lorsalin.fishfinder.activity.GameViewActivity;
import com.lorsalin.fishfinder.common.CommonMethods;
import com.lorsalin.fishfinder.common.FishFinderClient;
import com.lorsalin.fishfinder.common.TransferWIFIInfoToDb;
import com.lorsalin.fishfinder.entity.ConfigInfo;
import com.lorsalin.fishfinder.view.MyView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import probe.FishFinderProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * FishFinderClient keeps its socket in static state, so each test closes it to leave the next
	 * one unconnected.
	 */
	@After
	public void closeSocket() {
		FishFinderClient.closeSocket();
	}

	/**
	 * Returns the first drawn text that ends with the suffix or is the dash placeholder, whichever
	 * comes first; null if neither, which prints as "null" in the joined label.
	 */
	private static String ending(List<String> texts, String suffix) {
		for (String text : texts) {
			if (text.endsWith(suffix) || text.equals("---")) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void demoChartWalksTheSamplesInTheSavedUnit() {
		Context app = RuntimeEnvironment.getApplication();
		// The unit is stored before the activity is built, so the chart picks it up at startup.
		app.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit().putString("UNIT", "Ft/°C").commit();
		Intent intent = new Intent(app, GameViewActivity.class).putExtra("MODLE", "DEMO");
		GameViewActivity game = Robolectric.buildActivity(GameViewActivity.class, intent).setup().get();
		// The chart view is the activity's whole content, hence child 0 of the content frame.
		MyView chart = (MyView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);

		List<String> shown = new ArrayList<>();
		// Each draw should advance the demo by one sample; the labels from 20 draws form the
		// sequence checked below.
		for (int i = 0; i < 20; i++) {
			List<String> texts = ProbeTest.drawn(chart);
			shown.add(ending(texts, "Ft") + " " + ending(texts, "°C"));
		}
		Double[] depth = new TransferWIFIInfoToDb().getDepthInfoTest();
		Double[] temperature = new TransferWIFIInfoToDb().getTempInfoTest();
		List<String> samples = new ArrayList<>();
		// The expected sequence repeats the sample arrays with 20 extra entries, so a 20-long
		// window starting at any index, even one that wraps to the start, appears in it as a
		// sublist.
		for (int i = 0; i < depth.length + 20; i++) {
			int k = i % depth.length;
			// Depth goes through the same mul by 3.28 as the feet display, so the text matches to
			// one decimal.
			samples.add(new CommonMethods().mul(depth[k], 3.28) + "Ft " + temperature[k] + "°C");
		}
		// The labels must be consecutive samples in order; the second check rules out a chart that
		// never advances.
		assertTrue(shown.toString(), Collections.indexOfSubList(samples, shown) >= 0);
		assertTrue(shown.toString(), new java.util.HashSet<>(shown).size() > 1);
	}

	@Test
	public void closedChartStopsRefreshing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameViewActivity.class).putExtra("MODLE", "DEMO");
		// Runs the full lifecycle and checks that no new thread running MyView code outlives it by
		// half a second.
		assertFalse(MainMenuTest.leftRunning(MyView.class, () -> Robolectric.buildActivity(GameViewActivity.class, intent).setup().pause().stop().destroy()));
	}

	/**
	 * Only the unit and depth range vary between tests; the other settings are fixed.
	 */
	private static ConfigInfo config(String unit, String depthRange) {
		ConfigInfo config = new ConfigInfo();
		config.setUnit(unit);
		config.setChartSpeed(3);
		config.setDepthRangeValue(depthRange);
		config.setZoomRangeValue("OFF");
		config.setSensitivity("3");
		config.setFishID("ON");
		config.setFishAlarm("OFF");
		return config;
	}

	@Test
	public void feetScaleConvertsTheDepthRangeAsTheDepthsAre() {
		MyView chart = new MyView(RuntimeEnvironment.getApplication(), 800, 1200, config("Ft/°C", "10M"), "DEMO");
		// 10 m is 32.8 Ft: the scale's last tick reads 32.0, as the depths are drawn at 3.28 Ft a metre
		List<String> texts = ProbeTest.drawn(chart);
		assertTrue(texts.toString(), texts.contains("32.0"));
	}

	/** The texts the live chart draws once it has taken the probe's reading. */
	private List<String> chartOn(String reading) throws Exception {
		FishFinderProbe probe = ProbeTest.startProbe(folder, reading);
		try {
			// The Auto depth range lets the reading pick the scale, in metres.
			MyView chart = new MyView(RuntimeEnvironment.getApplication(), 800, 1200, config("M/°C", "Auto"), "WORK");
			chart.startGetInfo();
			List<String> texts = ProbeTest.drawn(chart);
			// Polls up to 60 times at 50 ms, 3 s in all, while the temperature label still shows
			// 0.0°C, that is, before the first reading arrives; it is second to last because
			// drawn() appends a bitmap summary.
			for (int i = 0; i < 60 && texts.get(texts.size() - 2).equals("0.0°C"); i++) {
				Thread.sleep(50);
				texts = ProbeTest.drawn(chart);
			}
			// Stopping the timer and waiting 100 ms lets a tick already under way finish, so the
			// final draw is stable.
			chart.closeTimer();
			Thread.sleep(100);
			texts = ProbeTest.drawn(chart);
			// Drops the bitmap summary, leaving only drawn texts.
			return texts.subList(0, texts.size() - 1);
		} finally {
			// Closed even on failure, so the next case's probe and connection start fresh.
			probe.close();
			FishFinderClient.closeSocket();
		}
	}

	@Test
	public void autoDepthRangeIsTheFirstStepAboveTheDeepestReading() throws Exception {
		// Each pair is a probe reading and the scale label it should produce, written exactly as
		// drawn.
		String[][] cases = {
				{ "0 240 185 0 0 0 3", "2" }, { "2 128 185 0 0 0 3", "5.0" }, { "5 0 185 0 0 0 3", "10.0" },
				{ "7 128 185 0 0 0 3", "15.0" }, { "11 0 185 0 0 0 3", "20.0" }, { "16 0 185 0 0 0 3", "30.0" },
				{ "25 0 185 0 0 0 3", "45.0" } };
		for (String[] c : cases) {
			List<String> texts = chartOn(c[0]);
			assertTrue(c[0] + " " + texts, texts.contains(c[1]));
		}
	}

	@Test
	public void depthOrTemperatureOutOfRangeShowsDashes() throws Exception {
		// Each case is a probe reading, the expected depth label and the expected temperature
		// label; "---" replaces a value the chart does not show.
		String[][] cases = {
				{ "5 4 0 0 0 0 3", "8.0M", "-2.4°C" }, { "30 0 185 0 0 0 3", "---", "18.5°C" },
				{ "0 48 185 0 0 0 3", "---", "18.5°C" }, { "5 2 98 0 0 0 3", "8.0M", "---" },
				{ "5 4 76 0 0 0 3", "8.0M", "---" } };
		for (String[] c : cases) {
			List<String> texts = chartOn(c[0]);
			// The last two texts are the depth and temperature labels, compared as one string so a
			// failure shows both.
			assertEquals(c[0], c[1] + " " + c[2], texts.get(texts.size() - 2) + " " + texts.get(texts.size() - 1));
		}
	}
}
