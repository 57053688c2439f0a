/*
 * Handles the types answer: on status 0 it stores the data array, binds a fresh adapter to the
 * category list and shows the empty view only when the array is empty.
 */
package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.pelrovex.mobile.util.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the show types in CategoryActivity and keeps them so that getTypeId finds them; without
 * any, the empty view shows.
 */
public class CategoryTypesCallback extends ResponseCallback {
	CategoryActivity activity;

	public CategoryTypesCallback(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.hideProgress();
		if (status == 0) {
			try {
				JSONArray types = new JSONObject(result).getJSONArray("data");
				activity.dataManager.saveTypes(types);
				activity.categoryAdapter = new CategoryAdapter(activity, types);
				activity.categoryList.setAdapter(activity.categoryAdapter);
				activity.emptyView.setVisibility(types.length() == 0 ? View.VISIBLE : View.INVISIBLE);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached when the status is nonzero or parsing fails, for example with no data array;
		// both show the empty view.
		activity.emptyView.setVisibility(View.VISIBLE);
		// Only negative statuses get a toast; positive refusals stay silent.
		if (status < 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
