/*
 * Base for the tab pages: each subclass passes a string resource id to the constructor, and
 * onCreateView inflates tab_page as a single TextView and sets that string as its text.
 */
package com.pelrovex.mobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrovex.mobile.R;

/**
 * A tab's page of MainActivity, showing the tab's name.
 */
public class TabPageFragment extends Fragment {
	private final int titleId;

	TabPageFragment(int titleId) {
		this.titleId = titleId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView page = (TextView) inflater.inflate(R.layout.tab_page, container, false);
		page.setText(titleId);
		return page;
	}
}
