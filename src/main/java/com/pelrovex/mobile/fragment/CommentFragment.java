/*
 * Lists the comments on one show. onCreateView inflates the page, makes emptyView the list's empty
 * view and asks the comment path through load, which calls show on success. show passes the
 * answer's data array to showComments, which turns each comment into a row keyed by FIELDS and
 * binds the rows to the list.
 */
package com.pelrovex.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelrovex.mobile.R;
import com.pelrovex.mobile.util.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DetailActivity's comments page: the comments on the show named by the itemId argument.
 */
public class CommentFragment extends ShowPageFragment {
	/**
	 * SimpleAdapter pairs each key with the view id at the same index, so userName goes to
	 * comment_user, time to comment_time and content to comment_content.
	 */
	static final String[] FIELDS = { "userName", "time", "content" };

	ListView listView;
	TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.fragment_comment, container, false);
		listView = (ListView) page.findViewById(R.id.comment_list);
		emptyView = (TextView) page.findViewById(R.id.comment_empty);
		// Until rows arrive, or when data is empty, emptyView shows; load also writes failure text
		// into it.
		listView.setEmptyView(emptyView);
		load(ApiUrls.commentListUrl, emptyView);
		return page;
	}

	@Override
	void show(JSONObject answer) throws JSONException {
		showComments(answer.getJSONArray("data"));
	}

	void showComments(JSONArray data) throws JSONException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject comment = data.getJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			for (String field : FIELDS) {
				// A comment missing a field gets a blank cell rather than failing.
				row.put(field, comment.optString(field));
			}
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.comment_item, FIELDS,
				new int[] { R.id.comment_user, R.id.comment_time, R.id.comment_content }));
	}
}
