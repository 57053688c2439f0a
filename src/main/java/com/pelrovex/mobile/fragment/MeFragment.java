/*
 * Tab page whose only content is the me string.
 */
package com.pelrovex.mobile.fragment;

import com.pelrovex.mobile.R;

public class MeFragment extends TabPageFragment {

	public MeFragment() {
		super(R.string.me);
	}
}
