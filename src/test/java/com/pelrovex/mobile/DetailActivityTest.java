/*
 * Tests the show detail screen: its fields, ticket choice and buying, the comments tab, sharing,
 * and the cursor under the tabs. The open helper starts the screen for item 1 and waits until two
 * ticket radio buttons exist, which marks the detail as loaded. The share helper opens the share
 * dialog and picks one of its items. Separate tests check Order.isValid directly and the app's
 * reaction to the refresh broadcast.
 */
package com.pelrovex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrovex.mobile.datamodel.Order;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	static DetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("itemId", "1");
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		RadioGroup tickets = (RadioGroup) activity.findViewById(R.id.detail_tickets);
		// Two ticket choices appearing marks the detail request as answered and the ticket group
		// as filled.
		TestBackend.waitFor(() -> tickets.getChildCount() == 2);
		return activity;
	}

	static String text(DetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDetailAndCommentsAndBuys() {
		DetailActivity activity = open();
		RadioGroup tickets = (RadioGroup) activity.findViewById(R.id.detail_tickets);
		assertEquals("星光演唱会", text(activity, R.id.detail_title));
		assertEquals("地点：深圳体育馆", text(activity, R.id.detail_place));
		assertEquals("内场票  ￥380", ((TextView) tickets.getChildAt(1)).getText().toString());

		// With no ticket chosen, buying only raises the invalid-ticket toast and starts no
		// activity.
		activity.findViewById(R.id.detail_buy).performClick();
		assertEquals(activity.getString(R.string.invalid_ticket), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The comments tab moves the pager to page 1 and updates currentIndex. The comment list
		// fills only after its own load, hence the wait for an adapter.
		activity.findViewById(R.id.tab_comments).performClick();
		assertEquals(1, activity.viewPager.getCurrentItem());
		assertEquals(1, activity.currentIndex);
		ListView comments = (ListView) activity.findViewById(R.id.comment_list);
		TestBackend.waitFor(() -> comments.getAdapter() != null);
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("李四", ((Map<?, ?>) comments.getAdapter().getItem(1)).get("userName"));

		activity.findViewById(R.id.tab_detail).performClick();
		// Choosing the second ticket and a count of 2 makes the order valid. Buying then passes a
		// parcelable Order extra whose fields are checked below.
		tickets.getChildAt(1).performClick();
		((TextView) activity.findViewById(R.id.detail_count)).setText("2");
		activity.findViewById(R.id.detail_buy).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.pelrovex.mobile.OrderSubmitActivity", next.getComponent().getClassName());
		Order order = next.getParcelableExtra("订单");
		assertEquals("1", order.showId);
		assertEquals("星光演唱会", order.title);
		assertNull("the backend gives the order number on submit", order.orderNo);
		assertEquals("12", order.ticketId);
		assertEquals("内场票", order.ticketName);
		assertEquals(380f, order.price, 0);
		assertEquals(2, order.count);
	}

	/**
	 * Opens the share dialog, clicks the item at index way, then runs queued main-looper work so
	 * the item's handler has acted before the caller checks.
	 */
	static void share(DetailActivity activity, int way) {
		activity.findViewById(R.id.detail_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sharesBySmsAndRefusesWeixinAndSocialServices() {
		DetailActivity activity = open();
		// Item 4 is the SMS choice: a SENDTO intent to an empty smsto: address whose body includes
		// the title, subtitle and show link.
		share(activity, 4);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body.contains("星光演唱会【巡回演出 深圳站】http://www.tickets.example/show/1"));

		share(activity, 0);
		assertEquals("手机还没有安装微信哦！", ShadowToast.getTextOfLatestToast());
		// The toast record is cleared so the next assertion can only pass if item 1 raises its own
		// toast.
		ShadowToast.reset();
		share(activity, 1);
		assertEquals("手机还没有安装微信哦！", ShadowToast.getTextOfLatestToast());
		share(activity, 2);
		assertEquals("微博授权失败：此版本不能登录微博", ShadowToast.getTextOfLatestToast());
		share(activity, 3);
		assertEquals("QQ授权失败：此版本不能登录QQ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weixinBroadcastRegistersTheApp() {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.isRegistered("YOUR_WECHAT_APP_ID"));
	}

	@Test
	public void orderIsValidWithTicketAndCount() {
		// Order.isValid requires a non-empty ticketId together with the count. A null or empty
		// ticket fails, as does a count of 0 even with a ticket.
		Order order = new Order();
		order.count = 1;
		assertFalse(order.isValid());
		order.ticketId = "";
		assertFalse(order.isValid());
		order.ticketId = "11";
		assertTrue(order.isValid());
		order.count = 0;
		assertFalse(order.isValid());
	}

	@Test
	public void pageChangeMovesCursor() {
		DetailActivity activity = open();
		float[] values = new float[9];
		// The cursor is expected to move by half the screen width per page, offset by imageOffset,
		// within 1 pixel. On page 1 that is tabWidth + imageOffset; on page 0 it is imageOffset
		// alone.
		int tabWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
		activity.viewPager.setCurrentItem(1);
		activity.imageView.getImageMatrix().getValues(values);
		assertEquals(tabWidth + activity.imageOffset, values[Matrix.MTRANS_X], 1);

		activity.viewPager.setCurrentItem(0);
		activity.imageView.getImageMatrix().getValues(values);
		assertEquals(activity.imageOffset, values[Matrix.MTRANS_X], 1);
		assertEquals(0, activity.currentIndex);
	}
}
