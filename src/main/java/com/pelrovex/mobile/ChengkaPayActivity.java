/*
 * Pays an order with a prepaid card number and password. onCreate reads the Order parcelable from
 * the launching intent, binds the views and, when an order is present, adds a block showing title,
 * count, order number and total. The pay button requires both fields to be non-empty and then asks
 * for confirmation. Confirming calls submitCardPay, which posts the card details, the order number
 * and, when a user is signed in, the user id to the pay URL. The shared callback hides the
 * progress bar and, when the response is an Order or a true Boolean, opens PayResultActivity with
 * the order and finishes.
 */
package com.pelrovex.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ResponseCallback;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.mobile.datamodel.UserInfo;
import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class ChengkaPayActivity extends BaseActivity implements View.OnClickListener{

	private Button backButton = null;
	private Button closeButton = null;
	private LinearLayout orderContainer = null;
	private TextView titleText = null;
	private EditText cardNumberInput = null;
	private EditText passwordInput = null;
	private Button payButton = null;
	private Order order = null;
	ProgressBar progressBar;
	
	/**
	 * Requires order to be set, since its orderSn is read; onCreate leaves order null when the
	 * intent lacks the extra.
	 */
	final void submitCardPay(String cardNum, String pwd)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "paycard");
		params.put("ordersn", order.orderSn);
		params.put("cardNum", cardNum);
		params.put("cardPwd", pwd);
		UserInfo userInfo = SessionManager.getUser(this);
		if(userInfo != null)
		{
			// The user id is only added when SessionManager returns a user; otherwise the request
			// is sent without it.
			params.put("userid", userInfo.userId);
		}
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), ApiUrls.payUrl, params, callback);
	}
	
	/**
	 * A returned Order replaces the held order, so the result screen gets the returned one. A
	 * false Boolean or any other object leaves the user on this screen with the progress bar
	 * hidden.
	 */
	private ResponseCallback callback = new ResponseCallback(){

		@Override
		public void onResponse(Object obj, int page) {
			progressBar.setVisibility(View.GONE);
			if(obj instanceof Order)
			{
				order =(Order) obj;
				jumpToResult();
			}else if(obj instanceof Boolean)
			{
				boolean success = (Boolean)obj;
				if(success)
				{
					jumpToResult();
				}
			}
		}

	};
	
	private void initViews()
	{
		backButton = (Button) findViewById(R.id.idBtnBack);
		backButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.idBtnClose);
		closeButton.setOnClickListener(this);
		orderContainer = (LinearLayout) findViewById(R.id.order_container);
		titleText = (TextView) findViewById(R.id.payoption);
		cardNumberInput =(EditText) findViewById(R.id.idChengkaInputCardNumber);
		passwordInput = (EditText) findViewById(R.id.idChengkaInputPassword);
		payButton = (Button) findViewById(R.id.idBtnPay);
		payButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pay_progress);

	}
	
	private void showOrderInfo()
	{
		titleText.setText("橙卡支付");
		if(order != null)
		{
			LinearLayout orderInfoView = (LinearLayout) getLayoutInflater().inflate(R.layout.order_info_block, null, false);
			TextView countText = (TextView) orderInfoView.findViewById(R.id.idBuyTicketNumber);
			// Joins the title and count with an asterisk; for example, title "X" with count 2
			// shows "X*2".
			countText.setText(String.valueOf(order.title) + "*" + String.valueOf(order.count));
			TextView orderNumberText = (TextView) orderInfoView.findViewById(R.id.order_number);
			orderNumberText.setText(order.orderSn);
			TextView totalPriceText = (TextView) orderInfoView.findViewById(R.id.idBuyTicketPrice);
			// The total is price times count plus shipping fee, shown with grouping separators and
			// two decimals; for example, price 600, count 2 and fee 34.5 give 1234.5, shown as
			// "1,234.50".
			totalPriceText.setText(String.format("%1$,.2f", order.price * order.count + order.shippingFee));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so this is 5 pixels above and below each block.
			lp.setMargins(0, 5, 0, 5);
			this.orderContainer.addView(orderInfoView, lp);
			
		}
	}
	
	public void jumpToResult()
	{
		Intent intent = new Intent();
		// The order travels under the same extra key that onCreate reads it from.
		intent.putExtra("订单", order);
		intent.putExtra("paytype", "橙卡支付");
		intent.setClass(this, PayResultActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.idBtnBack:
			finish();
			break;
		// Close broadcasts this action so that screens registered for it can close as well, then
		// finishes this one.
		case R.id.idBtnClose:
			Intent intent = new Intent();
			intent.setAction("com.pelrovex.mobile.CloseReceiver");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.idBtnPay:
			final String cardNumber = cardNumberInput.getText().toString();
			final String password = passwordInput.getText().toString();
			if(cardNumber == null || cardNumber.length() == 0)
			{
				Toast.makeText(getApplicationContext(), "请输入卡号！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(password == null || password.length() == 0)
			{
				Toast.makeText(getApplicationContext(), "请输入密码！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog only has a confirm button; dismissing it sends nothing.
			new AlertDialog.Builder(this).setTitle("是否确认支付订单？")
			.setIcon(R.drawable.icon_ensure)
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	submitCardPay(cardNumber, password);
			    }
			}).create().show(); 
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chengkapay);
		Intent intent = getIntent();
		if(intent != null)
		{
			order = intent.getParcelableExtra("订单");
		}
		initViews();
		showOrderInfo();
	}

}
