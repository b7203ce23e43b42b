/*
 * Robolectric tests of the onboarding pager. The pager turns from the first page by itself, its
 * last page opens the first-start screen whose button opens the main menu, and leaving the guide
 * early stops the automatic turn.
 */
package com.lorsalin.fishfinder;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.lorsalin.fishfinder.activity.FirstStartActivity;
import com.lorsalin.fishfinder.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void pagesAdvanceAndTheLastPageLeadsThroughFirstStartToMainMenu() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewPager);
		assertEquals(5, pager.getAdapter().getCount());
		// Polls for up to 3 s, idling the main looper so posted page turns run, until the pager
		// leaves page 0.
		for (int i = 0; i < 60 && pager.getCurrentItem() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Exactly one turn is expected in that time.
		assertEquals(1, pager.getCurrentItem());

		// Page 4 is the last of 5, and reaching it starts FirstStartActivity.
		pager.setCurrentItem(4);
		Intent first = shadowOf(guide).getNextStartedActivity();
		assertEquals(FirstStartActivity.class.getName(), first.getComponent().getClassName());
		FirstStartActivity start = Robolectric.buildActivity(FirstStartActivity.class, first).setup().get();
		start.findViewById(R.id.firststart).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guideLeftBeforeItsFirstTurnTurnsNoPage() throws Exception {
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
		ViewPager pager = guide.get().findViewById(R.id.viewPager);
		guide.get().onBackPressed();
		guide.pause().stop().destroy();
		// 2.5 s lets any turn scheduled at creation become due, and idling the looper runs it if
		// it is still queued.
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertEquals(0, pager.getCurrentItem());
	}
}
