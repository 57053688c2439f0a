/*
 * Edits an existing delivery address or creates a new one. onCreate reads an AddressItem from the
 * intent, or starts a blank one, binds the views and fills the form. Tapping the province, city or
 * district text either requests that level's list from the address endpoint through ApiClient with
 * its own callback, or shows the dialog for it once its name array holds entries. The callbacks
 * share progressBar, the name arrays, the dialogs and the name-to-id Bundles with this class. Save
 * runs validateForm, which copies each checked value into address, and then saveAddress posts a
 * create or an update request.
 */
package com.pelrovex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.mobile.datamodel.AddressItem;
import com.pelrovex.mobile.datamodel.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener
{
	final Activity activity = this;
	
	private Button backButton = null;
	private Button saveButton = null;
	
	private EditText nameEdit = null;
	private Button clearNameButton = null;
	
	private EditText mobileEdit = null;
	private EditText zipcodeEdit = null;
	TextView provinceText = null;
	TextView cityText = null;
	TextView districtText = null;
	/**
	 * While one of these arrays is null or empty, tapping its text view requests that level from
	 * the server instead of showing its dialog.
	 */
	String[] provinceNames;
	String[] cityNames;
	String[] districtNames;
	AlertDialog provinceDialog = null;
	AlertDialog cityDialog = null;
	AlertDialog districtDialog = null;
	ProgressBar progressBar;
	
	/**
	 * onCreate makes sure this is non-null; validateForm writes accepted values into it one field
	 * at a time.
	 */
	AddressItem address = null;
	
	private EditText streetEdit = null;
	
	SQLiteDatabase database = null;
	
	// Region name to region id lookups
	Bundle provinceIds = new Bundle();
	Bundle cityIds = new Bundle();
	Bundle districtIds = new Bundle();
	
	private void initViews()
	{
		backButton = (Button) findViewById(R.id.address_edit_back);
		backButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.button_save);
		saveButton.setOnClickListener(this);
		
		nameEdit = (EditText) findViewById(R.id.edit_name);
		clearNameButton = (Button) findViewById(R.id.button_clear_name);
		clearNameButton.setOnClickListener(this);
		
		mobileEdit = (EditText) findViewById(R.id.edit_mobile);
		zipcodeEdit = (EditText) findViewById(R.id.edit_zipcode);
		provinceText = (TextView) findViewById(R.id.text_province);
		provinceText.setOnClickListener(this);
		cityText = (TextView) findViewById(R.id.text_city);
		cityText.setOnClickListener(this);
		districtText = (TextView) findViewById(R.id.text_district);
		districtText.setOnClickListener(this);
		streetEdit = (EditText) findViewById(R.id.edit_street);
		progressBar = (ProgressBar) findViewById(R.id.address_edit_progress);
	}
	
	/**
	 * Requests the cities of one province; userid is added only when a session user exists. The
	 * progress bar is made visible here and CityCallback receives the response.
	 */
	private void loadCities(String provinceId)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "getcity");
		params.put("province_id", provinceId);
		
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null)
			params.put("userid", userInfo.userId);
		
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), ApiUrls.addressUrl, params, new CityCallback(this));
	}
	
	/**
	 * Same request shape as loadCities, keyed by city_id, with DistrictCallback receiving the
	 * response.
	 */
	private void loadDistricts(String cityId)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "getdistrict");
		params.put("city_id", cityId);
		
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null)
			params.put("userid", userInfo.userId);
		
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), ApiUrls.addressUrl, params, new DistrictCallback(this));
	}
	
	/**
	 * Checks the fields in screen order and stops at the first failure with a toast, returning
	 * false. Lengths are measured after trim: name 2 to 16 characters, mobile exactly 11
	 * characters starting with 1, zipcode exactly 6. Only length and the leading 1 are tested, so
	 * 12345678901 passes its length check but fails the prefix check. Because each field is stored
	 * as soon as it passes, a later failure leaves the earlier fields of address already updated.
	 */
	private Boolean validateForm()
	{
		String name = nameEdit.getText().toString().trim();
		if ((name == null) || (name.length() < 2) || (name.length() > 16))
		{
			Toast.makeText(this, "姓名需控制在2-16位字符内", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		address.name = name;
		
		String mobile = mobileEdit.getText().toString().trim();
		if ((mobile == null) || (mobile.length() != 11))
		{
			Toast.makeText(this, "请输入11位数字的手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!mobile.startsWith("1"))
		{
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		address.mobile = mobile;
		
		String zipcode = zipcodeEdit.getText().toString().trim();
		if ((zipcode == null) || ((zipcode.length() != 6)))
		{
			Toast.makeText(this, "请输入6位数字的邮编", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		address.zipcode = zipcode;
		
		String province = provinceText.getText().toString().trim();
		// A province text still equal to the hint string resource counts as unchosen, the same as
		// an empty one; city and district use their own hints.
		if ((province == null) || ((province.length() <= 0)) || ((province.compareTo(getResources().getString(R.string.label_province_hint)) == 0)))
		{
			Toast.makeText(this, "您的收货信息填写不完整", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		address.province = province;
		
		String city = cityText.getText().toString().trim();
		if ((city == null) || ((city.length() <= 0)) || ((city.compareTo(getResources().getString(R.string.label_city_hint)) == 0)))
		{
			Toast.makeText(this, "您的收货信息填写不完整", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		address.city = city;
		
		String district = districtText.getText().toString().trim();
		if ((district == null) || ((district.length() <= 0)) || ((district.compareTo(getResources().getString(R.string.label_district_hint)) == 0)))
		{
			Toast.makeText(this, "您的收货信息填写不完整", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		address.district = district;
		
		String street = streetEdit.getText().toString().trim();
		// Street only has to be non-empty after trim.
		if ((street == null) || ((street.length() <= 0)))
		{
			Toast.makeText(this, "您的收货信息填写不完整", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		address.street = street;
		
		return true;
	}

	/**
	 * Only non-empty fields overwrite the views, so for a new, blank address the layout's own
	 * text, such as the region hints, stays in place.
	 */
	private void fillForm()
	{
		if (address == null)
			return;
		
		if ((address.name != null) && (address.name.length() > 0))
			nameEdit.setText(address.name);
		if ((address.mobile != null) && (address.mobile.length() > 0))
			mobileEdit.setText(address.mobile);
		if ((address.zipcode != null) && (address.zipcode.length() > 0))
			zipcodeEdit.setText(address.zipcode);
		if ((address.province != null) && (address.province.length() > 0))
			provinceText.setText(address.province);
		if ((address.city != null) && (address.city.length() > 0))
			cityText.setText(address.city);
		if ((address.district != null) && (address.district.length() > 0))
			districtText.setText(address.district);
		if ((address.street != null) && (address.street.length() > 0))
			streetEdit.setText(address.street);
	}
	
	/**
	 * Builds the request from the values validateForm has just stored. A missing or empty id means
	 * a new address: "putadd" is sent, with the region ids looked up from the chosen names in the
	 * id Bundles. An existing id sends "updateadd" with address_id, the default flag and the
	 * region ids already stored on address. type and userid are set only when a session user
	 * exists, but the request is sent either way.
	 */
	private void saveAddress()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", address.name);
		params.put("mobile", address.mobile);
		params.put("zipcode", address.zipcode);
		params.put("street", address.street);
		
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null)
		{
			params.put("userid", userInfo.userId);
			if ((address.id == null) || ((address.id.length() <= 0)))
			{
				params.put("type", "putadd");
				// Bundle.getString returns null for a name that was never put into provinceIds.
				address.provinceId = provinceIds.getString(address.province);
				address.cityId = cityIds.getString(address.city);
				address.districtId = districtIds.getString(address.district);
				params.put("province_id", address.provinceId);
				params.put("city_id", address.cityId);
				params.put("district_id", address.districtId);
			}
			else
			{
				params.put("type", "updateadd");
				params.put("address_id", address.id);
				params.put("default", address.defaultFlag);
				params.put("province_id", address.provinceId);
				params.put("city_id", address.cityId);
				params.put("district_id", address.districtId);
			}
		}
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), ApiUrls.addressUrl, params, new AddressSaveCallback(this));
	}

	/**
	 * Requests the province list; userid is added only when a session user exists, and
	 * ProvinceCallback receives the response.
	 */
	private void loadProvinces()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "getprovince");
		
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null)
			params.put("userid", userInfo.userId);
		
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), ApiUrls.addressUrl, params, new ProvinceCallback(this));
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.address_edit_back:
			finish();
			break;
		case R.id.button_save:
			if (validateForm())
				saveAddress();
			break;
		case R.id.text_province:
			// Every tap requests the list again until provinceNames has entries; after that,
			// provinceDialog is shown.
			if ((provinceNames == null) || ((provinceNames.length == 0)))
				loadProvinces();
			else
				provinceDialog.show();
			break;
		case R.id.button_clear_name:
			nameEdit.setText("");
			break;
		case R.id.text_city:
			if ((cityNames == null) || ((cityNames.length == 0)))
			{
				// Looks up the province id by the displayed name. When that name is not in
				// provinceIds, for example for an address passed in whose regions were never
				// loaded on this screen, it falls back to the id stored on address.
				String provinceId = provinceIds.getString(provinceText.getText().toString());
				loadCities(TextUtils.isEmpty(provinceId) ? address.provinceId : provinceId);
			}
			else
				cityDialog.show();
			break;
		case R.id.text_district:
			if ((districtNames == null) || ((districtNames.length == 0)))
			{
				// Same fallback for the city: the id comes from cityIds by the displayed name,
				// otherwise from address.cityId.
				String cityId = cityIds.getString(cityText.getText().toString());
				loadDistricts(TextUtils.isEmpty(cityId) ? address.cityId : cityId);
			}
			else
				districtDialog.show();
			break;
		}
	}

	/**
	 * Reads the address under the same extra key that AddressManagerActivity writes. A blank
	 * AddressItem takes its place when none is passed, so later code can write to address without
	 * null checks. initViews has to run before fillForm because fillForm writes into the views
	 * that initViews looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edit);
		
		Intent intent = getIntent();
		if (intent != null)
			address = intent.getParcelableExtra("收货地址");
		
		if (address == null)
			address = new AddressItem();
		
		initViews();
		fillForm();
	}
}
