package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.kit.common.customviews.XListView;
import com.pelrovex.mobile.util.ResponseCallback;

import org.json.JSONArray;

/**
 * Lists a page of CategoryItemActivity's shows: page 1 (a refresh) replaces the list, a later page
 * is added to it. More can be loaded only while a full page came back; without any shows the empty
 * view shows.
 */
public class ShowListCallback extends ResponseCallback {
	/** The page size CategoryItemActivity asks for. */
	static final int FULL_PAGE = 10;

	CategoryItemActivity activity;

	public ShowListCallback(CategoryItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.onLoadComplete();
		if (status < 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		} else {
			JSONArray rows = ListCallback.rows(status, result);
			if (activity.loading) {
				activity.adapter.setShows(rows);
			} else {
				activity.adapter.addShows(rows);
			}
			((XListView) activity.findViewById(R.id.type_list)).setPullLoadEnable(rows.length() >= FULL_PAGE);
		}
		activity.emptyView.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
