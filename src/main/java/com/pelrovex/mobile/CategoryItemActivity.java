/*
 * Lists the items of one category in a pull-to-refresh, load-more XListView, fetched page by page.
 * onCreate builds an image loader sized to a third of the screen width and the ResultAdapter, then
 * initViews binds the list and starts refreshData if the adapter is still empty. Pulling down
 * calls refreshData, which resets to page 1. Loading more increments page and calls loadPage. Both
 * map the "typeName" extra to a category id through DataManager and send it via requestItems. The
 * response goes to ShowListCallback, and onLoadComplete is there for it to call to stop the list's
 * indicators.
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

import com.pelrovex.mobile.adapter.ResultAdapter;
import com.pelrovex.mobile.util.ResponseCallback;
import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.DataManager;
import com.kit.common.customviews.XListView;
import com.kit.common.customviews.XListViewListener;
import com.kit.common.image.ImageConfig;
import com.kit.common.image.ImageLoader;
import com.kit.common.image.ImageLoaderImpl;

import java.util.HashMap;
import java.util.Map;

public class CategoryItemActivity extends BaseActivity implements XListViewListener{

	private XListView listView;
	boolean loading = false;
	ResultAdapter adapter;
	private String refreshTime = "";
	private AdapterView.OnItemClickListener itemClickListener = new ShowItemClickListener(this);
	/**
	 * Page counter, starting at 1. refreshData resets it to 1 and onLoadMore increments it before
	 * requesting, so after a refresh the first load-more asks for page 2 with pagesize 10.
	 */
	private int page = 1;
	private int pageSize = 10;
	private ProgressBar progressBar;
	View emptyView;
	private ImageLoader imageLoader;
	private ResponseCallback callback = new ShowListCallback(this);
	private String apiUrl = ApiUrls.typeItemsUrl;

	private Handler handler;
	
	final void onLoadComplete()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		// Records when this load finished, in month/day/year hour:minute am/pm form, and shows it
		// as the list's last refresh time.
		refreshTime = DateFormat.format("MM/dd/yy h:mmaa", System.currentTimeMillis()).toString();
		listView.setRefreshTime(refreshTime);
		progressBar.setVisibility(View.GONE);
	}

	public void initViews() {
		emptyView = findViewById(R.id.empty_progress);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		listView = (XListView) findViewById(R.id.type_list);
		// The time starts empty, so it is only shown once a completed load has recorded one.
		if (!TextUtils.isEmpty(refreshTime))
			listView.setRefreshTime(refreshTime);
		listView.setPullLoadEnable(true);
		// The adapter must already exist here, which is why onCreate creates it before calling
		// initViews.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		Intent intent = getIntent();
		if (intent != null) {
			String typeName = intent.getStringExtra("typeName");
			if (!TextUtils.isEmpty(typeName)) {
				TextView typeNameText = (TextView) findViewById(R.id.text_type_name);
				typeNameText.setText(typeName);
			}
			TextView backText = (TextView) findViewById(R.id.button_main_restore);
			backText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});
		}
		// The first load is started directly when the list is empty, before the pull listener is
		// attached below.
		if(adapter.getCount() == 0)
		{
			refreshData();
		}
		listView.setXListViewListener(this);
	}

	public void loadPage(int p) {
		loading = false;
		Intent intent = getIntent();
		if (intent != null) {
			String typeName = intent.getStringExtra("typeName");
			DataManager manager = new DataManager(getApplicationContext());
			// The category name from the launching screen is mapped to the id the API expects;
			// when the extra is absent, getStringExtra yields null and that null is passed to
			// getTypeId.
			String typeId = manager.getTypeId(typeName);
			requestItems(typeId, p, pageSize);

		}
	}

	public void requestItems(String typeId, int p, int pSize) {
		emptyView.setVisibility(View.INVISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("typeid", typeId);
		// a value of -1 leaves the parameter out of the request
		if (p != -1)
			params.put("page", String.valueOf(p));
		if (pSize != -1)
			params.put("pagesize", String.valueOf(pSize));
		ApiClient.request(getApplicationContext(), apiUrl, params, callback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelrovex_items);
		handler = new Handler();
		ImageConfig mImageConfig = ApiUrls.createImageConfig(this);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Gives each image a third of the screen width; for example, a 1080-pixel-wide screen
		// gives 360 pixels.
		int columnWidth = screenWidth / 3;
		imageLoader = new ImageLoaderImpl(this, columnWidth);
		imageLoader.setLoadingImage(R.drawable.default_photo);
		imageLoader.setImageConfig(mImageConfig);
		adapter = new ResultAdapter(this, imageLoader);
		initViews();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadPage(page);
	}
	public void refreshData()
	{
		// The progress bar only shows when nothing is listed yet, so a refresh over existing rows
		// relies on the list's own header indicator.
		if(adapter.getCount() == 0)
			progressBar.setVisibility(View.VISIBLE);
		page = 1;
		loading = true;
		Intent intent = getIntent();
		if(intent != null)
		{
			String typeName = intent.getStringExtra("typeName");
			DataManager manager = new DataManager(getApplicationContext());
			String typeId = manager.getTypeId(typeName);
			requestItems(typeId, page, pageSize);
		}
	}
}
