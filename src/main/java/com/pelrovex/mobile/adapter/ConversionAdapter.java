package com.pelrovex.mobile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kit.common.image.ImageLoader;
import com.pelrovex.mobile.R;
import com.pelrovex.mobile.datamodel.ConversionEntry;

/**
 * The user's point exchanges: product, points, count and date.
 */
public class ConversionAdapter extends EntryAdapter<ConversionEntry> {

	public ConversionAdapter(Activity activity, ImageLoader imageLoader) {
		super(activity, imageLoader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = row(convertView, R.layout.item_conversion);
		ConversionEntry entry = getItem(position);
		text(row, R.id.nameText, entry.name);
		text(row, R.id.scoreText, entry.score + "积分 × " + entry.count);
		text(row, R.id.timeText, entry.time);
		imageLoader.loadImage(imageUrl(entry.image), (ImageView) row.findViewById(R.id.image));
		return row;
	}
}
