package com.pelrovex.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Fills the address form's province names and name -> id lookup and shows their picker; a pick
 * sets the province and clears the city and district below it.
 */
public class ProvinceCallback extends ResponseCallback {
	AddressEditActivity activity;

	public ProvinceCallback(AddressEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * The names of the answer's regions, each put into ids with its id; null (after a toast) when
	 * the request failed. City and district callbacks share it.
	 */
	static String[] names(AddressEditActivity activity, int status, String message, String result, Bundle ids) {
		activity.progressBar.setVisibility(View.GONE);
		if (status != 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			return null;
		}
		JsonArray rows = JsonParser.parseString(result).getAsJsonObject().getAsJsonArray("data");
		String[] names = new String[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			JsonObject row = rows.get(i).getAsJsonObject();
			names[i] = row.get("name").getAsString();
			ids.putString(names[i], row.get("id").getAsString());
		}
		return names;
	}

	/** Forgets the districts picked or listed, after a new province or city. */
	static void clearDistricts(AddressEditActivity activity) {
		activity.districtNames = null;
		activity.districtIds.clear();
		activity.districtText.setText(R.string.label_district_hint);
		activity.address.districtId = "";
	}

	/** Builds and shows the picker of names. */
	static AlertDialog picker(AddressEditActivity activity, int title, String[] names,
			DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setItems(names, listener).create();
		dialog.show();
		return dialog;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.provinceNames = names(activity, status, message, result, activity.provinceIds);
		if (activity.provinceNames == null) {
			return;
		}
		activity.provinceDialog = picker(activity, R.string.label_province_hint, activity.provinceNames,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String name = activity.provinceNames[which];
				activity.provinceText.setText(name);
				activity.address.provinceId = activity.provinceIds.getString(name);
				activity.cityNames = null;
				activity.cityIds.clear();
				activity.cityText.setText(R.string.label_city_hint);
				activity.address.cityId = "";
				clearDistricts(activity);
			}
		});
	}
}
