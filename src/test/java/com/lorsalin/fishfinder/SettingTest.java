/*
 * Checks that a setting picked from its dialog is saved to the CONFIG preferences and shown in the
 * settings list, and that switching the unit to feet rewrites the depth range labels in feet.
 */
package com.lorsalin.fishfinder;

import android.content.Context;
import android.widget.ListView;

import com.lorsalin.fishfinder.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/** Opens setting row, picks item in its list and returns that list. */
	private static ListView pick(ListView settings, int row, int item) {
		// Clicking a row opens its dialog, and the helper then works on the latest dialog's value
		// list.
		settings.performItemClick(null, row, row);
		ListView values = ShadowDialog.getLatestDialog().findViewById(R.id.settingValueListView);
		// A negative item opens the list without picking, so it can be inspected.
		if (item >= 0) {
			values.performItemClick(null, item, item);
			ShadowLooper.idleMainLooper();
		}
		return values;
	}

	private static Object shown(ListView list, int row, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(row)).get(key);
	}

	@Test
	public void choiceIsSavedAndShownAndFeetShowRangesAsFeet() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView settings = activity.findViewById(R.id.settingListView);
		// Row 1 is the depth range, and item 2 is 2M.
		pick(settings, 1, 2);
		assertEquals("2M", activity.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getString("DEPTHRANGE", null));
		assertEquals("2M", shown(settings, 1, "settingItemValue"));

		// Row 7 is the unit, and item 1 is Ft/°C.
		pick(settings, 7, 1);
		assertEquals("Ft/°C", activity.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getString("UNIT", null));
		assertEquals("Ft/°C", shown(settings, 7, "settingItemValue"));
		// The saved 2 m range now shows in feet: 2 × 3.28 = 6.56, shown as 6Ft.
		assertEquals("6Ft", shown(settings, 1, "settingItemValue"));

		ListView depths = pick(settings, 1, -1);
		// The choices in the depth list are labelled in feet too.
		assertEquals("21Ft", shown(depths, 7, "sensitivityValueItem"));
		// The check mark stays on item 2, the saved 2M choice, after the unit change.
		assertEquals(R.drawable.check_mark, shown(depths, 2, "sensitivityCheckImg"));
	}
}
