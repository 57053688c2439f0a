/*
 * Tab page whose only content is the home string.
 */
package com.pelrovex.mobile.fragment;

import com.pelrovex.mobile.R;

public class HomeFragment extends TabPageFragment {

	public HomeFragment() {
		super(R.string.home);
	}
}
