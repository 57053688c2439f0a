/*
 * Exercises the balance, card and online pay screens and the order detail screen, checking what
 * they show and the users, orders and cards rows that a payment changes. Each test restarts the
 * backend to its seed and logs in user 1, and the tear-down clears the plugin's canned pay result.
 * The pay screens all start from the Order built by order(), which matches the seed's unpaid order
 * 20261201001. A payment runs as type, tap, confirm the dialog, wait for the screen to finish, and
 * then check the PayResultActivity intent and its paytype.
 */
package com.pelrovex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.stub.Backend;
import com.unionpay.upomp.bypay.util.UPOMP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The payment screens and the order detail, against the stand-in with user 1 logged in. */
@RunWith(RobolectricTestRunner.class)
public class PayActivitiesTest {
	/**
	 * Rows fetched through find are live, so edits made here with addProperty change what the
	 * screens load afterwards.
	 */
	Backend backend;

	@Before
	public void setUp() {
		backend = TestBackend.start();
		TestBackend.login();
	}

	@After
	public void tearDown() {
		// Clears the canned result set by the online pay test so that it cannot affect a later
		// test.
		UPOMP.setPayResult(null);
	}

	/** The seed's unpaid order 20261201001: 星光演唱会 2 x 180 + 10 shipping. */
	static Order order() {
		// 180 × 2 plus a fee of 10 gives the 370.00 the pay screens display.
		Order order = new Order();
		order.orderSn = "20261201001";
		order.title = "星光演唱会";
		order.price = 180;
		order.count = 2;
		order.shippingFee = 10;
		return order;
	}

	JsonObject order1() {
		return backend.find("orders", "orderSn", "20261201001");
	}

