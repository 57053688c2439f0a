/*
 * Keeps string settings in the private preferences file PX. load returns Default when the key is
 * absent, and save writes through commit, which finishes before save returns.
 */
package com.px.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class Tool_setting {

	public static String load(Context c, String KEY, String Default) {
		SharedPreferences sp = c.getSharedPreferences("PX",Context.MODE_PRIVATE);
		return sp.getString(KEY, Default);
	}

	public static void save(Context c, String KEY, String VALUE) {
		SharedPreferences sp = c.getSharedPreferences("PX",Context.MODE_PRIVATE);
		SharedPreferences.Editor edi = sp.edit();
		edi.putString(KEY, VALUE);
		edi.commit();
	}

}
