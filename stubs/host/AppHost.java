package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: Robolectric is the app's host here. This starts the app from its
 * launcher activity and does only what Android would do for it: it hands on each activity the
 * app starts (also from a timer) until a screen waits for the user, and prints each screen
 * with the texts it shows. Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	private static final long WAIT_MS = 5000;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(app, launcher.activityInfo.name);
		ActivityController<? extends Activity> current = null;
		while (intent != null) {
			if (current != null) {
				current.pause().stop();
				if (current.get().isFinishing()) {
					current.destroy();
				}
			}
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(screen, intent).setup();
			intent = nextStarted(app);
			System.out.println("== " + screen.getSimpleName());
			print("   ", current.get().getWindow().getDecorView());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (intent == null && dialog != null && dialog.isShowing()) {
				print("   [dialog] ", dialog.getWindow().getDecorView());
			}
		}
	}

	/** Waits for the next activity the app starts, running its main looper meanwhile. */
	private static Intent nextStarted(Application app) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MS;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return next;
	}

	private static void print(String prefix, View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(prefix + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(prefix, ((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
