/*
 * Checks the language screen: a pick applies its locale at once, the last pick is saved and is the
 * only one checked, and back returns to a main menu shown in that language.
 */
package com.lorsalin.fishfinder;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.lorsalin.fishfinder.activity.LanguageSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void pickedLanguageIsSavedCheckedAndShownInMainMenu() {
		Activity activity = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
		ListView languages = activity.findViewById(R.id.settingsLanguages);
		// Row 3 switches the activity's resources to Spanish (Spain) straight away.
		languages.performItemClick(null, 3, 3);
		assertEquals(new Locale("es", "ES"), activity.getResources().getConfiguration().locale);
		languages.performItemClick(null, 1, 1);
		// Idling runs whatever the pick posted to the main looper before the stored value is read.
		ShadowLooper.idleMainLooper();
		assertEquals("zh", activity.getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE).getString("LANGUAGE", null));
		// Only row 1, the last pick, keeps the check mark; every other row shows the no drawable.
		for (int i = 0; i < languages.getAdapter().getCount(); i++) {
			Object check = ((Map<?, ?>) languages.getAdapter().getItem(i)).get("languageCheckImg");
			assertEquals(i == 1 ? R.drawable.check_mark : R.drawable.no, check);
		}

		activity.onBackPressed();
		Intent main = shadowOf(activity).getNextStartedActivity();
		// Back starts the main menu; built from that intent, the menu labels its demo button in
		// Chinese.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals("演示", ((Button) menu.findViewById(R.id.demonstration_bt)).getText().toString());
	}
}
