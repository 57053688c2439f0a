/*
 * Tab page whose only content is the distance string.
 */
package com.pelrovex.mobile.fragment;

import com.pelrovex.mobile.R;

public class DistanceFragment extends TabPageFragment {

	public DistanceFragment() {
		super(R.string.distance);
	}
}
