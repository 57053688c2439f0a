package com.kit.common.customviews;

/**
 * What an XListView asks of its screen: a pull past the header refreshes, the footer loads more.
 */
public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
