/*
 * Shows one order passed in as a Parcelable extra and asks the order-amount endpoint for a balance
 * figure. When the server answers with result_code 1, the balance text replaces the pay view. Any
 * other outcome, including a network failure or bad JSON, shows the pay view and hides the
 * balance.
 */
package com.pelrovex.mobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.mobile.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends BaseActivity {

	/**
	 * Applies the same rule as the request in onCreate: result_code 1 shows merchantOrderAmt in
	 * balanceView and hides payView, and any other outcome swaps the two back.
	 */
	ResponseCallback loadCallback = new ResponseCallback() {
		
		@Override
		public void onResult(int status, String message, String result) {
			progressBar.setVisibility(View.GONE);
			if (status == 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resultCode = jsonObject.getInt("result_code");
					if (resultCode == 1) {
						balanceView.setText(jsonObject.getString("merchantOrderAmt"));
						payView.setVisibility(View.GONE);
						balanceView.setVisibility(View.VISIBLE);
						// Returning here skips the fallback lines that would show the pay view
						// again.
						return;
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_SHORT).show();
				}
			}
			payView.setVisibility(View.VISIBLE);
			balanceView.setVisibility(View.GONE);
		}
	};
	Order order;
	private TextView cancelView;

	private TextView orderNoText, productNameText, statusText, quantityText,
			totalText, balanceView, actionView;
	ProgressBar progressBar;
	TextView payView;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		cancelView = (TextView) findViewById(R.id.cancelView);
		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orderNoText = (TextView) findViewById(R.id.orderNoText);
		productNameText = (TextView) findViewById(R.id.productNameText);
		statusText = (TextView) findViewById(R.id.statusText);
		quantityText = (TextView) findViewById(R.id.quantityText);
		totalText = (TextView) findViewById(R.id.totalText);
		balanceView = (TextView) findViewById(R.id.balanceView);
		payView = (TextView) findViewById(R.id.payView);
		actionView = (TextView) findViewById(R.id.actionView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		actionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing opens while dialog is null.
				if (dialog != null) {
					dialog.show();
				}
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			// With no order extra, the screen keeps the layout's default texts and sends no
			// request.
			order = intent.getParcelableExtra("订单");
			if (order != null) {
				// orderNoText receives the order's title.
				orderNoText.setText(order.title);
				productNameText.setText(order.productName);
				statusText.setText(order.status);
				quantityText.setText(String.valueOf(order.count));
				// The total is price times count only, with no shipping fee added.
				totalText.setText(String.valueOf(order.price * order.count));
				progressBar.setVisibility(View.VISIBLE);
				Map<String, String> map = new HashMap<String, String>();
				// The same product is sent, as text, in the amount parameter.
				map.put("amount", String.valueOf(order.price * order.count));
				ApiClient.request(getApplicationContext(), ApiUrls.ORDER_AMOUNT_URL,
						map, new ResponseCallback() {
							
							@Override
							public void onResult(int status, String message, String result) {
								progressBar.setVisibility(View.GONE);
								if (status == 0) {
									try {
										JSONObject jsonObject = new JSONObject(result);
										int resultCode = jsonObject.getInt("result_code");
										if (resultCode == 1) {
											balanceView.setText(jsonObject.getString("merchantOrderAmt"));
											payView.setVisibility(View.GONE);
											balanceView.setVisibility(View.VISIBLE);
											return;
										} 
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									if (!TextUtils.isEmpty(message)) {
										Toast.makeText(getApplicationContext(), message,
												Toast.LENGTH_SHORT).show();
									}
								}
								// Reached on every non-success path, so the pay option is shown
								// whenever the balance cannot be.
								payView.setVisibility(View.VISIBLE);
								balanceView.setVisibility(View.GONE);
							}
						});
			}
		}
	}
}
