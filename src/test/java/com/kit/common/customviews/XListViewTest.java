/*
 * Drives an XListView inside a Robolectric activity with synthetic touch gestures and footer taps.
 * Listener callbacks and row clicks are tallied in shared counter fields. The list helper builds a
 * two-row list with pull-to-refresh and load-more each switched on or off. The pull helper sends
 * down, optional move and up events on the first row, then advances the main looper. The single
 * test runs its gestures in sequence, so each assertion depends on the totals left by the steps
 * before it.
 */
package com.kit.common.customviews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	/**
	 * JUnit makes a new instance for each test, so these counters start at zero per test. They are
	 * shared by every list that test builds.
	 */
	int refreshes, loads, clicks;

	/** A list of two rows, shown in an activity, whose rows count their clicks. */
	private XListView list(boolean refresh, boolean load) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] {"A", "B"}));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicks++;
			}
		});
		list.setPullRefreshEnable(refresh);
		list.setPullLoadEnable(load);
		list.setXListViewListener(new XListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Runs queued main-looper work so the list is laid out and has child views before gestures
		// or getChildAt reach it.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** A gesture that starts on the first row, moves down by distance (if any) and lifts. */
	private void pull(XListView list, float distance) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		if (distance > 0) {
			// With a distance of 0 no move is sent, so the gesture is a plain tap at y=10 on the
			// first row.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
		// Advancing the clock by a second lets posted work, such as the header springing back or a
		// click, finish before the counters are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void tapFooter(XListView list) {
		// The last laid-out child is taken as the footer, since it follows both rows.
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	@Test
	public void pullAndFooterCallTheListenerOnlyWhenEnabled() {
		XListView enabled = list(true, true);
		// A 20-pixel pull is expected to fall short of the refresh threshold, while the 400-pixel
		// pulls below cross it.
		pull(enabled, 20);
		assertEquals(0, refreshes);
		pull(enabled, 0);
		assertEquals("a tap clicks the row", 1, clicks);
		pull(enabled, 400);
		assertEquals(1, refreshes);
		assertEquals("a pull that starts on a row clicks no row", 1, clicks);
		pull(enabled, 400);
		assertEquals("no second refresh until stopRefresh", 1, refreshes);
		enabled.stopRefresh();
		pull(enabled, 400);
		assertEquals(2, refreshes);
		tapFooter(enabled);
		assertEquals(1, loads);

		XListView disabled = list(false, false);
		// Both features are off here, so a full pull and a footer tap must leave the totals from
		// the first list unchanged at 2 refreshes and 1 load.
		pull(disabled, 400);
		tapFooter(disabled);
		assertEquals(2, refreshes);
		assertEquals(1, loads);
	}
}
