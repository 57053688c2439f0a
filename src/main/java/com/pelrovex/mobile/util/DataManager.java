package com.pelrovex.mobile.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelrovex.mobile.data.CityDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps what the backend lists once (cities, show types) in CityDbHelper's tables.
 */
public class DataManager {

	CityDbHelper dbHelper;

	public DataManager(Context context) {
		dbHelper = new CityDbHelper(context);
	}

	/**
	 * Stores each {id, name} of items in table, replacing rows of the same id.
	 */
	void save(String table, JSONArray items) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("id", item.optString("id"));
				values.put("name", item.optString("name"));
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void saveCities(JSONArray cities) {
		save(dbHelper.cityTable, cities);
	}
}
