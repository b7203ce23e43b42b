package host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Part of the host stand-in: on a phone SystemClock.sleep() waits for real, and FishFinderClient
 * waits that way for the probe's reply; Robolectric's clock would only jump ahead. This shadow
 * sleeps for real, then moves Robolectric's clock on as before. Registered in robolectric.properties.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepingSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
	}
}
