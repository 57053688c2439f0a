package com.pelrovex.mobile.datamodel;

/**
 * One of the user's point exchanges, filled by Gson from the exchange list.
 */
public class ConversionEntry {
	public String name;
	public String image;
	public int score;
	public int count;
	public String time;
}
