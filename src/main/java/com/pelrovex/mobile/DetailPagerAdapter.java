/*
 * Serves pages straight from the given fragment list, so the page count and order are that list's,
 * and position must be below its size.
 */
package com.pelrovex.mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * DetailActivity's pages: the show's detail and its comments.
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {
	DetailActivity activity;
	List<Fragment> fragments;

	public DetailPagerAdapter(DetailActivity activity, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.activity = activity;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// An empty list gives a pager with no pages.
		return fragments.size();
	}
}
