package com.pelrovex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the backend stand-in on loopback, the launcher activity
 * launched, and each activity it starts after it, every screen written to target/screens as a PNG.
 * Not a test of its own: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestBackend.start();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Class<? extends Activity> screen = WelcomeActivity.class;
		for (int i = 1; screen != null; i++) {
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			activity.onWindowFocusChanged(true);
			shadowOf(Looper.getMainLooper()).idle();
			TestBackend.screenshot(activity, i + "-" + screen.getSimpleName());
			long end = System.currentTimeMillis() + 3000;
			intent = null;
			while (intent == null && System.currentTimeMillis() < end) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(activity).getNextStartedActivity();
			}
			screen = intent == null ? null
					: Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}
}
