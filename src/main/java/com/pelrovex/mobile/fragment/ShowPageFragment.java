package com.pelrovex.mobile.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of DetailActivity that asks the backend about the show named by the itemId argument.
 */
abstract class ShowPageFragment extends Fragment {

	/** Shows the backend's answer; a malformed one ends in the network-failure text. */
	abstract void show(JSONObject answer) throws JSONException;

	/** Asks url about the show; a refusal or failure puts its message in messageView. */
	void load(String url, final TextView messageView) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("showid", getArguments().getString("itemId"));
		ApiClient.request(getActivity(), url, params, new ResponseCallback() {
			@Override
			public void onResult(int status, String message, String result) {
				if (!isAdded()) {
					return;
				}
				if (status == 0) {
					try {
						show(new JSONObject(result));
						return;
					} catch (JSONException e) {
						message = ApiClient.NETWORK_FAILURE;
					}
				}
				messageView.setText(message);
			}
		});
	}
}
