/*
 * Follows the launch chain: the welcome screen starts EachStart at once, EachStart's timer starts
 * EachStart2, and EachStart2 shows the privacy consent dialog. AppHost.nextStarted waits up to the
 * given milliseconds for the next started activity's intent and yields null when none comes.
 */
package com.lorsalin.fishfinder;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorsalin.fishfinder.activity.EachStart;
import com.lorsalin.fishfinder.activity.EachStart2;
import com.lorsalin.fishfinder.activity.PrivacyDialog;
import com.lorsalin.fishfinder.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void welcomeHandsOnToEachStartThenEachStart2WhichAsksForPrivacyConsent() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// A zero wait expects the hand-off to happen during setup.
		Intent next = AppHost.nextStarted(0);
		assertEquals(EachStart.class.getName(), next.getComponent().getClassName());

		Robolectric.buildActivity(EachStart.class, next).setup();
		next = AppHost.nextStarted(5000);
		assertNotNull("EachStart's timer starts EachStart2", next);
		assertEquals(EachStart2.class.getName(), next.getComponent().getClassName());

		Robolectric.buildActivity(EachStart2.class, next).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PrivacyDialog);
		// The dialog shows on its own, without any tap.
		assertTrue(dialog.isShowing());
		String tips = ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText().toString();
		// The tips text contains the privacy_tips_key2 string rather than equalling it.
		assertTrue(tips.contains(RuntimeEnvironment.getApplication().getString(R.string.privacy_tips_key2)));
	}

	@Test
	public void eachStartLeftWithinTwoSecondsOpensNothing() throws Exception {
		ActivityController<EachStart> each = Robolectric.buildActivity(EachStart.class).setup();
		// Back followed by the full teardown must cancel the pending timer; the 2.5 s wait covers
		// the timer's delay, so a start that still happened would be caught.
		each.get().onBackPressed();
		each.pause().stop().destroy();
		assertNull(AppHost.nextStarted(2500));
	}
}
