/*
 * Shows the list of categories and opens an item screen for the category the user taps, passing
 * its name as the "typeName" extra. onCreate inflates the layout, binds views in initViews, then
 * posts a request with action "juotype" to the type-list URL. The response goes to a
 * CategoryTypesCallback built with this activity, and hideProgress is there for that callback to
 * call once loading ends.
 */
package com.pelrovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovex.mobile.util.ResponseCallback;
import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.DataManager;

import java.util.HashMap;
import java.util.Map;

public class CategoryActivity extends BaseActivity {

	ListView categoryList;
	CategoryAdapter categoryAdapter;
	DataManager dataManager;
	View emptyView;
	private TextView backButton;

	private ProgressBar progressBar;

	final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void initViews() {
		emptyView = findViewById(R.id.empty_progress);
		categoryList = (ListView) findViewById(R.id.type_list);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag is read as the category name, so the adapter must tag each row
				// view with a String or this cast fails.
				String typename = (String) view.getTag();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), CategoryItemActivity.class);
				intent.putExtra("typeName", typename);
				startActivity(intent);
			}

		});
		backButton = (TextView) findViewById(R.id.button_main_restore);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Built during field initialization, before onCreate runs, so the views it may use are only
	 * bound later in initViews.
	 */
	private ResponseCallback callback = new CategoryTypesCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		dataManager = new DataManager(this);
		initViews();
		// The empty view stays hidden while the request is pending.
		emptyView.setVisibility(View.INVISIBLE);

		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "juotype");
		ApiClient.request(getApplicationContext(), ApiUrls.typeListUrl, params, callback);
	}
}
