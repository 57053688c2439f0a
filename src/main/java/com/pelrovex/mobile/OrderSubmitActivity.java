/*
 * Collects the rest of an order passed in the intent (delivery address, shipping method, payment
 * method and a remark) and sends it to the server, either as a new order or as a change to an
 * existing one. onCreate reads the Order, fills the views and dialogs in initData, asks the server
 * for the saved address, and registers a CloseReceiver for the action PayResultActivity
 * broadcasts; onDestroy unregisters it. An address returned from AddressManagerActivity triggers a
 * shipping-fee request. A 200 threshold on price times count decides whether shipping is charged,
 * in updateTotal, loadShippingFee and submitOrder alike. After a successful submit,
 * onSubmitSuccess forwards the order to the payment screen named by payType.
 */
package com.pelrovex.mobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.mobile.datamodel.AddressItem;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.mobile.datamodel.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单提交页面
 *
 */
public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener {
	
	ProgressBar loadingBar;
	private TextView backButton = null;		//返回按钮
	TextView addressView = null;			//地址信息
	TextView shippingView = null;
	private AlertDialog shippingDialog = null;		//配送方式选择框
	
	private EditText remarkEdit = null;
	private TextView orderNoView = null;	//订单号
	private TextView priceView = null;		//票种信息
	TextView totalView = null;			//总金额
	
	/**
	 * Compared against the three pay-type literals in onSubmitSuccess; submit is refused while it
	 * is empty.
	 */
	String payType = "";				//支付方式
	TextView payTypeView = null;		//支付方式
	AlertDialog payTypeDialog = null;	//支付方式选择对话框
	
	private Button submitButton = null;		//	提交订单按钮
	private int pendingClickId = 0;		//最近点击的控件ID
	private int requestCode = 1;		//启动列表的标识
	private AlertDialog addressDialog = null;
	Order order;						//订单对象
	AddressItem address = new AddressItem();	//地址信息
	
	/**
	 * Fee kept as text: updateTotal parses it with Float.valueOf and submitOrder sends it
	 * unchanged.
	 */
	String shippingFee;					//运输费用
	
	final void updateTotal(Boolean updateShipping) {
		// The pattern %1$,.2f adds grouping separators and two decimals, so 1234.5 prints as
		// 1,234.50.
		String priceStr = String.format("%1$,.2f", order.price);			//票单价
		
		String newTotal;
		// With updateShipping true, a non-empty fee is added only when price * count is under 200,
		// and order.shippingFee is set to match what is shown; otherwise the fee is zeroed. For
		// example, price 80, count 2 and fee "15" show "80.00 * 2 + 15(运费) = 175.00", while price
		// 120, count 2 shows "120.00 * 2 = 240.00" with shippingFee 0.
		if(updateShipping && shippingFee != null && shippingFee.length() > 0 && 
				(order.price * order.count < 200)) {
			newTotal = String.format(priceStr + " * " + order.count + " + " + shippingFee + "(运费)" + " = %1$,.2f", 
					order.price * order.count + Float.valueOf(shippingFee));
			order.shippingFee = Float.valueOf(shippingFee);
		} else {
			newTotal = String.format(priceStr + " * " + order.count + " = %1$,.2f",
					order.price * order.count);
			order.shippingFee = 0;
		}
		totalView.setText(newTotal);
		totalView.setTextColor(Color.RED);
	}
	
	private void initViews() {
		backButton = (TextView) findViewById(R.id.submit_back);
		backButton.setOnClickListener(this);
		addressView = (TextView) findViewById(R.id.addressinfo);
		addressView.setOnClickListener(this);
		shippingView = (TextView) findViewById(R.id.peisong);
		shippingView.setOnClickListener(this);
		
		remarkEdit = (EditText) findViewById(R.id.beizhu);		//备注信息
		orderNoView = (TextView) findViewById(R.id.orderno);		//订单号
		priceView = (TextView) findViewById(R.id.pinleixinxi);		//票种信息
		totalView = (TextView) findViewById(R.id.zongjine);		//总金额
		
		payTypeView = (TextView) findViewById(R.id.paytype);			//选择的支付方式
		payTypeView.setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.submit_loadingbar);
		
		submitButton = (Button) findViewById(R.id.tijiao);		//提交订单
		submitButton.setOnClickListener(this);
	}
	
	
	private CloseReceiver closeReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitorder);
		initViews();
		
		Intent intent = getIntent();
		if(intent != null) {
			//订单对象数据先收到
			order = intent.getParcelableExtra("订单");
		}
		initData();
		
		loadAddress();
		
		// PayResultActivity broadcasts this action from its onCreate, so the receiver hears it
		// whenever the flow reaches the result screen while this activity is alive.
		closeReceiver = new CloseReceiver(this);
		IntentFilter intentFilter = new IntentFilter("com.pelrovex.mobile.CloseReceiver");
		registerReceiver(closeReceiver, intentFilter);
		
	}
	
	private void initData() {
		final String[] payTypes = getResources().getStringArray(R.array.payType);
		payTypeView.setText("请选择支付方式");
		payTypeDialog = new AlertDialog.Builder(OrderSubmitActivity.this)
			.setTitle("请选择支付方式")
			.setItems(payTypes, new PayTypeClickListener(OrderSubmitActivity.this, payTypes))
			.create();
		
		final String[] shippingTypes = getResources().getStringArray(R.array.shippingType);
		shippingView.setText(shippingTypes[0]);
		// Tag 1 marks the first shipping choice as the default; submitOrder sends the tag as
		// shipping_id and charges the fee only for id 1.
		shippingView.setTag(1);
		
		//填充票的信息
		if(order != null) {
			orderNoView.setText(order.orderNo);
			priceView.setText(order.ticketName + " " + order.title);
			// Passing false keeps shipping out of the first total, since no fee is known yet.
			updateTotal(false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.submit_back:
			finish();
			break;
		case R.id.addressinfo:
			//地址信息
			pendingClickId = R.id.addressinfo;
			intent = new Intent();
			intent.setClass(this, AddressManagerActivity.class);
			// The chosen address comes back through onActivityResult under the "收货地址" key.
			startActivityForResult(intent, requestCode);
			break;
		case R.id.paytype:
			if(payTypeDialog != null) {
				payTypeDialog.show();
			}
			break;
		case R.id.peisong:
			//配送方式
			String[] shippingTypes = null;
			// A city id of "197" selects R.array.shippingTypes instead of R.array.shippingType;
			// the dialog is rebuilt on every click, so it follows the current address.
			if(address.cityId.equals("197")) {
				shippingTypes = getResources().getStringArray(R.array.shippingTypes);
			} else {
				 shippingTypes = getResources().getStringArray(R.array.shippingType);
			}
			shippingDialog = new AlertDialog.Builder(OrderSubmitActivity.this)
				.setTitle("请选择运送方式")
				.setItems(shippingTypes, new ShippingClickListener(OrderSubmitActivity.this, shippingTypes))
				.create();
			shippingDialog.show();
			break;
		case R.id.tijiao:
			//提交订单...
			pendingClickId = R.id.tijiao;
			// The checks run in order, pay type before address, and only the first failure is
			// shown; submitOrder runs only when both are set.
			if(payType == null || payType.length() == 0) {
				Toast.makeText(this, "您还没有选择支付方式", Toast.LENGTH_SHORT).show();
			} else if (addressView.getText().toString() == null || 
					addressView.getText().toString().length() == 0) {
				Toast.makeText(this, "请填写您的收货信息", Toast.LENGTH_SHORT).show();
			} else {
				submitOrder();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any OK result is taken as an address pick, whatever its request code; a non-null address
		// updates the text and requests the fee for its city.
		if(resultCode == RESULT_OK) {
			address = data.getParcelableExtra("收货地址");
			if(address != null) {
				addressView.setText(address.name + "," + address.province + address.city 
						+ address.district + address.street);
				loadShippingFee();
			}
		}
	}
	
	final void onSubmitSuccess() {
		Toast.makeText(getApplicationContext(), 
				"订单提交成功！", 
				2000).show();
		
		// Uses the same "订单" key as the incoming intent, so the payment screen gets the order with
		// the shippingFee last set by updateTotal.
		Intent intent = new Intent();
		intent.putExtra("订单", order);
		Class clazz = null;
		if(payType != null && payType.compareTo("余额支付") == 0) {
			clazz = BalancePayActivity.class;
			
		} else if(payType != null && payType.compareTo("橙卡支付") == 0) {
			clazz = ChengkaPayActivity.class;
			
		} else if(payType != null && payType.compareTo("在线支付") == 0) {
			clazz = OnlinePayActivity.class;
			
		}
		intent.setClass(this, clazz);
		startActivity(intent);
	}
	
	private void loadAddress() {
		Map<String, String> params = new HashMap<String, String>();
		UserInfo loginedUser = SessionManager.getUser(OrderSubmitActivity.this);
		if(loginedUser != null) {
			params.put("userid", loginedUser.userId);
		}
		params.put("type", "getadd");
		loadingBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), 
				ApiUrls.orderDetailUrl, 
				params, new AddressCallback(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
	
	public void goToPayResult() {
		//跳转到支付结果页面吧
		Intent intent = new Intent();
		intent.putExtra("订单", order);
		// The paytype "货到付款" makes PayResultActivity show the order-submitted text instead of the
		// payment-success text; this screen then finishes.
		intent.putExtra("paytype", "货到付款");
		intent.setClass(this, PayResultActivity.class);
		startActivity(intent);
		
		finish();
	}
	
	public void loadShippingFee() {
		// Orders of 200 or more ship free, so no fee is fetched; price 120 and count 2 give 240
		// and return here.
		if(order.price * order.count >= 200) {
			return;
		}
		loadingBar.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityid", address.cityId);
		params.put("cityname", address.city);
		params.put("type", "getshipping");
		// The price sent is the subtotal without shipping.
		params.put("price", String.valueOf((order.price * order.count)));
		UserInfo loginedUser = SessionManager.getUser(OrderSubmitActivity.this);
		if(loginedUser != null) {
			params.put("userid", loginedUser.userId);
		}
		ApiClient.request(getApplicationContext(), ApiUrls.shippingFeeUrl, 
				params, new ShippingFeeCallback(OrderSubmitActivity.this));
	}
	
	public void submitOrder() {
		UserInfo user = SessionManager.getUser(getApplicationContext());
		if(order != null && user != null) {
			String url;
			Map<String, String> params = new HashMap<String, String>();
			// A non-empty orderSn means the order already exists, so only modifyorder with its
			// serial is sent; otherwise the ticket, quantity, contact and referer fields create a
			// new order.
			if(order.orderSn != null && order.orderSn.length() > 0) {
				//表示修改订单
				params.put("type", "modifyorder");
				params.put("ordersn", order.orderSn);
				url = ApiUrls.modifyOrderUrl;
			} else {
				params.put("showid", order.showId);
				params.put("ticketid", order.ticketId);
				params.put("ticketprice", String.valueOf(order.price));
				params.put("tickets", String.valueOf(order.count));		//订票数量			
				
				//传手机号和邮编
				params.put("mobile", address.mobile);
				params.put("zipcode", address.zipcode);
				
				params.put("referer", "android");
				url = ApiUrls.submitOrderUrl;
			}
			
			params.put("userid", user.userId);
			//支付方式
			params.put("payid", String.valueOf((Integer) payTypeView.getTag()));
			
			//设置地址信息
			//地址ID
			params.put("address_id", address.id);
			//运送方式
			int shipping_id = (Integer) shippingView.getTag();
			params.put("shipping_id", String.valueOf(shipping_id));
			//运费，订单金额不足200元时才收取
			if(shipping_id == 1 && order.price * order.count < 200) {
				params.put("shipping_fee", shippingFee);
			} else {
				params.put("shipping_fee", "0");
			}
			//备注信息
			String remark = remarkEdit.getText().toString();
			// postscript is left out entirely when the remark is empty.
			if(remark != null && remark.length() > 0) {
				params.put("postscript", remark);
			}
			
			loadingBar.setVisibility(View.VISIBLE);
			ApiClient.request(getApplicationContext(), url, params, 
				new SubmitCallback(this));
		}
	}
}
