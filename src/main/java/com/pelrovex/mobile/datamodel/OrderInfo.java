package com.pelrovex.mobile.datamodel;

/**
 * One order as the order detail shows it: the order's values, its states and where it is sent.
 * Filled by Gson, so its field names are the backend's.
 */
public class OrderInfo {
	public String orderSn;
	public String orderNo;
	public String showTitle;
	public String ticketName;
	public float price;
	public int count;
	public float shippingFee;
	public String payType;
	/** 0 new, 1 confirmed, 2 cancelled. */
	public int orderStatus;
	/** 0 unpaid, 2 paid. */
	public int payStatus;
	/** 0 not sent, 1 sent, 2 received, 3 being packed. */
	public int shippingStatus;
	public String expireState;
	public String consignee;
	public String province;
	public String city;
	public String district;
	public String address;
	public String cityName;
	public String remark;
}
