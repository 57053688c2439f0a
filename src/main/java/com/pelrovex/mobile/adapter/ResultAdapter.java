package com.pelrovex.mobile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kit.common.image.ImageLoader;
import com.pelrovex.mobile.R;
import com.px.tool.WEB;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows listed as the backend answers them: each row a show's image, title, place and time, price.
 */
public class ResultAdapter extends BaseAdapter {

	private final Activity activity;
	private final ImageLoader imageLoader;
	private final List<JSONObject> shows = new ArrayList<JSONObject>();

	public ResultAdapter(Activity activity, ImageLoader imageLoader) {
		this.activity = activity;
		this.imageLoader = imageLoader;
	}

	/** Lists shows instead of the rows there were. */
	public void setShows(JSONArray rows) {
		shows.clear();
		addShows(rows);
	}

	/** Lists shows after the rows there are. */
	public void addShows(JSONArray rows) {
		for (int i = 0; i < rows.length(); i++) {
			shows.add(rows.optJSONObject(i));
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return shows.size();
	}

	public JSONObject getItem(int position) {
		return shows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_show, parent, false);
		JSONObject show = getItem(position);
		((TextView) row.findViewById(R.id.show_title)).setText(show.optString("title"));
		((TextView) row.findViewById(R.id.show_place)).setText(show.optString("place") + "  " + show.optString("time"));
		((TextView) row.findViewById(R.id.show_price)).setText("￥" + show.optString("price") + "起");
		imageLoader.loadImage(WEB.URL + show.optString("image"), (ImageView) row.findViewById(R.id.show_image));
		return row;
	}
}
