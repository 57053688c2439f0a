/*
 * Adapts a JSON array of type objects to list rows, setting each row's text and tag to the
 * object's name.
 */
package com.pelrovex.mobile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * The show types, one row each, tagged with its type's name.
 */
public class CategoryAdapter extends BaseAdapter {

	private final Activity activity;
	private final JSONArray types;

	public CategoryAdapter(Activity activity, JSONArray types) {
		this.activity = activity;
		this.types = types;
	}

	public int getCount() {
		return types.length();
	}

	public String getItem(int position) {
		// optString gives an empty name when the object has no name field.
		return types.optJSONObject(position).optString("name");
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; new ones are inflated from item_category, whose root must be a
		// TextView for the cast.
		TextView row = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_category, parent, false));
		row.setText(getItem(position));
		row.setTag(getItem(position));
		return row;
	}
}
