package com.pelrovex.mobile;

import android.content.DialogInterface;

import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Fills the address form's city names (of the picked province) and name -> id lookup and shows
 * their picker; a pick sets the city and clears the district below it.
 */
public class CityCallback extends ResponseCallback {
	AddressEditActivity activity;

	public CityCallback(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.cityNames = ProvinceCallback.names(activity, status, message, result, activity.cityIds);
		if (activity.cityNames == null) {
			return;
		}
		activity.cityDialog = ProvinceCallback.picker(activity, R.string.label_city_hint, activity.cityNames,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String name = activity.cityNames[which];
				activity.cityText.setText(name);
				activity.address.cityId = activity.cityIds.getString(name);
				ProvinceCallback.clearDistricts(activity);
			}
		});
	}
}
