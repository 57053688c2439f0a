/*
 * Tab page whose only content is the product string.
 */
package com.pelrovex.mobile.fragment;

import com.pelrovex.mobile.R;

public class ProductFragment extends TabPageFragment {

	public ProductFragment() {
		super(R.string.product);
	}
}
