/*
 * Reacts only to page selection; the scroll callbacks are empty.
 */
package com.pelrovex.mobile;

import android.graphics.Matrix;
import android.support.v4.view.ViewPager;

/**
 * Moves DetailActivity's cursor under the tab of the page shown and keeps its current index.
 */
public class DetailPageChangeListener implements ViewPager.OnPageChangeListener {
	DetailActivity activity;

	public DetailPageChangeListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int index) {
		// Each tab's slot is the cursor width plus an offset on each side; with offset 10 and
		// width 40 the span is 60, so page 2 puts the cursor at 10 + 120 = 130 px.
		int span = activity.imageOffset * 2 + activity.imageWidth;
		Matrix matrix = new Matrix();
		matrix.postTranslate(activity.imageOffset + span * index, 0);
		activity.imageView.setImageMatrix(matrix);
		activity.currentIndex = index;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
