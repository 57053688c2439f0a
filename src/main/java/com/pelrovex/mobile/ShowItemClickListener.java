package com.pelrovex.mobile;

/**
 * Opens DetailActivity for the tapped show of CategoryItemActivity's list, handing on its itemId.
 */
public class ShowItemClickListener extends ItemClickListener {

	public ShowItemClickListener(CategoryItemActivity activity) {
		super(activity);
	}
}
