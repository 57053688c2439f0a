package com.pelrovex.mobile.datamodel;

/**
 * A show the user follows, filled by Gson from the follow list.
 */
public class FollowEntry {
	public String schedularId;
	public String title;
	public String place;
	public String time;
	public String image;
}
