/*
 * Subclasses change what is written by overriding insert, and what follows by overriding inserted;
 * the click flow of progress, background write, close and main-thread finish stays here.
 */
package com.pelrovex.mobile;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelrovex.mobile.data.CityDbHelper;
import com.pelrovex.mobile.util.DataManager;

/**
 * HelperActivity's 插入城市: writes its cities off the main thread with the progress bar shown, then
 * lists the stored cities in the city spinner.
 */
public class CityInsertListener implements View.OnClickListener {
	HelperActivity activity;

	public CityInsertListener(HelperActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.progressBar.setVisibility(View.VISIBLE);
		// The helper is created on the main thread and closed on the worker once insert returns,
		// before the main-thread step runs.
		final CityDbHelper dbHelper = new CityDbHelper(activity);
		new Thread(new Runnable() {
			public void run() {
				insert(dbHelper);
				dbHelper.close();
				// Views may only be touched on the main thread, so hiding the progress and the
				// follow-up step are posted there.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.progressBar.setVisibility(View.GONE);
						inserted();
					}
				});
			}
		}).start();
	}

	void insert(CityDbHelper dbHelper) {
		activity.insertCities(dbHelper);
	}

	@SuppressWarnings("unchecked")
	void inserted() {
		Spinner citySelection = (Spinner) activity.findViewById(R.id.select_city);
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) citySelection.getAdapter();
		adapter.clear();
		adapter.addAll(new DataManager(activity).getCityNames());
	}
}
