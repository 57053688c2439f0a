package com.pelrovex.mobile;

import com.pelrovex.mobile.data.CityDbHelper;

/**
 * HelperActivity's 插入分类: writes its show types off the main thread with the progress bar shown.
 */
public class CategoryInsertListener extends CityInsertListener {

	public CategoryInsertListener(HelperActivity activity) {
		super(activity);
	}

	@Override
	void insert(CityDbHelper dbHelper) {
		activity.insertCategories(dbHelper);
	}

	@Override
	void inserted() {
	}
}
