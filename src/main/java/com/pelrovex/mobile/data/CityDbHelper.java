package com.pelrovex.mobile.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cities and show types the app keeps, each row an id and a name.
 */
public class CityDbHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "pelrovex.db";
	static final int DB_VERSION = 1;

	public final String cityTable = "city";
	public final String categoryTable = "category";

	public CityDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + cityTable + " (id text primary key, name text)");
		db.execSQL("create table " + categoryTable + " (id text primary key, name text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
