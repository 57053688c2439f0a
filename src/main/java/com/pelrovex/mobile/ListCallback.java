package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.pelrovex.mobile.util.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists SearchActivity's results instead of the earlier ones; without any, the empty layout shows.
 */
public class ListCallback extends ResponseCallback {
	SearchActivity activity;

	public ListCallback(SearchActivity activity) {
		this.activity = activity;
	}

	/** The shows of an answer: its data for status 0, none for a refusal. */
	static JSONArray rows(int status, String result) {
		try {
			return status == 0 ? new JSONObject(result).getJSONArray("data") : new JSONArray();
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.onLoadFinished();
		if (status < 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		} else {
			activity.resultAdapter.setShows(rows(status, result));
		}
		activity.emptyLayout.setVisibility(activity.resultAdapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
