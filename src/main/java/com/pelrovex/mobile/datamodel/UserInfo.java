package com.pelrovex.mobile.datamodel;

/**
 * The logged-in user as the backend answers it.
 */
public class UserInfo {
	public String userId;
	public String userName;
	public String nick;
	public String email;
	public String mobile;
}
