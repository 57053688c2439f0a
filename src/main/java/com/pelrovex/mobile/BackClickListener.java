package com.pelrovex.mobile;

import android.view.View;

/**
 * Back on the about screen: closes it.
 */
public class BackClickListener implements View.OnClickListener {
	AboutActivity activity;

	public BackClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