	JsonObject card() {
		return backend.find("cards", "cardNum", "6688000012345678");
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type, new Intent().putExtra("订单", order())).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Idling afterwards lets the positive button's handler run before the test goes on.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the started intent, so each screen can be checked only once per test.
	 */
	static void assertResult(Activity activity, String payType) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(payType, next.getStringExtra("paytype"));
	}

	@Test
	public void balancePaysWithThePassword() {
		final BalancePayActivity activity = start(BalancePayActivity.class);
		assertEquals("星光演唱会*2", text(activity, R.id.text_title));
		assertEquals("370.00", text(activity, R.id.text_amount));
		// The balance appears only after the backend answers; 1000 is shown grouped as "1,000.00".
		TestBackend.waitFor(() -> text(activity, R.id.payment_amount_edit).length() > 0);
		assertEquals("1,000.00", text(activity, R.id.payment_amount_edit));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_info).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.payment_error_info).getVisibility());

		click(activity, R.id.button_confirm);
		assertEquals("请先输入密码！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.payment_password_edit, "000000");
		click(activity, R.id.button_confirm);
		confirm();
		// A wrong password is rejected by the backend after the dialog, and the screen stays open
		// for another try.
		TestBackend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(activity, R.id.payment_password_edit, "123456");
		click(activity, R.id.button_confirm);
		confirm();
		TestBackend.waitFor(() -> activity.isFinishing());
		assertResult(activity, "余额支付");
		// 1000 − 370 = 630 is left, and the order's payStatus becomes 2.
		assertEquals(630, backend.find("users", "userId", "1").get("balance").getAsInt());
		assertEquals(2, order1().get("payStatus").getAsInt());
	}

	@Test
	public void balanceShortOfTheTotalShowsNoticeAndCloseBroadcasts() {
		// A balance of 360 is below the 370 total, so the error notice replaces the pay form.
		backend.find("users", "userId", "1").addProperty("balance", 360);
		final BalancePayActivity activity = start(BalancePayActivity.class);
		TestBackend.waitFor(() -> text(activity, R.id.payment_amount_edit).length() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_error_info).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.payment_info).getVisibility());

		click(activity, R.id.button_close);
		assertTrue(activity.isFinishing());
		// The close broadcast is the same action that finishes the submit screen.
		assertEquals("com.pelrovex.mobile.CloseReceiver",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void orangeCardPays() {
		final ChengkaPayActivity activity = start(ChengkaPayActivity.class);
		assertEquals("橙卡支付", text(activity, R.id.payoption));
		assertEquals("星光演唱会*2", text(activity, R.id.idBuyTicketNumber));
		assertEquals("370.00", text(activity, R.id.idBuyTicketPrice));
		// The card number is checked before the password, each with its own toast.
		click(activity, R.id.idBtnPay);
		assertEquals("请输入卡号！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.idChengkaInputCardNumber, "6688000012345678");
		click(activity, R.id.idBtnPay);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.idChengkaInputPassword, "246810");
		click(activity, R.id.idBtnPay);
		confirm();
		TestBackend.waitFor(() -> activity.isFinishing());
		assertResult(activity, "橙卡支付");
		// The card goes from 500 to 130 after 370 is taken.
		assertEquals(130, card().get("balance").getAsInt());
	}

	@Test
	public void refusedCardTakesNothing() {
		final ChengkaPayActivity activity = start(ChengkaPayActivity.class);
		type(activity, R.id.idChengkaInputCardNumber, "6688000012345678");
		type(activity, R.id.idChengkaInputPassword, "111111");
		click(activity, R.id.idBtnPay);
		confirm();
		// The hidden progressBar marks the end of the round trip; the refusal leaves the card
		// balance, the order status and the screen as they were.
		TestBackend.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
		assertFalse(activity.isFinishing());
		assertEquals(500, card().get("balance").getAsInt());
		assertEquals(0, order1().get("payStatus").getAsInt());
	}

	@Test
	public void onlinePayAsksForTnAndShowsThePluginResult() {
		final OnlinePayActivity activity = start(OnlinePayActivity.class);
		assertEquals("星光演唱会*2", text(activity, R.id.numberText));
		assertEquals("20261201001", text(activity, R.id.orderIdText));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		click(activity, R.id.alipayView);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());

		click(activity, R.id.unionPayView);
		// unionPayView is enabled again once the tn request has returned, after which the order
		// row holds a tn.
		TestBackend.waitFor(() -> activity.unionPayView.isEnabled());
		assertTrue(order1().has("tn"));

		// The stored price of 200 no longer matches the Order's 180, so the next tn request is
		// refused with a toast.
		order1().addProperty("price", 200);
		click(activity, R.id.unionPayView);
		TestBackend.waitFor(() -> "订单金额有误".equals(ShadowToast.getTextOfLatestToast()));

		// Set before start, so the new screen finds the result during setup and shows the success
		// dialog at once.
		UPOMP.setPayResult("<upomp><respCode>0000</respCode><respDesc>交易成功</respDesc></upomp>");
		final OnlinePayActivity paid = start(OnlinePayActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付成功", shadowOf(dialog).getMessage().toString());
		confirm();
		assertTrue(paid.isFinishing());
	}

	/**
	 * Waits for orderInfo, which fills in only after the backend returns the order.
	 */
	OrderDetailActivity open(String orderSn) {
		final OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("ordersn", orderSn)).setup().get();
		TestBackend.waitFor(() -> activity.orderInfo != null);
		return activity;
	}

	@Test
	public void showsTheOrderAndOpensItsPayScreen() {
		OrderDetailActivity activity = open("20261201001");
		assertEquals("已确认  未付款  未发货", text(activity, R.id.orderstatus));
		// The detail total is 370.0, without the two-decimal form used by the pay screens.
		assertEquals("370.0", text(activity, R.id.detail_zongjine));
		click(activity, R.id.topay);

		// For this seeded order the pay button opens BalancePayActivity, with an Order built from
		// the stored row.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BalancePayActivity.class.getName(), next.getComponent().getClassName());
		Order order = next.getParcelableExtra("订单");
		assertEquals("星光演唱会", order.title);
		assertEquals("20261201001", order.orderSn);
		assertEquals(2, order.count);
		assertEquals(10f, order.shippingFee, 0f);
	}

	@Test
	public void zeroCountOrUnknownPayTypeIsNotPaid() {
		// A count of 0 blocks payment with paynow_err and starts nothing.
		order1().addProperty("count", 0);
		OrderDetailActivity activity = open("20261201001");
		click(activity, R.id.topay);
		assertEquals(activity.getString(R.string.paynow_err), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		order1().addProperty("count", 2);
		order1().addProperty("payType", "微信支付");
		OrderDetailActivity unknown = open("20261201001");
		click(unknown, R.id.topay);
		// Toasts are not cleared within a test, so 2 means the unhandled payType added exactly one
		// toast.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void payHiddenWhenPaidCancelledCashOnDeliveryOrExpired() {
		order1().addProperty("orderStatus", 2);
		assertEquals(View.GONE, open("20261201001").findViewById(R.id.topay).getVisibility());
		// The reset puts orderStatus back so that the next case tests expiry on its own; the
		// seed's other two orders also hide the pay button.
		backend.reset();
		order1().addProperty("expireState", "已过期");
		assertEquals(View.GONE, open("20261201001").findViewById(R.id.topay).getVisibility());
		assertEquals(View.GONE, open("20261201002").findViewById(R.id.topay).getVisibility());
		assertEquals(View.GONE, open("20261201003").findViewById(R.id.topay).getVisibility());
	}
}
