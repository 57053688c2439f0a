/*
 * Shows the end of an order or payment flow. The "paytype" extra picks the message: "货到付款" gives
 * the order-submitted text, any other non-empty value gives the payment-success text, and an empty
 * value leaves the layout's own text. onCreate also broadcasts the action OrderSubmitActivity
 * listens for. Both buttons finish this screen, the order button after opening MyOrderActivity.
 */
package com.pelrovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 交易完成界面，用于显示交易结果
 *
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {
	private Button closeButton = null;		//关闭按钮
	private Button myOrderButton = null;	//我的订单按钮
	
	private String payResultText = "";		//支付结果显示文本
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payresult);
		
		Intent intent = getIntent();
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			this.payResultText = bundle.getString("paytype");
		}
		// initViews reads payResultText, so the extra has to be stored first.
		initViews();
		
		Intent closeIntent = new Intent();	
		closeIntent.setAction("com.pelrovex.mobile.CloseReceiver");
		sendBroadcast(closeIntent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	//初始化各个控件
	private void initViews() {
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		myOrderButton = (Button) findViewById(R.id.myorder);
		myOrderButton.setOnClickListener(this);
		
		if(!TextUtils.isEmpty(payResultText)) {
			if(payResultText.equals("货到付款")) {
				((TextView)findViewById(R.id.payresulttext)).setText("提交订单成功");
			} else {
				((TextView)findViewById(R.id.payresulttext)).setText("支付成功");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.myorder:
			Intent intent = new Intent();
			intent.setClass(this, MyOrderActivity.class);
			startActivity(intent);
			
			finish();
			break;
		}
	}
}
