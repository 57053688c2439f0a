package com.kit.common.customviews;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	int refreshes, loads;

	private XListView list(boolean refresh, boolean load) {
		XListView list = new XListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0));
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
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private void pull(XListView list, float distance) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
	}

	private void tapFooter(XListView list) {
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	@Test
	public void pullAndFooterCallTheListenerOnlyWhenEnabled() {
		XListView enabled = list(true, true);
		pull(enabled, 20);
		assertEquals(0, refreshes);
		pull(enabled, 400);
		assertEquals(1, refreshes);
		pull(enabled, 400);
		assertEquals("no second refresh until stopRefresh", 1, refreshes);
		enabled.stopRefresh();
		pull(enabled, 400);
		assertEquals(2, refreshes);
		tapFooter(enabled);
		assertEquals(1, loads);

		XListView disabled = list(false, false);
		pull(disabled, 400);
		tapFooter(disabled);
		assertEquals(2, refreshes);
		assertEquals(1, loads);
	}
}
