/*
 * Seeds the local category and city tables and lists the stored city names in a spinner.
 * insertCategories and insertCities each build fixed "insert or replace" statements against the
 * table names held by CityDbHelper and run them in one transaction. The click listeners that
 * onCreate attaches to the two buttons are constructed with this activity so they can reach these
 * methods and the progress bar.
 */
package com.pelrovex.mobile;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.pelrovex.mobile.data.CityDbHelper;
import com.pelrovex.mobile.util.DataManager;

import java.util.ArrayList;
import java.util.List;

public class HelperActivity extends BaseActivity {

	ProgressBar progressBar;

	public void insertCategories(CityDbHelper dbHelper)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<String> values = new ArrayList<String>();
		// Each pair of values fills the table's columns in their declared order, first the id and
		// then the name. With "insert or replace", a row that conflicts on a unique key is
		// overwritten instead of making the seed fail.
		values.add("insert or replace into " + dbHelper.categoryTable + " values('1','演唱会')");
		values.add("insert or replace into " + dbHelper.categoryTable + " values('7','音乐会')");
		values.add("insert or replace into " + dbHelper.categoryTable + " values('13','话剧歌剧')");
		values.add("insert or replace into " + dbHelper.categoryTable + " values('19','舞蹈舞剧')");
		values.add("insert or replace into " + dbHelper.categoryTable + " values('23','曲苑杂坛')");
		values.add("insert or replace into " + dbHelper.categoryTable + " values('30','体育比赛')");
		// All statements commit together; without setTransactionSuccessful before endTransaction,
		// they would all be rolled back.
		db.beginTransaction();
		for (String str : values) {
			db.execSQL(str);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void insertCities(CityDbHelper dbHelper)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<String> values = new ArrayList<String>();
		// The ids are fixed strings that are taken as given and need not be consecutive.
		values.add("insert or replace into " + dbHelper.cityTable + " values('1','深圳')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('3','广州')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('4','上海')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('5','北京')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('6','成都')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('11','杭州')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('12','重庆')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('14','长沙')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('17','武汉')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('25','苏州')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('26','南昌')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('27','南宁')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('51','西安')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('52','昆明')");
		values.add("insert or replace into " + dbHelper.cityTable + " values('54','南京')");
		// Same single-transaction pattern as insertCategories, so either every city row is written
		// or none is.
		db.beginTransaction();
		for (String str : values) {
			db.execSQL(str);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		progressBar = (ProgressBar) findViewById(R.id.help_progress);
		findViewById(R.id.city_insert).setOnClickListener(new CityInsertListener(this));
		findViewById(R.id.category_insert).setOnClickListener(new CategoryInsertListener(this));
		
		Spinner citySelection = (Spinner) findViewById(R.id.select_city);
		// The city names are read once here, so cities inserted later only show up when the screen
		// is created again.
		DataManager manager = new DataManager(getApplicationContext());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), 
				android.R.layout.simple_dropdown_item_1line, 
				manager.getCityNames());
		citySelection.setAdapter(adapter);
	}

}
