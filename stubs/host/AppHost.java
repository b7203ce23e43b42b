package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: Robolectric is the app's host here. This starts the app from its
 * launcher activity (or -Dstart=CLASS, as `am start` would) and does only what Android would do
 * for it: it hands on each activity the app starts (also from a timer) until a screen waits for
 * the user, and prints each screen with the texts it shows. While it waits, it draws what the app
 * invalidates, as a phone's screen does, so the live chart runs and its alarms sound.
 * -Dtaps=a,b:2,c=text,back are the user's taps on a waiting screen, by view id: a click, item 2
 * of a list, text typed in, or the Back key.
 * Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dtaps=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	// longer than the guide takes to turn its pages on its own
	private static final long WAIT_MS = 12000;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(app, System.getProperty("start", launcher.activityInfo.name));
		Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("taps", "").split(",")));
		taps.remove("");
		ActivityController<? extends Activity> current = null;
		while (intent != null) {
			if (current != null) {
				// Unlike Android, which stops the old screen only after the new one shows, this
				// stops it before the new one is created. It is destroyed only if finishing.
				current.pause().stop();
				if (current.get().isFinishing()) {
					current.destroy();
				}
			}
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(screen, intent).setup();
			intent = nextStarted(WAIT_MS, current.get());
			print(screen.getSimpleName(), current.get());
			while (intent == null && !taps.isEmpty()) {
				String tap = taps.poll();
				System.out.println("-- tap " + tap);
				tap(current.get(), tap);
				intent = nextStarted(WAIT_MS, current.get());
				if (intent == null) {
					print(screen.getSimpleName(), current.get());
				}
			}
		}
	}

	/** Waits up to waitMs for the next activity the app starts, running its main looper meanwhile. */
	public static Intent nextStarted(long waitMs) throws InterruptedException {
		return nextStarted(waitMs, null);
	}

	/** The same, and draws the showing activity's window whenever it is dirty, as a phone's screen would. */
	private static Intent nextStarted(long waitMs, Activity showing) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMs;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			View window = showing == null ? null : showing.getWindow().getDecorView();
			if (window != null && window.isDirty()) {
				draw(window);
			}
			Thread.sleep(50);
		}
		return next;
	}

	private static Dialog showingDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void tap(Activity activity, String tap) {
		if (tap.equals("back")) {
			// Back goes straight to the activity even while a dialog is showing. On a phone the
			// dialog gets it first.
			activity.onBackPressed();
			return;
		}
		String[] parts = tap.split("[:=]", 2);
		int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
		Dialog dialog = showingDialog();
		View view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : activity.findViewById(id);
		if (tap.contains("=")) {
			((TextView) view).setText(parts[1]);
		} else if (tap.contains(":")) {
			int position = Integer.parseInt(parts[1]);
			((ListView) view).performItemClick(null, position, position);
		} else {
			view.performClick();
		}
	}

	private static void print(String name, Activity activity) {
		System.out.println("== " + name);
		print("   ", activity.getWindow().getDecorView());
		Dialog dialog = showingDialog();
		if (dialog != null) {
			print("   [dialog] ", dialog.getWindow().getDecorView());
		}
	}

	private static void print(String prefix, View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			if (((TextView) view).getText().length() > 0) {
				System.out.println(prefix + ((TextView) view).getText());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(prefix, ((ViewGroup) view).getChildAt(i));
			}
		} else {
			// a view that draws itself, such as the chart: the texts it draws
			ShadowCanvas drawn = shadowOf(draw(view));
			for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
				System.out.print((i == 0 ? prefix : "  ") + drawn.getDrawnTextEvent(i).text);
			}
			System.out.println();
		}
	}

	/** Draws the view onto a bitmap of its own size, as the screen would. */
	private static Canvas draw(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth() + 1, view.getHeight() + 1, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return canvas;
	}
}
