package com.kit.common.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a header that shows the last refresh time and a footer for more rows. Pulling
 * the list down from its top past the header calls the listener's onRefresh, and a tap on the
 * footer its onLoadMore, each only while enabled; stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView {
	/** How far (in dp) the header must be pulled out before letting go refreshes. */
	private static final int HEADER_DP = 56;
	/** Pulls move the header by less than the finger, as a resistance. */
	private static final float PULL_RATIO = 1.8f;

	private XListViewListener listener;
	/** The header's content, whose height the pull sets, inside a wrapper that follows it. */
	private LinearLayout header;
	private TextView headerHint, headerTime;
	private TextView footer;
	private LinearLayout footerRow;
	private boolean pullRefreshEnabled = true, pullLoadEnabled = true;
	private boolean refreshing, loadingMore, footerAdded;
	/** Whether this gesture has moved the header, so that ListView takes its end as a cancel. */
	private boolean pulled;
	private float lastY = -1;
	private int headerThreshold;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerThreshold = (int) (HEADER_DP * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setTextColor(Color.DKGRAY);
		headerHint.setGravity(Gravity.CENTER_HORIZONTAL);
		headerTime = new TextView(context);
		headerTime.setTextColor(Color.GRAY);
		headerTime.setGravity(Gravity.CENTER_HORIZONTAL);
		headerTime.setTextSize(12);
		header.addView(headerHint);
		header.addView(headerTime);
		// A list row of height 0 would be measured unbounded, so the wrapper is the row.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.DKGRAY);
		footer.setMinHeight(headerThreshold);
		footer.setText("查看更多");
		footerRow = new LinearLayout(context);
		footerRow.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		footerRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setRefreshTime("");
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, last, so it stays below the rows.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerRow, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
		if (!enable) {
			loadingMore = false;
		}
		footer.setText("查看更多");
	}

	/** Shows time as the last refresh's time in the header. */
	public void setRefreshTime(String time) {
		headerTime.setText("最近更新: " + (time == null || time.length() == 0 ? "无" : time));
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/** Ends a load of more rows: the footer offers more again. */
	public void stopLoadMore() {
		loadingMore = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		if (!pullLoadEnabled || loadingMore) {
			return;
		}
		loadingMore = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
		params.height = Math.max(0, height);
		header.setLayoutParams(params);
		if (!refreshing) {
			headerHint.setText(height >= headerThreshold ? "松开刷新数据" : "下拉刷新");
		}
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight() + (int) (deltaY / PULL_RATIO));
				setSelection(0);
				pulled = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulled) {
				// ListView never saw the pull's moves: its lift would be a tap on the row.
				pulled = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			if (pullRefreshEnabled && !refreshing && headerHeight() >= headerThreshold) {
				refreshing = true;
				headerHint.setText("正在刷新...");
				setHeaderHeight(headerThreshold);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
