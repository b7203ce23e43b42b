/*
 * Tests the main menu's buttons and its back confirmation. It also holds two thread helpers that
 * other test classes use to check that a closed screen leaves no background thread behind: running
 * scans the stack of every live thread, and leftRunning compares those sets before and after an
 * action.
 */
package com.lorsalin.fishfinder;

import android.app.AlertDialog;
import android.content.Intent;

import com.lorsalin.fishfinder.activity.GameViewActivity;
import com.lorsalin.fishfinder.activity.LanguageSettingsActivity;
import com.lorsalin.fishfinder.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/** The live threads that run code of the class given or of its inner classes. */
	static Set<Thread> running(Class<?> type) {
		// A set counts each thread once, even when many of its frames match.
		Set<Thread> threads = new HashSet<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				// A name prefix matches inner classes such as Outer$Inner, and also any other
				// class whose name starts with the same text.
				if (frame.getClassName().startsWith(type.getName())) {
					threads.add(thread.getKey());
				}
			}
		}
		return threads;
	}

	/** Whether a thread that runs code of the class given starts with the action and is still running shortly after it. */
	static boolean leftRunning(Class<?> type, Runnable action) throws InterruptedException {
		// Threads already running that code, for example from earlier tests, are removed later so
		// only new ones count.
		Set<Thread> others = running(type);
		action.run();
		// Half a second gives a thread that stops on teardown time to finish.
		Thread.sleep(500);
		Set<Thread> left = running(type);
		left.removeAll(others);
		return !left.isEmpty();
	}

	private static String opened(MainActivity main, int button) {
		main.findViewById(button).performClick();
		// The click must have started an activity, or getComponent on a null intent throws.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenDemoSettingsAndLanguage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.demonstration_bt).performClick();
		Intent demo = shadowOf(main).getNextStartedActivity();
		assertEquals(GameViewActivity.class.getName(), demo.getComponent().getClassName());
		// The mode travels in the extra named MODLE.
		assertEquals("DEMO", demo.getStringExtra("MODLE"));
		assertEquals(SettingActivity.class.getName(), opened(main, R.id.setting_bt));
		assertEquals(LanguageSettingsActivity.class.getName(), opened(main, R.id.languageSetting_bt));
	}

	@Test
	public void backAsksAndLeavesOnlyOnConfirm() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.noticeMsg), shadowOf(ask).getMessage().toString());
		// The positive button keeps the menu open; only the negative one finishes it.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs anything the click posted before the finishing state is read.
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());

		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void closedMainMenuStopsCheckingWifi() throws Exception {
		// Creating and fully tearing down the menu must not leave a thread in MainActivity code
		// running.
		assertFalse(leftRunning(MainActivity.class, () -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy()));
	}
}
