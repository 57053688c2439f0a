package com.pelrovex.mobile;

import android.view.View;

/**
 * SearchActivity's search button: searches for the keyword again.
 */
public class ClickListener implements View.OnClickListener {
	SearchActivity activity;

	public ClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.refresh();
	}
}
