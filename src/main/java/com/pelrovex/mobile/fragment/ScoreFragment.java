/*
 * Tab page whose only content is the score string.
 */
package com.pelrovex.mobile.fragment;

import com.pelrovex.mobile.R;

public class ScoreFragment extends TabPageFragment {

	public ScoreFragment() {
		super(R.string.score);
	}
}
