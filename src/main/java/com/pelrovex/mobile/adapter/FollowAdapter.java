package com.pelrovex.mobile.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kit.common.image.ImageLoader;
import com.pelrovex.mobile.MyFavorityActivity;
import com.pelrovex.mobile.R;
import com.pelrovex.mobile.datamodel.FollowEntry;

/**
 * The shows the user follows, each with a button that cancels that follow.
 */
public class FollowAdapter extends EntryAdapter<FollowEntry> {

	public FollowAdapter(MyFavorityActivity activity, ImageLoader imageLoader) {
		super(activity, imageLoader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = row(convertView, R.layout.item_follow);
		final FollowEntry entry = getItem(position);
		text(row, R.id.titleText, entry.title);
		text(row, R.id.placeText, entry.place + "  " + entry.time);
		imageLoader.loadImage(imageUrl(entry.image), (ImageView) row.findViewById(R.id.image));
		row.findViewById(R.id.cancelButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((MyFavorityActivity) activity).cancelFollow(entry.schedularId);
			}
		});
		return row;
	}
}
