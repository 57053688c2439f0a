/*
 * Shows one order fetched from the server by its serial number and, while the order can still be
 * paid, lets the user go on to the matching payment screen. onCreate stores the serial number from
 * the intent, and onResume calls loadOrder each time the screen resumes, so returning from a
 * payment screen fetches the order again. bindViews fills the views from orderInfo, which must be
 * set before it runs. onClick copies orderInfo into a new Order and starts the payment activity
 * chosen by the pay-type text that bindViews put on screen.
 */
package com.pelrovex.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.mobile.datamodel.OrderInfo;
import com.pelrovex.mobile.datamodel.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView backButton = null;		//返回按钮
	private TextView orderNoView,showTitleView,ticketNameView,orderSnView,cityView, shippingView,
		payTypeView, payButton, statusView,remarkView, totalView;
	
	OrderInfo orderInfo;
	ProgressBar loadingBar;
	
	/**
	 * Stays empty until onCreate reads the "ordersn" extra; loadOrder skips its request only when
	 * this is null.
	 */
	private String orderSn = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);
		
		initViews();
		Intent intent = getIntent();
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			orderSn = bundle.getString("ordersn");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadOrder(orderSn);
	}
	
	private void initViews() {
		backButton = (TextView) findViewById(R.id.detail_back);
		backButton.setOnClickListener(this);
		
		orderNoView = (TextView) findViewById(R.id.consignee);
		showTitleView = (TextView) findViewById(R.id.detail_mobile);
		ticketNameView = (TextView) findViewById(R.id.addr);
		orderSnView = (TextView) findViewById(R.id.postcode);
		cityView = (TextView) findViewById(R.id.cityname);
		
		statusView = (TextView) findViewById(R.id.orderstatus);
		payTypeView = (TextView) findViewById(R.id.detail_paytype);
		payButton = (TextView) findViewById(R.id.topay);
		shippingView = (TextView) findViewById(R.id.detail_peisong);
		remarkView = (TextView) findViewById(R.id.detail_beizhu);
		totalView = (TextView) findViewById(R.id.detail_zongjine);
		
		loadingBar = (ProgressBar) findViewById(R.id.detail_loadingbar);
	}
	
	final void bindViews() {
		// The three arrays are indexed directly by orderStatus, payStatus and shippingStatus, so
		// those codes must lie in 0-2, 0-2 and 0-3. For example, orderStatus 1, payStatus 2 and
		// shippingStatus 1 give "已确认  已付款  已发货".
		String[] myOrderStatus = new String[] { "", "已确认  ", "取消  " };
		String[] orderPayName = new String[] { "未付款  ", "", "已付款  "};
		String[] shippingType = new String [] {"未发货", "已发货", "收货确认", "配货中"};
		orderNoView.setText(orderInfo.orderNo);
		showTitleView.setText(orderInfo.showTitle);
		ticketNameView.setText(orderInfo.ticketName);
		orderSnView.setText(orderInfo.orderSn);
		cityView.setText(orderInfo.cityName);
		
		statusView.setTextColor(Color.RED);
		statusView.setText(myOrderStatus[orderInfo.orderStatus] + orderPayName[orderInfo.payStatus] + 
				shippingType[orderInfo.shippingStatus]);
		// The pay button is hidden when the order is paid (payStatus 2), cancelled (orderStatus
		// 2), cash on delivery, or expired. Only otherwise does it get a click listener, so a
		// hidden button has no listener.
		if(orderInfo.payStatus == 2 || (orderInfo.orderStatus == 2) || 
				orderInfo.payType.equals("货到付款") || orderInfo.expireState.equals("已过期")) {
			payButton.setVisibility(View.GONE);
		} else {
			payButton.setOnClickListener(this);
		}
		
		payTypeView.setText(orderInfo.payType);
		
		shippingView.setText(orderInfo.consignee + " " + orderInfo.province + orderInfo.city + orderInfo.district + orderInfo.address);
		remarkView.setText(orderInfo.remark);
		// The total is unit price times quantity plus shipping fee; price 80, count 3 and fee 10
		// give 250.
		totalView.setText(String.valueOf(orderInfo.price * orderInfo.count + orderInfo.shippingFee));
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == payButton && orderInfo != null) {
			Intent intent = new Intent();
			Order order = new Order();
			order.orderSn = orderInfo.orderSn;			//订单序列号
			order.orderNo = orderInfo.orderNo;			//订单号
			order.ticketName = orderInfo.ticketName;			//票种名称
			order.count = orderInfo.count;			//订购数量
			order.shippingFee = orderInfo.shippingFee;			//运费
			try {
				order.price = orderInfo.price;		//票的单价
			} catch(Exception e) {
				Toast.makeText(this, R.string.paynow_err, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A zero quantity cannot be paid, so the user sees the paynow_err toast and no screen
			// is started.
			if(orderInfo.count == 0) {
				Toast.makeText(this, R.string.paynow_err, Toast.LENGTH_SHORT).show();
				return;
			}
			
			order.title = orderInfo.showTitle;			//演出标题
			// The Order travels under the "订单" key, the same key OrderSubmitActivity reads and
			// passes on to the payment screens.
			intent.putExtra("订单", order);
			
			Class clazz = null;
			// The target comes from the text shown in payTypeView, which must equal one of the
			// three literals; any other text is not paid here.
			String payType = payTypeView.getText().toString();
			if(payType != null && payType.compareTo("余额支付") == 0) {
				clazz = BalancePayActivity.class;
			} else if(payType != null && payType.compareTo("橙卡支付") == 0) {
				clazz = ChengkaPayActivity.class;
			} else if(payType != null && payType.compareTo("在线支付") == 0) {
				clazz = OnlinePayActivity.class;
			}
			if(clazz == null) {
				Toast.makeText(this, R.string.paynow_err, Toast.LENGTH_SHORT).show();
				return;
			}
			
			intent.setClass(this, clazz);
			startActivity(intent);
		}
	}

	private void loadOrder(String orderSn) {
		//先判断是否可以加载
		if(orderSn != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "getmyorder");
			params.put("ordersn", orderSn);
			UserInfo user = SessionManager.getUser(this);
			if(user != null) {
				params.put("userid", user.userId);
			}
			loadingBar.setVisibility(View.VISIBLE);
			ApiClient.request(getApplicationContext(), ApiUrls.orderDetailUrl, params, 
					new OrderDetailCallback(this));
		}
	}
}
