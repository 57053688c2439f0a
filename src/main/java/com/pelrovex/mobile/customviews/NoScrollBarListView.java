/*
 * A ListView that measures its height against an AT_MOST spec of Integer.MAX_VALUE >> 2 instead of
 * the spec its parent passes, so it takes the full height of its content rather than a fixed
 * height; the width spec passes through unchanged.
 */
package com.pelrovex.mobile.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollBarListView extends ListView {

	public NoScrollBarListView(Context context) {
		super(context);
	}

	public NoScrollBarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollBarListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * 重新定义MeasureSpec 重新设置高度。原来的高度是固定的，应该变成是包裹内容的
		 * MeasureSpec.AT_MOST标识父视图能给的大小 Integer.MAX_VALUE >> 2 表示大小
		 */
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The shift by 2 keeps the size within the bits MeasureSpec leaves for the size, because
		// its top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
