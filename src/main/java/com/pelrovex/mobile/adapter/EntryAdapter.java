package com.pelrovex.mobile.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kit.common.image.ImageLoader;
import com.px.tool.WEB;

/**
 * A list of rows of one kind that a screen replaces as a whole with updateList.
 */
public abstract class EntryAdapter<T> extends BaseAdapter {
	final Activity activity;
	final ImageLoader imageLoader;
	private Object[] entries = new Object[0];

	EntryAdapter(Activity activity, ImageLoader imageLoader) {
		this.activity = activity;
		this.imageLoader = imageLoader;
	}

	public void updateList(T[] entries) {
		this.entries = entries != null ? entries : new Object[0];
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.length;
	}

	/** The entry at position, or null outside the list. */
	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		return position >= 0 && position < entries.length ? (T) entries[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The row's view for a new row, or the recycled one. */
	View row(View convertView, int layout) {
		return convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, null);
	}

	static void text(View row, int id, CharSequence text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	/** The whole address of an image path the backend gives. */
	static String imageUrl(String path) {
		return path == null || path.length() == 0 ? null : WEB.URL + path;
	}
}
