package com.pelrovex.mobile.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One delivery address of the user, as the backend keeps it (so Gson fills it by these names).
 * The strings start as "" because the screens call equals on them without null checks.
 */
public class AddressItem implements Parcelable {
	public String id = "";
	public String name = "";
	public String mobile = "";
	public String zipcode = "";
	public String province = "";
	public String provinceId = "";
	public String city = "";
	public String cityId = "";
	public String district = "";
	public String districtId = "";
	public String street = "";
	/** "1" for the user's default address, else "0". */
	public String defaultFlag = "";

	public AddressItem() {
	}

	AddressItem(Parcel in) {
		id = in.readString();
		name = in.readString();
		mobile = in.readString();
		zipcode = in.readString();
		province = in.readString();
		provinceId = in.readString();
		city = in.readString();
		cityId = in.readString();
		district = in.readString();
		districtId = in.readString();
		street = in.readString();
		defaultFlag = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(zipcode);
		dest.writeString(province);
		dest.writeString(provinceId);
		dest.writeString(city);
		dest.writeString(cityId);
		dest.writeString(district);
		dest.writeString(districtId);
		dest.writeString(street);
		dest.writeString(defaultFlag);
	}

	public static final Parcelable.Creator<AddressItem> CREATOR = new Parcelable.Creator<AddressItem>() {
		public AddressItem createFromParcel(Parcel in) {
			return new AddressItem(in);
		}

		public AddressItem[] newArray(int size) {
			return new AddressItem[size];
		}
	};
}
