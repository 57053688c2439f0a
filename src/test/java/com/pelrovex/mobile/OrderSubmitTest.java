/*
 * Drives the order submit screen, the address list and the address editor under Robolectric
 * against a local backend, and checks both what the screens show and the rows the backend stores.
 * Before each test the backend is started or reset to its seed data, and then user 1 is logged in.
 * Helpers open a screen from an Order extra and wait for its loading to end, pick items from the
 * newest alert dialog list, and submit and then compare the stored order. Moves between screens
 * are checked through the intents Robolectric records, and results are fed back with
 * receiveResult.
 */
package com.pelrovex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelrovex.mobile.TestBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrovex.mobile.datamodel.AddressItem;
import com.pelrovex.mobile.datamodel.Order;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The submit form, the address list and the address editor, as user 1. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitTest {

	@Before
	public void setUp() {
		// A second or later start resets the backend to its seed, so table edits such as the
		// emptied address table do not carry into the next test.
		TestBackend.start();
		TestBackend.login();
	}

	/**
	 * Sends a fixed show and ticket with the given price and count under the "订单" extra, then
	 * blocks until loadingBar is GONE, which is the sign that the screen's first backend answers
	 * have arrived; price and count set the total line, for example 180 × 1.
	 */
	static OrderSubmitActivity start(float price, int count) {
		Order order = new Order();
		order.showId = "1";
		order.ticketId = "11";
		order.ticketName = "看台票";
		order.title = "星光演唱会";
		order.price = price;
		order.count = count;
		OrderSubmitActivity a = Robolectric.buildActivity(OrderSubmitActivity.class,
				new Intent().putExtra("订单", order)).setup().get();
		waitFor(() -> a.loadingBar.getVisibility() == View.GONE);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AddressItem address(String id) {
		// Maps the backend's live "addresses" row with that id through Gson; a missing row gives
		// null, which the form test relies on.
		return new Gson().fromJson(TestBackend.backend.find("addresses", "id", id), AddressItem.class);
	}

	/** Taps view and, once its list is shown, picks the item named; answers the list's length. */
	static int pick(Activity a, int view, String name) {
		// Clearing first makes sure the dialog found below is the one this click opened and not an
		// earlier one.
		ShadowAlertDialog.reset();
		a.findViewById(view).performClick();
		waitFor(() -> getLatestAlertDialog() != null);
		ListView items = getLatestAlertDialog().getListView();
		// Scans from the last entry backwards, so with duplicate names the last match wins; the
		// name must be present in the list.
		int count = items.getCount();
		while (!name.equals(items.getItemAtPosition(--count))) {
		}
		shadowOf(getLatestAlertDialog()).clickOnItem(count);
		// Returns the list's length so that callers can check how many shipping options a city
		// offers.
		return items.getCount();
	}

	/**
	 * Fields come as name, value pairs, for example "payType", "余额支付", and are compared as
	 * strings, so a numeric column is given as "10".
	 */
	static Intent submit(OrderSubmitActivity a, String... fields) {
		a.findViewById(R.id.tijiao).performClick();
		// peek leaves the intent queued; it is popped and returned at the end.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// 20261201004 is the order number this submission receives from the seeded backend, as the
		// pay-screen checks below confirm.
		JsonObject row = TestBackend.backend.find("orders", "orderSn", "20261201004");
		for (int i = 0; i < fields.length; i += 2) {
			assertEquals(fields[i + 1], row.get(fields[i]).getAsString());
		}
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void submitsWithPickedAddressAndOpensPayScreen() {
		OrderSubmitActivity a = start(180, 1);
		assertEquals("看台票 星光演唱会", text(a, R.id.pinleixinxi));
		assertEquals("张三,广东省深圳市南山区科技园路1号", text(a, R.id.addressinfo));
		// Default address: 180.00 × 1 plus a shipping fee of 5 gives 185.00.
		assertEquals("180.00 * 1 + 5(运费) = 185.00", text(a, R.id.zongjine));
		a.findViewById(R.id.tijiao).performClick();
		assertEquals("您还没有选择支付方式", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.addressinfo).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(AddressManagerActivity.class.getName(), list.getComponent().getClassName());
		shadowOf(a).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("收货地址", address("2")));
		// Choosing address 2 refetches the fee through the main looper, so the test waits rather
		// than asserting at once: 180 + 10 = 190.
		waitFor(() -> text(a, R.id.zongjine).equals("180.00 * 1 + 10(运费) = 190.00"));

		pick(a, R.id.paytype, "余额支付");
		Intent next = submit(a, "orderNo", "P1004", "payType", "余额支付", "cityName", "北京市", "shippingFee", "10");
		assertEquals("订单提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(BalancePayActivity.class.getName(), next.getComponent().getClassName());
		Order submitted = next.getParcelableExtra("订单");
		assertEquals("20261201004", submitted.orderSn);
		assertEquals("P1004", submitted.orderNo);
		// The close broadcast, which the balance screen also sends, must finish the submit screen
		// once the looper delivers it.
		a.sendBroadcast(new Intent("com.pelrovex.mobile.CloseReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shippingListFollowsCityAndCashOnDeliveryShowsResult() {
		OrderSubmitActivity a = start(180, 1);
		// The default address offers three shipping options, and picking self-collection drops the
		// fee from the total.
		assertEquals(3, pick(a, R.id.peisong, "上门自取"));
		assertEquals("180.00 * 1 = 180.00", text(a, R.id.zongjine));
		// Sets the city directly on the activity's address; the next tap on the shipping view
		// rebuilds the options for city 52, which gives two.
		a.address.cityId = "52";
		assertEquals(2, pick(a, R.id.peisong, "上门自取"));

		pick(a, R.id.paytype, "货到付款");
		Intent next = submit(a, "payType", "货到付款", "shippingId", "2", "shippingFee", "0");
		assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/**
	 * Forces a fee of "10" and recomputes; the order's float fee is appended so that the test can
	 * see whether it was kept (10.0) or zeroed (0.0).
	 */
	static String total(OrderSubmitActivity a, boolean fee) {
		a.shippingFee = "10";
		a.updateTotal(fee);
		return a.totalView.getText() + " " + a.order.shippingFee;
	}

	@Test
	public void totalCarriesFeeOnlyUnder200AndAddressIsNeeded() {
		OrderSubmitActivity a = start(50, 3);
		// 50 × 3 = 150 is under 200, so the fee is added: 160, with the order fee set to 10.0.
		assertEquals("50.00 * 3 + 10(运费) = 160.00 10.0", total(a, true));
		assertEquals("50.00 * 3 = 150.00 0.0", total(a, false));
		// 100 × 2 = 200 is not under 200, so no fee is charged even though one was asked for.
		assertEquals("100.00 * 2 = 200.00 0.0", total(start(100, 2), true));

		// Replacing the table with an empty array leaves user 1 without any address, so the submit
		// stops at the address check even with a pay type chosen.
		TestBackend.backend.db.add("addresses", new JsonArray());
		a = start(180, 1);
		pick(a, R.id.paytype, "余额支付");
		a.findViewById(R.id.tijiao).performClick();
		assertEquals("请填写您的收货信息", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Joins each row's label_text in screen order, separated by single spaces.
	 */
	static String labels(Activity a) {
		ViewGroup list = a.findViewById(R.id.address_list);
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			s += ((TextView) list.getChildAt(i).findViewById(R.id.label_text)).getText() + " ";
		}
		return s.trim();
	}

	@Test
	public void listsEditsDeletesAndPicks() {
		AddressManagerActivity a = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
		// Two rows are the seed's addresses for user 1; the test waits for the load before reading
		// the rows.
		waitFor(() -> a.addresses.size() == 2);
		ViewGroup list = a.findViewById(R.id.address_list);
		assertEquals("地址1(默认) 地址2", labels(a));
		// findViewById on the list returns the first row's label, which is the default address.
		assertEquals(Color.RED, ((TextView) list.findViewById(R.id.label_text)).getCurrentTextColor());

		a.findViewById(R.id.button_edit_toggle).performClick();
		assertEquals("我的收货信息(默认) 我的收货信息", labels(a));
		// In edit mode a row click opens the editor with that row's address instead of picking it.
		list.getChildAt(1).performClick();
		Intent editor = shadowOf(a).getNextStartedActivity();
		AddressItem edited = editor.getParcelableExtra("收货地址");
		edited.street = "长安街1号";
		shadowOf(a).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("收货地址", edited));
		// Advancing the clock one second lets delayed work after the save run; afterwards the
		// labels are back to the plain form.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("地址1(默认) 地址2", labels(a));

		a.findViewById(R.id.button_edit_toggle).performClick();
		for (int i = 0; i < 2; i++) {
			// Row 0 is deleted each time because the list shrinks; waiting for progressBar to hide
			// keeps the two deletes from overlapping.
			list.getChildAt(0).performLongClick();
			getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			waitFor(() -> a.progressBar.getVisibility() == View.GONE);
		}
		assertTrue(TestBackend.backend.find("addresses", "userId", "1") == null);
		a.findViewById(R.id.button_edit_toggle).performClick();
		assertEquals("还没有收货地址！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.button_create).performClick();
		// The editor's result becomes the first row, and outside edit mode tapping it returns that
		// address with RESULT_OK and finishes.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("收货地址", edited));
		list.getChildAt(0).performClick();
		assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK);
		assertEquals("长安街1号", ((AddressItem) shadowOf(a).getResultIntent().getParcelableExtra("收货地址")).street);
	}

	/**
	 * The i-th field id gets the i-th text, so the ids must follow the order name, mobile,
	 * zipcode, street; null opens a blank form for a new address.
	 */
	static AddressEditActivity edit(AddressItem address, int... fields) {
		AddressEditActivity a = Robolectric.buildActivity(AddressEditActivity.class,
				new Intent().putExtra("收货地址", address)).setup().get();
		String[] texts = { "王五", "13700137000", "518000", "深南大道2号" };
		for (int i = 0; i < fields.length; i++) {
			((TextView) a.findViewById(fields[i])).setText(texts[i]);
		}
		return a;
	}

	/**
	 * Returns the result's id, cityId and districtId, followed by the district and street of the
	 * backend row with that id.
	 */
	static String save(AddressEditActivity a, String id) {
		a.findViewById(R.id.button_save).performClick();
		waitFor(() -> a.isFinishing());
		AddressItem saved = shadowOf(a).getResultIntent().getParcelableExtra("收货地址");
		AddressItem row = address(id);
		return saved.id + " " + saved.cityId + " " + saved.districtId + " " + row.district + row.street;
	}

	@Test
	public void savesNewAndEditedAddresses() {
		AddressEditActivity a = edit(null, R.id.edit_name, R.id.edit_mobile, R.id.edit_zipcode, R.id.edit_street);
		pick(a, R.id.text_province, "北京市");
		pick(a, R.id.text_city, "北京市");
		pick(a, R.id.text_province, "广东省");
		// Changing the province resets the city back to its hint, so an old city cannot stay with
		// a new province.
		assertEquals(a.getString(R.string.label_city_hint), text(a, R.id.text_city));
		pick(a, R.id.text_city, "深圳市");
		pick(a, R.id.text_district, "福田区");
		// The new row takes id 3, after the seed's two; the city and district ids come from the
		// picks made above.
		assertEquals("3 197 1970 福田区深南大道2号", save(a, "3"));

		a = edit(address("2"));
		pick(a, R.id.text_district, "海淀区");
		// The edited address keeps id 2 and its stored street; only the district changes.
		assertEquals("2 52 501 海淀区建国路88号", save(a, "2"));
	}

	/**
	 * Each step is a triple of field id, text and expected toast. Texts stay in place between
	 * steps, so each save fails at the next unmet rule: name length, mobile length, mobile format,
	 * zipcode and then the unpicked region.
	 */
	@Test
	public void formChecksEachFieldInOrder() {
		AddressEditActivity a = edit(null);
		Object[] steps = { R.id.edit_name, "王", "姓名需控制在2-16位字符内", R.id.edit_name, "王五", "请输入11位数字的手机号码",
				R.id.edit_mobile, "23700137000", "手机号码格式不正确", R.id.edit_mobile, "13700137000", "请输入6位数字的邮编",
				R.id.edit_zipcode, "518000", "您的收货信息填写不完整" };
		for (int i = 0; i < steps.length; i += 3) {
			((TextView) a.findViewById((Integer) steps[i])).setText((String) steps[i + 1]);
			a.findViewById(R.id.button_save).performClick();
			assertEquals(steps[i + 2], ShadowToast.getTextOfLatestToast());
		}
		// No save reached the backend: the editor is still open and no row with id 3 exists.
		assertTrue(!a.isFinishing() && address("3") == null);
	}
}
