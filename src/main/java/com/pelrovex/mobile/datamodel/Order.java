package com.pelrovex.mobile.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ticket order, handed from the show detail to the submit form and the pay screens, and filled
 * by Gson from the order list, so its field names are the backend's.
 */
public class Order implements Parcelable {
	public String orderSn;
	public String orderNo;
	public String showId;
	public String title;
	public String subtitle;
	public String productName;
	public String ticketId;
	public String ticketName;
	public String status;
	public float price;
	public int count;
	public float shippingFee;

	public Order() {
	}

	Order(Parcel in) {
		orderSn = in.readString();
		orderNo = in.readString();
		showId = in.readString();
		title = in.readString();
		subtitle = in.readString();
		productName = in.readString();
		ticketId = in.readString();
		ticketName = in.readString();
		status = in.readString();
		price = in.readFloat();
		count = in.readInt();
		shippingFee = in.readFloat();
	}

	/**
	 * A ticket chosen and a count above zero.
	 */
	public boolean isValid() {
		return ticketId != null && ticketId.length() > 0 && count > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderSn);
		dest.writeString(orderNo);
		dest.writeString(showId);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(productName);
		dest.writeString(ticketId);
		dest.writeString(ticketName);
		dest.writeString(status);
		dest.writeFloat(price);
		dest.writeInt(count);
		dest.writeFloat(shippingFee);
	}

	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		public Order createFromParcel(Parcel in) {
			return new Order(in);
		}

		public Order[] newArray(int size) {
			return new Order[size];
		}
	};
}
