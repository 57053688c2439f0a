package com.pelrovex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * Opens DetailActivity for the tapped show of SearchActivity's results (or, through
 * ShowItemClickListener, of a category's shows), handing on its itemId.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	Activity activity;

	public ItemClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object show = parent.getItemAtPosition(position);
		if (show instanceof JSONObject) {
			Intent intent = new Intent(activity, DetailActivity.class);
			intent.putExtra("itemId", ((JSONObject) show).optString("id"));
			activity.startActivity(intent);
		}
	}
}
