package com.pelrovex.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelrovex.mobile.datamodel.UserInfo;

/**
 * Keeps the logged-in user in the app's preferences.
 */
public class SessionManager {

	static final String PREFS = "session";
	static final String KEY_USER = "user";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveUser(Context context, UserInfo user) {
		prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).commit();
	}

	/**
	 * The logged-in user, or null when nobody is logged in.
	 */
	public static UserInfo getUser(Context context) {
		String json = prefs(context).getString(KEY_USER, null);
		return json == null ? null : new Gson().fromJson(json, UserInfo.class);
	}

	public static boolean isLoggedIn(Context context) {
		return getUser(context) != null;
	}
}
