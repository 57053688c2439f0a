/*
 * Pays an order from the account balance. onCreate reads the Order from the intent, shows one
 * summary row and requests the balance with BalanceCallback. updateBalanceView then shows either
 * the password form or the panel for an insufficient balance. Confirming with a non-empty password
 * opens a dialog whose PayConfirmListener receives the password; payWithBalance then posts it with
 * the order number to the pay endpoint, and PayCallback handles the reply. openResultPage forwards
 * the order to PayResultActivity and finishes.
 */
package com.pelrovex.mobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.mobile.datamodel.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class BalancePayActivity extends BaseActivity implements View.OnClickListener
{
	private Button backButton = null;
	private Button closeButton = null;
	
	private LinearLayout orderItemsLayout = null;
	private LinearLayout confirmLayout = null;
	private RelativeLayout insufficientLayout = null;
	
	private TextView paymentTypeText = null;
	private TextView balanceText = null;
	private TextView amountText = null;
	private EditText passwordEdit = null;
	private Button confirmButton = null;
	ProgressBar progressBar;
	
	private Order order = null;
	
	/**
	 * Sends the order number and the password as entered, with userid only when a session user
	 * exists. order must be non-null here.
	 */
	final void payWithBalance(String password)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "paybalance");
		params.put("ordersn", order.orderSn);
		params.put("password", password);
		
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null)
			params.put("userid", userInfo.userId);
		
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), ApiUrls.payBalanceUrl, params, new PayCallback(this));
	}
	
	private void initViews()
	{
		backButton = (Button) findViewById(R.id.balance_pay_back);
		backButton.setOnClickListener(this);
		
		closeButton = (Button) findViewById(R.id.button_close);
		closeButton.setOnClickListener(this);
		
		orderItemsLayout = (LinearLayout) findViewById(R.id.order_item_list);
		confirmLayout = (LinearLayout) findViewById(R.id.payment_info);
		insufficientLayout = (RelativeLayout) findViewById(R.id.payment_error_info);
		
		paymentTypeText = (TextView) findViewById(R.id.payment_type_edit);
		balanceText = (TextView) findViewById(R.id.payment_balance_edit);
		amountText = (TextView) findViewById(R.id.payment_amount_edit);
		passwordEdit = (EditText) findViewById(R.id.payment_password_edit);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.balance_pay_progress); 
	}

	/**
	 * Does nothing when no order was passed. The amount is count × price + shippingFee, formatted
	 * with grouping and two decimals, so 3 × 12.5 + 8 shows as 45.50.
	 */
	private void showOrderItem()
	{
		if (order != null)
		{
			LinearLayout orderItemLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.order_balance_pay_item, null, false);
			
			TextView textView = (TextView)orderItemLayout.findViewById(R.id.text_title);
			textView.setText(order.title + "*" + order.count);
			
			textView = (TextView)orderItemLayout.findViewById(R.id.text_code);
			textView.setText(order.orderSn);
			
			textView = (TextView)orderItemLayout.findViewById(R.id.text_amount);
			textView.setText(String.format("%1$,.2f", order.count * order.price + order.shippingFee));
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 5, 0, 5);
			
			orderItemsLayout.addView(orderItemLayout, layoutParams);
		}
	}
	
	private void loadBalance()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "getbalance");
		
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null)
		{
			params.put("userid", userInfo.userId);
		}
		
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), ApiUrls.balanceUrl, params, new BalanceCallback(this, userInfo));
	}
	
	public void openResultPage()
	{
		Intent intent = new Intent();
		intent.putExtra("订单", order);
		intent.putExtra("paytype", "余额支付");
		intent.setClass(this, PayResultActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * balanceAmount is parsed with Float.valueOf, which throws NumberFormatException for
	 * non-numeric text. With an order total of 45.5, a balance of 50 shows the password form and a
	 * balance of 40 shows the insufficient panel; a zero or negative balance always gets the
	 * insufficient panel. balanceString is shown exactly as given.
	 */
	public void updateBalanceView(String balanceString, String balanceAmount)
	{
		float balance = Float.valueOf(balanceAmount).floatValue();
		// The same total as the item row: goods plus shippingFee.
		float amount = order.count * order.price + order.shippingFee;
		// Ask for the password only when the balance covers the order
		if ((balance > 0.0F) && (balance >= amount))
		{
			insufficientLayout.setVisibility(View.GONE);
			confirmLayout.setVisibility(View.VISIBLE);
			// Focuses the password field and opens the soft keyboard for it.
			passwordEdit.requestFocus();
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(passwordEdit, 0);
		}
		else
		{
			insufficientLayout.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.GONE);
		}
		
		paymentTypeText.setText("余额支付");
		balanceText.setText(balanceString);
		amountText.setText(String.format("%1$,.2f", balance));
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.balance_pay_back:
			finish();
			break;
		// Broadcasts the close action so that receivers registered for it can react, then finishes
		// this screen.
		case R.id.button_close:
			Intent intent = new Intent();
			intent.setAction("com.pelrovex.mobile.CloseReceiver");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.button_confirm:
			// The password is not trimmed, so a password of only spaces passes the non-empty
			// check.
			final String password = passwordEdit.getText().toString();
			if ((password != null) && (password.length() > 0))
				new AlertDialog.Builder(this)
					.setTitle("是否确认支付订单？")
					.setIcon(R.drawable.ic_dialog_alert)
					.setPositiveButton("确认", new PayConfirmListener(this, password))
					.create()
					.show();
			else
				Toast.makeText(getApplicationContext(), "请先输入密码！", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_balance_pay);
		
		// Reads the order under the same extra key that openResultPage uses to forward it.
		Intent intent = getIntent();
		if (intent != null)
			order = intent.getParcelableExtra("订单");
		
		initViews();
		showOrderItem();
		loadBalance();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
