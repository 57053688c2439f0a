package com.pelrovex.mobile.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrovex.mobile.data.CityDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the backend lists once (cities, show types) in CityDbHelper's tables, closing the
 * database after each use.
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
			dbHelper.close();
		}
	}

	public void saveCities(JSONArray cities) {
		save(dbHelper.cityTable, cities);
	}

	public void saveTypes(JSONArray types) {
		save(dbHelper.categoryTable, types);
	}

	/** The id of the stored show type called name, or null when there is none. */
	public String getTypeId(String name) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select id from " + dbHelper.categoryTable + " where name = ?", new String[] { String.valueOf(name) });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
			dbHelper.close();
		}
	}

	/** The stored cities' names in id order. */
	public List<String> getCityNames() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select name from " + dbHelper.cityTable + " order by cast(id as integer)", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		dbHelper.close();
		return names;
	}
}
