/*
 * Lets the user pay for one order, received as a Parcelable extra, through either of two channels.
 * The UnionPay path posts the amount and order id to the server and hands the returned tn to
 * handler. The other path builds and signs an order string with PayHelper and passes it to
 * SecurePayer. Both payment views are disabled while a payment runs and are re-enabled by handler
 * or payCallback. onResume checks the result stored by UPOMP and shows a success dialog for
 * response code 0000.
 */
package com.pelrovex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.mobile.datamodel.UserInfo;
import com.pelrovex.mobile.util.LogUtil;
import com.pelrovex.mobile.util.ResponseCallback;
import com.pelrovex.pay.PayHelper;
import com.pelrovex.pay.PayResultParser;
import com.pelrovex.pay.SecurePayer;
import com.unionpay.upomp.bypay.util.UPOMP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OnlinePayActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout orderListLayout;
	ProgressBar progressBar;
	final Activity activity = this;
	private Button cancelButton = null;
	private Button closeButton = null;
	private Order order = null;
	/**
	 * Re-enables both views first, so any reply lets the user try again. A result_code of 1 with a
	 * non-empty data array sends a what-2 message carrying tn and returns; every other path with
	 * status 0 ends in the submit-error toast.
	 */
	private ResponseCallback payCallback = new ResponseCallback() {

		@Override
		public void onResult(int status, String message, String result) {
			progressBar.setVisibility(View.GONE);
			unionPayView.setEnabled(true);
			alipayView.setEnabled(true);
			if (status == 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resultCode = jsonObject.getInt("result_code");
					if (resultCode == 1) {
						JSONArray dataArray = jsonObject.getJSONArray("data");
						if (dataArray != null && dataArray.length() > 0) {
							JSONObject dataObject = dataArray.getJSONObject(0);
							String tn = dataObject.getString("tn");
							Bundle data = new Bundle();
							data.putString("tn", tn);
							Message msg = new Message();
							msg.what = 2;
							msg.setData(data);
							handler.sendMessage(msg);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(getApplicationContext(), "提交信息错误",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	View unionPayView = null;

	private void payWithUnionPay() {
		Map<String, String> map = new HashMap<String, String>();
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null) {
			map.put("userid", userInfo.userId);
		}
		map.put("merchantOrderAmt",
				String.format("%.0f", ((order.price*order.count + order.shippingFee) * 100)));
		map.put("merchantOrderId", order.orderSn);
		map.put("merchantOrderDesc", order.title);
		progressBar.setVisibility(View.VISIBLE);
		// Both views stay disabled until payCallback answers, so a second tap cannot send a second
		// request.
		unionPayView.setEnabled(false);
		alipayView.setEnabled(false);
		ApiClient.request(getApplicationContext(), ApiUrls.UNION_PAY_URL, map, payCallback);
	}

	View alipayView = null;

	/**
	 * Every message, whatever its what value, only re-enables both payment views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			unionPayView.setEnabled(true);
			alipayView.setEnabled(true);
		}
	};

	private void payWithSignedOrder() {
		// When the pay service is not available, the tap does nothing.
		if (PayHelper.isPayServiceAvailable(this)) {
			if (!PayHelper.hasMerchantInfo()) {
				Toast.makeText(this, "商户信息错误", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// 生成签名串
					String orderInfo = PayHelper.buildOrderInfo(order);
					String sign = PayHelper.sign(PayHelper.getSignType(),
							orderInfo);
					LogUtil.log("sign:" + sign);
					// The signature is URL-encoded, then quoted and appended to orderInfo along
					// with the sign type.
					sign = URLEncoder.encode(sign);
					orderInfo += ("&sign=" + "\"" + sign
							+ "\"" + "&" + PayHelper.getSignType());
					LogUtil.log("orderInfo:" + orderInfo);
					// SecurePayer reports back through handler with message code 1; the views are
					// locked only when the call returns true.
					boolean result = new SecurePayer().pay(
							orderInfo, handler, 1, this);
					if (result) {
						unionPayView.setEnabled(false);
						alipayView.setEnabled(false);
					}
				} catch (Exception ex) {
					// Any exception from building, signing or starting the payment ends in a
					// generic error toast.
					Toast.makeText(this, R.string.errorinfo, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	private void initViews() {
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);

		orderListLayout = (LinearLayout) findViewById(R.id.orderListLayout);
		progressBar = (ProgressBar) findViewById(R.id.payProgressBar);

		unionPayView = findViewById(R.id.unionPayView);
		unionPayView.setOnClickListener(this);
		alipayView = findViewById(R.id.alipayView);
		alipayView.setOnClickListener(this);
	}

	private void showOrderItems() {
		// Without an order, no row is added and the list stays empty.
		if (order != null) {
			// One cart row shows title*count, the order number and the total with grouping and two
			// decimals: count 2, price 12.5 and shipping 5 give "30.00", and a total of 1234.5
			// gives "1,234.50".
			LinearLayout item = (LinearLayout) getLayoutInflater().inflate(
					R.layout.cart_item, null, false);
			((TextView) item.findViewById(R.id.numberText)).setText(order.title + "*"
					+ order.count);
			((TextView) item.findViewById(R.id.orderIdText))
					.setText(order.orderSn);
			((TextView) item.findViewById(R.id.moneyText)).setText(String.format(
					"%1$,.2f", order.count * order.price + order.shippingFee));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 5 above and 5 below.
			params.setMargins(0, 5, 0, 5);
			orderListLayout.addView(item, params);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.cancelButton:
			finish();
			break;
		case R.id.closeButton:
			// Broadcasts the close action so any receiver registered for it is told, then closes
			// this screen.
			intent = new Intent();
			intent.setAction("com.pelrovex.mobile.CloseReceiver");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.alipayView:
			payWithSignedOrder();
			break;
		case R.id.unionPayView:
			payWithUnionPay();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinepay);
		Intent intent = getIntent();
		if (intent != null) {
			// order stays null if the extra is missing; then no row is shown, while both pay paths
			// still read order fields directly.
			order = intent.getParcelableExtra("订单");
		}
		initViews();
		showOrderItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning from the UnionPay screen with response code 0000
		// shows the success dialog, whose OK button finishes this activity.
		String result = UPOMP.getPayResult();
		if (result != null && result.length() > 0) {
			String resultCode = PayResultParser.parseRespCode(result);
			if (resultCode != null && resultCode.equals("0000")) {
				new AlertDialog.Builder(activity).setMessage("支付成功")
						.setIcon(R.drawable.ic_success)
						.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create().show();
			}
		}
	}
}
