package host;

import android.content.Context;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Part of the host stand-in: on a phone MediaPlayer.create(context, R.raw.x) returns a prepared
 * player for the app's sound; Robolectric's player prepares only media it has been told about and
 * otherwise returns null. This shadow gives each sound the length of the app's WAVs (100 ms), so it
 * starts and completes as on a phone, and prints it by name ("-- sound shallow_water"), since a
 * sound can't otherwise be seen. Registered in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class PlayingMediaPlayer extends ShadowMediaPlayer {

	private static final int SOUND_MS = 100;

	@Implementation
	protected static MediaPlayer create(Context context, int resid) {
		// Every sound lasts 100 ms, whatever its file's real length.
		setMediaInfoProvider(source -> new MediaInfo(SOUND_MS, 0));
		System.out.println("-- sound " + context.getResources().getResourceEntryName(resid));
		return ShadowMediaPlayer.create(context, resid);
	}
}
