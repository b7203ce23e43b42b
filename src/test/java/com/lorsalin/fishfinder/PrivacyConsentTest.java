package com.lorsalin.fishfinder;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorsalin.fishfinder.activity.AppUtil;
import com.lorsalin.fishfinder.activity.EachStart2;
import com.lorsalin.fishfinder.activity.PrivacyPolicyActivity;
import com.lorsalin.fishfinder.activity.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

	@Test
	public void agreeingIsSavedAndNotAskedAgainThenStartOpensMainMenu() {
		Activity first = Robolectric.buildActivity(EachStart2.class).setup().get();
		TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_tips);
		Spanned text = (Spanned) tips.getText();
		// The first clickable span in the tips text opens the policy screen.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
		Intent policy = shadowOf(first).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

		// Agreeing closes the dialog and saves consent along with the current version code.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(true, SPUtil.get(first, "sp_privacy", false));
		// The version code is stored as a Long, so it is read with a 0L default.
		assertEquals(AppUtil.getAppVersionCode(first), SPUtil.get(first, "sp_version_code", 0L));

		Activity next = Robolectric.buildActivity(EachStart2.class).setup().get();
		// With consent saved for this version, the second EachStart2 shows no dialog, so the total
		// stays at one.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Start opens the main menu and finishes EachStart2.
		next.findViewById(R.id.btn_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
		assertTrue(next.isFinishing());
	}

	@Test
	public void exitSavesRefusalAndCloses() {
		Activity activity = Robolectric.buildActivity(EachStart2.class).setup().get();
		// Exit saves the refusal and the version code, then finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		assertEquals(false, SPUtil.get(activity, "sp_privacy", true));
		assertEquals(AppUtil.getAppVersionCode(activity), SPUtil.get(activity, "sp_version_code", 0L));
		assertTrue(activity.isFinishing());
	}
}
