/*
 * Lists the user's orders from the order-list endpoint and opens OrderActivity for a tapped order,
 * passing the order as a Parcelable extra. reload starts from page 1. loadCallback parses the data
 * array with Gson and enables pull-to-load only after a full page. Every result ends with
 * stopRefreshing and an empty check.
 */
package com.pelrovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.mobile.datamodel.UserInfo;
import com.pelrovex.mobile.util.ResponseCallback;
import com.kit.common.customviews.XListView;
import com.kit.common.customviews.XListViewListener;
import com.kit.common.image.ImageConfig;
import com.kit.common.image.ImageLoader;
import com.kit.common.image.ImageLoaderImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MyOrderActivity extends BaseActivity implements XListViewListener {
	private ImageLoader imageLoader;

	private XListView listView;
	private Handler handler;

	private ProgressBar progressBar;
	View emptyView;

	com.pelrovex.mobile.adapter.OrderAdapter adapter;

	boolean loading = false;

	final void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
		refreshTime = DateFormat.format("MM/dd/yy h:mmaa",
				System.currentTimeMillis()).toString();
		listView.setRefreshTime(refreshTime);
		progressBar.setVisibility(View.GONE);
	}

	private String refreshTime = "";

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id, not the position, is the adapter index, so this relies on the adapter's
			// getItemId returning the item's index.
			int index = (int) id;
			// A null item at that index opens nothing.
			Order order = (Order) adapter.getItem(index);
			if (order != null) {
				Intent intent = new Intent(getApplicationContext(),
						OrderActivity.class);
				// The extra key must match the one OrderActivity reads; the cast throws
				// ClassCastException unless Order implements Parcelable.
				intent.putExtra("订单", (Parcelable) order);
				startActivity(intent);
			}
		}
	};

	int pageIndex = 1;
	private int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen uses the activity_product_given layout, which must provide emptyView,
		// progressBar, listView and backView.
		setContentView(R.layout.activity_product_given);
		handler = new Handler();
		ImageConfig imageConfig = ApiUrls.createImageConfig(this);
		int columnWidth = getResources().getDisplayMetrics().widthPixels / 3;
		imageLoader = new ImageLoaderImpl(this, columnWidth);
		imageLoader.setLoadingImage(R.drawable.image);
		imageLoader.setImageConfig(imageConfig);
		adapter = new com.pelrovex.mobile.adapter.OrderAdapter(this, imageLoader);

		initViews();
	}

	public void initViews() {
		emptyView = findViewById(R.id.emptyView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (XListView) findViewById(R.id.listView);
		if (!TextUtils.isEmpty(refreshTime)) {
			listView.setRefreshTime(refreshTime);
		}

		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		TextView backView = (TextView) findViewById(R.id.backView);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only an empty adapter triggers the first load.
		if (adapter.getCount() == 0) {
			reload();
		}
		listView.setXListViewListener(this);
	}

	public void reload() {
		if (adapter.getCount() == 0) {
			progressBar.setVisibility(View.VISIBLE);
		}
		pageIndex = 1;
		loading = true;
		loadOrders(pageIndex, pageSize);
	}

	public void loadPage(int index) {
		loading = false;
		loadOrders(index, pageSize);
	}

	public void loadOrders(final int pageIndex, final int pageSize) {
		emptyView.setVisibility(View.INVISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		// Only userid is sent, and only when a session exists.
		String url = ApiUrls.ORDER_LIST_URL;
		 UserInfo userInfo = SessionManager.getUser(this);
		 if(userInfo!=null)
		 {
			 map.put("userid", userInfo.userId);
		 }

		ApiClient.request(getApplicationContext(), url, map, loadCallback);
	}

	private ResponseCallback loadCallback = new ResponseCallback() {

		@Override
		public void onResult(int status, String message, String result) {
			stopRefreshing();
			if (status == 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resultCode = jsonObject.getInt("result_code");
					if(resultCode==1)
					{
						Order[] entries = new Gson().fromJson(jsonObject.getString("data"), Order[].class);
						// A full page (10 rows with pageSize 10) turns on pull-to-load; fewer rows
						// turn it off.
						boolean hasMore = entries.length >= pageSize;
						listView.setPullLoadEnable(hasMore);
						adapter.updateList(entries);
					}
					else
					{
						// Any result_code other than 1 shows the server's msg and leaves the list
						// as it was.
						Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_SHORT).show();
				}
				// The no-data message clears the list, so the empty view appears in the check
				// below.
				if ("没有相关数据".equals(message)) {
					adapter.updateList(new Order[] {});
				}
			}
			if (adapter.getCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	public void onLoadMore() {
		// Pull-to-load fetches nothing: it waits 2000 ms and then stops the spinners.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopRefreshing();
			}
		}, 2000);
	}

	@Override
	public void onRefresh() {
		reload();
	}
}
