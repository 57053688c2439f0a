/*
 * Lists search results for the keyword passed in the intent. onCreate builds an image loader sized
 * to a third of the screen width and the result adapter before initViews, because initViews
 * attaches the adapter and starts the first search while it is empty. Each search goes through
 * requestSearch with ListCallback handling the response, and onLoadFinished ends the list's
 * refresh and load-more states and stamps the refresh time. Pull-to-load-more is switched off and
 * onRefresh does nothing, so onLoadMore is the only list callback that searches.
 */
package com.pelrovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.ResponseCallback;
import com.pelrovex.mobile.adapter.ResultAdapter;
import com.kit.common.image.ImageConfig;
import com.kit.common.image.ImageLoader;
import com.kit.common.image.ImageLoaderImpl;
import com.kit.common.customviews.XListView;
import com.kit.common.customviews.XListViewListener;

import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements XListViewListener {
	private XListView listView;
	private ProgressBar loadingBar;
	View emptyLayout;
	private Handler handler;
	private ImageLoader imageLoader;
	
	private String searchUrl = ApiUrls.searchUrl;
	private String refreshTime = "";

	ResultAdapter resultAdapter;
	
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(
			this);
	private ResponseCallback loadListener = new ListCallback(this);

	
	/**
	 * 数据加载完成回调
	 */
	final void onLoadFinished() {
		// 隐藏进度条
		loadingBar.setVisibility(View.INVISIBLE);
		listView.stopRefresh();
		listView.stopLoadMore();

		// The format gives month/day/two-digit year and a 12-hour time with an AM/PM marker.
		refreshTime = DateFormat
				.format("MM/dd/yy h:mmaa", System.currentTimeMillis())
				.toString();
		listView.setRefreshTime(refreshTime);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_view);
		
		Intent intent = getIntent();
		if(intent != null) {
			keyword = intent.getStringExtra("keyword");
		}
		
		handler = new Handler();
		// 获取全局配置
		ImageConfig imageConfig = ApiUrls.createImageConfig(this);
		
		// On a 1080-pixel-wide screen each column is 360 pixels; integer division drops any
		// remainder.
		int columnWidth = getResources().getDisplayMetrics().widthPixels / 3;

		imageLoader = new ImageLoaderImpl(this, columnWidth);
		imageLoader.setLoadingImage(R.drawable.app_loading_small);
		imageLoader.setImageConfig(imageConfig);
		resultAdapter = new ResultAdapter(this, imageLoader);
		initViews();
	}


	/**
	 * 执行数据请求
	 */
	public void requestSearch() {
		// The loading bar appears only when nothing is listed yet, so a repeat search keeps the
		// old results visible.
		if (resultAdapter.getCount() == 0) {
			loadingBar.setVisibility(View.VISIBLE);
		}

		emptyLayout.setVisibility(View.INVISIBLE);
		// 数据请求
		
		String url = searchUrl;
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		
		ApiClient.request(this, url, params, loadListener);
	}
	
	@Override
	public void onRefresh() {

	}
	
	@Override
	public void onLoadMore() {
		refresh();
	}
	
	public void initViews() {
		emptyLayout = findViewById(R.id.empty_layout);
		loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
		listView = (XListView) findViewById(R.id.pullRefreshList);
		if (!TextUtils.isEmpty(refreshTime)) {
			listView.setRefreshTime(refreshTime);
		}

		listView.setPullLoadEnable(false);

		listView.setAdapter(resultAdapter);
		listView.setOnItemClickListener(itemClickListener);
		
		searchButton = (TextView) findViewById(R.id.search);
		searchButton.setOnClickListener(new ClickListener(this));
		
		if (resultAdapter.getCount() == 0) {
			refresh();
		}

		listView.setXListViewListener(this);
	}
	
	public void refresh() {
		requestSearch();
	}
	
	/**
	 * Replaced in onCreate by the "keyword" intent extra; requestSearch sends it as it is.
	 */
	private String keyword = "";
	private TextView searchButton;
}
