/*
 * Tests the logged-in user's screens: orders, favourites, point exchanges, order view, payment
 * result and point product detail. Each test first starts the test backend and logs in. Several
 * tests change backend tables in place, through table or db.add, before opening a screen, so the
 * screen loads the altered data. Each load is awaited with TestBackend.waitFor before the adapter,
 * texts and visibilities are read.
 */
package com.pelrovex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
	Backend backend;

	@Before
	public void setUp() {
		backend = TestBackend.start();
		// Logging in before each test gives the screens the session they need to request the
		// user's data.
		TestBackend.login();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void myOrdersListedAndOneOpens() {
		MyOrderActivity a = open(MyOrderActivity.class, null);
		TestBackend.waitFor(() -> a.adapter.getCount() == 3);
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Clicking position 2 must start an activity carrying the Order for that row, whose
		// orderNo is checked.
		list.performItemClick(null, 2, list.getAdapter().getItemId(2));
		Order order = shadowOf(a).getNextStartedActivity().getParcelableExtra("订单");
		assertEquals("P1002", order.orderNo);

		JsonArray orders = backend.table("orders");
		// Nine copies of the first order are appended to the 3 existing ones, and a fresh screen
		// must list all 12.
		for (int i = 0; i < 9; i++) {
			orders.add(orders.get(0).deepCopy());
		}
		MyOrderActivity all = open(MyOrderActivity.class, null);
		TestBackend.waitFor(() -> all.adapter.getCount() == 12);
	}

	@Test
	public void emptyListsShowTheEmptyView() {
		for (String table : new String[] { "orders", "follows", "conversions" }) {
			// Replaces each table with an empty array, so all three screens load nothing and must
			// show their empty view.
			backend.db.add(table, new JsonArray());
		}
		MyOrderActivity orders = open(MyOrderActivity.class, null);
		MyFavorityActivity follows = open(MyFavorityActivity.class, null);
		MyIntegralActivity conversions = open(MyIntegralActivity.class, null);
		TestBackend.waitFor(() -> shown(orders, R.id.emptyView) && shown(follows, R.id.emptyView)
				&& shown(conversions, R.id.emptyView));
	}

	@Test
	public void orderViewShowsTheOrderAndAmountOrPayView() {
		Order order = new Order();
		// A price of 180 times a count of 2 gives 360. The total is shown as 360.0 and the balance
		// with two decimals as 360.00, while the pay view stays hidden.
		order.price = 180;
		order.count = 2;
		OrderActivity a = open(OrderActivity.class, new Intent().putExtra("订单", order));
		TestBackend.waitFor(() -> shown(a, R.id.balanceView));
		assertEquals("2", text(a, R.id.quantityText));
		assertEquals("360.0", text(a, R.id.totalText));
		assertEquals("360.00", text(a, R.id.balanceView));
		assertTrue(!shown(a, R.id.payView));
		a.findViewById(R.id.cancelView).performClick();
		assertTrue(a.isFinishing());

		// With a count of 0, the same screen must show the pay view instead.
		order.count = 0;
		OrderActivity failed = open(OrderActivity.class, new Intent().putExtra("订单", order));
		TestBackend.waitFor(() -> shown(failed, R.id.payView));
	}

	@Test
	public void payResultTextsAndButtons() {
		// Each pay type maps to its result text. An empty pay type falls to the completed-trade
		// text.
		String[][] cases = { { "货到付款", "提交订单成功" }, { "余额支付", "支付成功" }, { "", "交易完成" } };
		for (String[] c : cases) {
			PayResultActivity a = open(PayResultActivity.class, new Intent().putExtra("paytype", c[0]));
			assertEquals(c[1], text(a, R.id.payresulttext));
		}
		// The first broadcast sent by these screens carries the CloseReceiver action.
		assertEquals("com.pelrovex.mobile.CloseReceiver",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		PayResultActivity a = open(PayResultActivity.class, new Intent().putExtra("paytype", "x"));
		a.findViewById(R.id.myorder).performClick();
		assertEquals(MyOrderActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		PayResultActivity b = open(PayResultActivity.class, new Intent().putExtra("paytype", "x"));
		b.findViewById(R.id.close).performClick();
		assertTrue(b.isFinishing());
	}

	@Test
	public void favouritesListedAndOneCancelled() {
		MyFavorityActivity a = open(MyFavorityActivity.class, null);
		TestBackend.waitFor(() -> a.adapter.getCount() == 2);
		View row = a.adapter.getView(0, null, null);
		assertEquals("城市之声演唱会", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
		// Cancelling the first favourite removes it from the backend and the list. This leaves one
		// row whose schedularId is 5.
		row.findViewById(R.id.cancelButton).performClick();
		TestBackend.waitFor(() -> a.adapter.getCount() == 1);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.table("follows").size());
		assertEquals("5", a.adapter.getItem(0).schedularId);
	}

	@Test
	public void pointExchangesListed() {
		MyIntegralActivity a = open(MyIntegralActivity.class, null);
		TestBackend.waitFor(() -> a.adapter.getCount() == 2);
		assertEquals("星河定制抱枕", a.adapter.getItem(0).name);

		JsonArray conversions = backend.table("conversions");
		// Eleven copies are appended to the 2 existing exchanges, and a fresh screen must list all
		// 13.
		for (int i = 0; i < 11; i++) {
			conversions.add(conversions.get(0).deepCopy());
		}
		MyIntegralActivity all = open(MyIntegralActivity.class, null);
		TestBackend.waitFor(() -> all.adapter.getCount() == 13);
	}

	static IntegralDetailActivity product(String id) {
		return open(IntegralDetailActivity.class, new Intent().putExtra("积分兑换项", id));
	}

	@Test
	public void pointProductShownWithQuantitiesAndDescription() {
		IntegralDetailActivity a = product("1");
		TestBackend.waitFor(() -> shown(a, R.id.detailLayout));
		assertEquals("zhangsan", text(a, R.id.userNameText));
		assertEquals("星河定制抱枕", text(a, R.id.nameText));
		assertEquals("200", text(a, R.id.scoreText));
		// The product image counts as loaded once the drawable's bitmap is 120 pixels wide.
		TestBackend.waitFor(() -> ((BitmapDrawable) ((ImageView) a.findViewById(R.id.productImage)).getDrawable()).getBitmap().getWidth() == 120);
		a.exchangeButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The quantity dialog offers 3 choices. Item index 1 selects a quantity of 2, as the
		// button text then shows.
		assertEquals(3, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(1);
		assertEquals("选择兑换数量：2份", a.exchangeButton.getText().toString());

		// The second radio button switches to the description, whose text begins with the points
		// needed per item.
		a.radioButtonSecond.performClick();
		TestBackend.waitFor(() -> shown(a, R.id.descriptionScroll));
		assertTrue(text(a, R.id.descriptionText).startsWith("每件需200积分"));
	}

	@Test
	public void soldOutProductOffersNoDialog() {
		IntegralDetailActivity a = product("2");
		TestBackend.waitFor(() -> shown(a, R.id.detailLayout));
		// A sold-out product shows the sold-out label, and tapping it raises no dialog.
		assertEquals(a.getString(R.string.label_sold_out), a.exchangeButton.getText().toString());
		a.exchangeButton.performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failedProductShowsRetryThatLoadsAgain() {
		// Removing the first product makes the load fail and the retry button appear. Starting the
		// backend again before the retry is what the test expects to let the second load reach the
		// detail layout.
		backend.table("products").remove(0);
		IntegralDetailActivity a = product("1");
		TestBackend.waitFor(() -> shown(a, R.id.retryButton));
		TestBackend.start();
		a.retryButton.performClick();
		TestBackend.waitFor(() -> shown(a, R.id.detailLayout));
	}
}
