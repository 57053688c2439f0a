/*
 * Lists the logged-in user's followed items from the follow-list endpoint in an XListView, with
 * both pull gestures turned off. loadFavorites sends the request, and loadCallback replaces the
 * adapter's rows and shows the empty view when none remain. cancelFollow removes one entry on the
 * server and then reloads the whole list. stopRefreshing is the shared cleanup: it ends the list's
 * spinners, stamps the refresh time and hides the progress bar.
 */
package com.pelrovex.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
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

public class MyFavorityActivity extends BaseActivity implements XListViewListener {
	private ImageLoader imageLoader;

	private XListView listView;
	private Handler handler;

	ProgressBar progressBar;
	View emptyView;

	com.pelrovex.mobile.adapter.FollowAdapter adapter;

	final Activity activity = this;

	/**
	 * Called from every load result and from onLoadMore, so the spinners stop whether the request
	 * succeeded or not; the time uses the MM/dd/yy h:mmaa pattern.
	 */
	final void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
		refreshTime = DateFormat.format("MM/dd/yy h:mmaa",
				System.currentTimeMillis()).toString();
		listView.setRefreshTime(refreshTime);
		progressBar.setVisibility(View.GONE);
	}

	private String refreshTime = "";

	/**
	 * Row taps are accepted but have no effect.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favority);
		handler = new Handler();
		ImageConfig imageConfig = ApiUrls.createImageConfig(this);
		// Images are decoded for a third of the screen width; a 1080 px screen gives 360 px
		// columns.
		int columnWidth = getResources().getDisplayMetrics().widthPixels / 3;
		imageLoader = new ImageLoaderImpl(this, columnWidth);
		imageLoader.setLoadingImage(R.drawable.image);
		imageLoader.setImageConfig(imageConfig);
		adapter = new com.pelrovex.mobile.adapter.FollowAdapter(this, imageLoader);
		initViews();
	}

	public void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		emptyView = findViewById(R.id.emptyView);
		listView = (XListView) findViewById(R.id.listView);
		if (!TextUtils.isEmpty(refreshTime)) {
			listView.setRefreshTime(refreshTime);
		}

		// Both pull gestures are off, so the list itself does not trigger onRefresh or onLoadMore
		// until one is enabled.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		TextView backView = (TextView) findViewById(R.id.backView);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fetch only when the adapter is empty, so existing rows are not reloaded here.
		if (adapter.getCount() == 0) {
			reload();
		}
		listView.setXListViewListener(this);
	}

	public void reload() {
		loadFavorites();
	}

	public void loadFavorites() {
		// The full-screen progress bar appears only for an empty list; with rows already visible,
		// the refresh runs without it.
		if (adapter.getCount() == 0) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// INVISIBLE keeps the empty view's space reserved while the request runs.
		emptyView.setVisibility(View.INVISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "getfollowlist");
		UserInfo userInfo = SessionManager.getUser(this);
		// Without a session the request goes out with no userid parameter.
		if (userInfo != null) {
			map.put("userid", userInfo.userId);
		}
		ApiClient.request(getApplicationContext(), ApiUrls.FOLLOW_LIST_URL, map, loadCallback);
	}

	private ResponseCallback loadCallback = new ResponseCallback() {

		@Override
		public void onResult(int status, String message, String result) {
			stopRefreshing();
			if (status == 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The data field is read as a JSON string and parsed by Gson into an array; a
					// JSONException leaves the current rows unchanged.
					com.pelrovex.mobile.datamodel.FollowEntry[] entries = new Gson().fromJson(
							jsonObject.getString("data"), com.pelrovex.mobile.datamodel.FollowEntry[].class);
					adapter.updateList(entries);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (status != 0) {
				// This server message is treated as a real empty result and clears the list; any
				// other failure keeps the old rows.
				if ("没有相关数据".equals(message)) {
					adapter.updateList(new com.pelrovex.mobile.datamodel.FollowEntry[] {});
				}
			}
			// Runs after every outcome, so a failed first load also ends on the empty view.
			if (adapter.getCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Does nothing without a session. On success it toasts and reloads the list; on failure it
	 * shows only a non-empty server message.
	 */
	public void cancelFollow(String schedularId) {
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null) {
			progressBar.setVisibility(View.VISIBLE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userInfo.userId);
			map.put("type", "delfollow");
			map.put("schedular_id", schedularId);
			ApiClient.request(getApplicationContext(), ApiUrls.FOLLOW_URL, map,
					new ResponseCallback() {

						@Override
						public void onResult(int status, String message, String result) {
							progressBar.setVisibility(View.GONE);
							if (status == 0) {
								Toast.makeText(getApplicationContext(), "取消关注成功",
										Toast.LENGTH_SHORT).show();
								reload();
							} else {
								if (message != null && message.length() > 0) {
									Toast.makeText(getApplicationContext(),
											message, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}

	@Override
	public void onLoadMore() {
		// Nothing is fetched; the 2000 ms delay only lets the load-more spinner show before it is
		// stopped.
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
