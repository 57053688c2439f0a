package com.pelrovex.mobile;

import android.content.DialogInterface;

import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Fills the address form's district names (of the picked city) and name -> id lookup and shows
 * their picker; a pick sets the district.
 */
public class DistrictCallback extends ResponseCallback {
	AddressEditActivity activity;

	public DistrictCallback(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.districtNames = ProvinceCallback.names(activity, status, message, result, activity.districtIds);
		if (activity.districtNames == null) {
			return;
		}
		activity.districtDialog = ProvinceCallback.picker(activity, R.string.label_district_hint,
				activity.districtNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String name = activity.districtNames[which];
				activity.districtText.setText(name);
				activity.address.districtId = activity.districtIds.getString(name);
			}
		});
	}
}
