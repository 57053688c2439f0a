/*
 * Checks the launcher screen: when it gains window focus with a network, it stores the city list
 * in the local database and moves on to MainActivity. Without a network it shows one toast and
 * finishes after a delay, without starting anything.
 */
package com.pelrovex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pelrovex.mobile.data.CityDbHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() {
		// Resets the backend so that the city list comes from the seed; this screen needs no
		// login.
		TestBackend.start();
	}

	@Test
	public void storesCitiesAndOpensMain() {
		final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The screen's work starts on window focus, which Robolectric does not deliver, so the
		// test calls it directly.
		activity.onWindowFocusChanged(true);
		TestBackend.waitFor(() -> activity.isFinishing());

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		CityDbHelper helper = new CityDbHelper(activity);
		// Reads the stored row back through CityDbHelper's own table name, to show the cities were
		// written locally.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select name from " + helper.cityTable + " where id = ?", new String[] { "4" });
		assertTrue(cursor.moveToFirst());
		assertEquals("上海", cursor.getString(0));
		cursor.close();
	}

	@Test
	public void withoutNetworkToastsAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		activity.onWindowFocusChanged(true);
		// Losing and regaining focus must not raise a second network toast, as the count of 1
		// checks.
		activity.onWindowFocusChanged(false);
		activity.onWindowFocusChanged(true);

		assertEquals(activity.getString(R.string.network_err), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// The finish is delayed, so the clock is moved forward one second before checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
