/*
 * Lists the user's delivery addresses and lets one be picked, added, edited or deleted. onCreate
 * binds the views and requests the list with AddressListCallback. refreshAddressList rebuilds one
 * inflated row per entry in addresses and tags each row with its AddressItem, so the click and
 * delete handlers can recover the item. Outside edit mode a tap returns that address to the caller
 * as a RESULT_OK extra; in edit mode a tap opens AddressEditActivity and a long press asks before
 * deleting. Results from the editor come back through onActivityResult, which appends or replaces
 * an entry depending on the request code.
 */
package com.pelrovex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.mobile.datamodel.AddressItem;
import com.pelrovex.mobile.datamodel.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener
{
	private final Activity activity = this;
	
	private Button backButton = null;
	private Button editToggleButton = null;
	
	private LinearLayout addressList = null;
	private Button addButton = null;
	
	/**
	 * Rows are built from this list in order. Deleting and replacing compare entries by reference,
	 * so rows must be tagged with these same objects.
	 */
	ArrayList<AddressItem> addresses = new ArrayList<AddressItem>();
	/**
	 * Set by editAddress so that onActivityResult can remove the old entry before adding the
	 * edited one.
	 */
	private AddressItem editingItem = null;
	private Boolean editMode = false;
	AlertDialog deleteDialog = null;
	ProgressBar progressBar;
	
	// 0 when editing an existing address, 1 when adding a new one
	private int requestCode = 1;
	
	private void initViews()
	{
		backButton = (Button) findViewById(R.id.address_manager_back);
		backButton.setOnClickListener(this);
		editToggleButton = (Button) findViewById(R.id.button_edit_toggle);
		editToggleButton.setOnClickListener(this);
		
		addressList = (LinearLayout) findViewById(R.id.address_list);
		addButton = (Button) findViewById(R.id.button_create);
		addButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.address_manager_progress);
	}

	/**
	 * Remembers the item and starts the editor with request code 0, passing the address under the
	 * shared extra key.
	 */
	private void editAddress(AddressItem addressItem)
	{
		editingItem = addressItem;
		requestCode = 0;
		
		Intent intent = new Intent();
		intent.putExtra("收货地址", addressItem);
		intent.setClass(this, AddressEditActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Sends "deleteadd" with the address id and its default flag; type and userid are set only
	 * when a session user exists. DeleteCallback receives the response.
	 */
	private void deleteAddressOnServer(AddressItem address)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("address_id", address.id);
		params.put("default", address.defaultFlag);
		
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null)
		{
			params.put("userid", userInfo.userId);
			params.put("type", "deleteadd");
		}
		
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), ApiUrls.addressUrl, params, new DeleteCallback(this));
	}
	
	/**
	 * Flips edit mode only when there is at least one address, then relabels the existing rows in
	 * place instead of rebuilding them. In edit mode every row gets the same label; otherwise rows
	 * are numbered from 1, so the third child is labelled with 3. A default address gets the
	 * suffix in both modes. The add button is hidden and the tips are shown only while editing.
	 */
	final void toggleEditMode()
	{
		if (addresses.size() > 0)
		{
			editMode = !editMode;
			addButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
			editToggleButton.setText(editMode ? "保存" : "编辑");
			for (int i = 0; i < addressList.getChildCount(); i++)
			{
				LinearLayout addressView = (LinearLayout)addressList.getChildAt(i);
				AddressItem addressItem = (AddressItem)addressView.getTag();
				if (addressView != null)
				{
					TextView labelText = (TextView) addressView.findViewById(R.id.label_text);
					
					String str = editMode ? "我的收货信息" : String.format("地址%d", i + 1);
					
					// defaultFlag must be non-null here; "1" marks the default address.
					if (addressItem.defaultFlag.equals("1"))
						str += "(默认)";
					labelText.setText(str);
				}
			}
			
			findViewById(R.id.tips).setVisibility(editMode ? View.VISIBLE : View.GONE);
		}
		else
		{
			Toast.makeText(activity, "还没有收货地址！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void addAddress()
	{
		requestCode = 1;
		
		Intent intent = new Intent();
		intent.setClass(this, AddressEditActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Discards every row and inflates one per address, so numbering follows the order of
	 * addresses. An edited address moves to the end because onActivityResult adds it again. The
	 * empty-list button is shown only when there are no addresses.
	 */
	final void refreshAddressList()
	{
		addressList.removeAllViewsInLayout();
		if (addresses.size() > 0)
			findViewById(R.id.button_empty_address).setVisibility(View.GONE);
		else
			findViewById(R.id.button_empty_address).setVisibility(View.VISIBLE);
		
		for (int i = 0; i < addresses.size(); i++)
		{
			AddressItem addressItem = addresses.get(i);
			LinearLayout addressLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.address_list_item, null, false);
			
			TextView labelText = (TextView)addressLayout.findViewById(R.id.label_text);
			
			String str = editMode ? "我的收货信息" : String.format("地址%d", i + 1);
			
			if (addressItem.defaultFlag.equals("1"))
				str += "(默认)";
			labelText.setText(str);
			
			// The default address is shown in red
			boolean isDefault = addressItem.defaultFlag.equals("1");
			labelText.setTextColor(Color.rgb(isDefault ? 255 : 0, 0, 0));
			
			((TextView)addressLayout.findViewById(R.id.deliver_text)).setTextColor(Color.rgb(isDefault ? 255 : 0, 0, 0));
			
			TextView nameText = (TextView)addressLayout.findViewById(R.id.name_text);
			nameText.setText(addressItem.name);
			nameText.setTextColor(Color.rgb(isDefault ? 255 : 0, 0, 0));
			
			TextView phoneText = (TextView)addressLayout.findViewById(R.id.phone_text);
			phoneText.setText(addressItem.mobile);
			phoneText.setTextColor(Color.rgb(isDefault ? 255 : 0, 0, 0));
			
			TextView addressText = (TextView)addressLayout.findViewById(R.id.address_text);
			addressText.setText(addressItem.province + " " + addressItem.city + " " + addressItem.district + " " + addressItem.street);
			addressText.setTextColor(Color.rgb(isDefault ? 255 : 0, 0, 0));
			
			// Rows get 5 px above and below.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 5, 0, 5);
			
			addressList.addView(addressLayout, layoutParams);
			// The tag links the row to its AddressItem for onClick, onLongClick and
			// deleteAddressItem.
			addressLayout.setTag(addressItem);
			addressLayout.setOnLongClickListener(this);
			addressLayout.setOnClickListener(this);
		}
	}
	
	/**
	 * Requests the user's addresses. type and userid are set only when a session user exists, and
	 * AddressListCallback receives the response.
	 */
	private void loadAddresses()
	{
		Map<String, String> params = new HashMap<String, String>();
		
		UserInfo userInfo = SessionManager.getUser(this);
		if (userInfo != null)
		{
			params.put("userid", userInfo.userId);
			params.put("type", "getadd");
		}
		
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.request(getApplicationContext(), ApiUrls.addressUrl, params, new AddressListCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_manager);
		
		initViews();
		loadAddresses();
	}
	
	/**
	 * Hands the row view to DeleteConfirmListener so that confirming can act on that row; the
	 * dialog is also kept in deleteDialog.
	 */
	public void createDeleteDialog(final View addressView)
	{
		deleteDialog = new AlertDialog.Builder(this).setTitle("是否确认删除该条地址？").setIcon(R.drawable.ic_dialog_alert).setPositiveButton("确定", new DeleteConfirmListener(this, addressView)).setNegativeButton("取消", new CancelListener(this)).create();
		deleteDialog.show();
	}
	
	/**
	 * Finds the tagged item by reference, asks the server to delete it and removes it locally
	 * without waiting for the response. The row leaves the layout even if no item matched. When
	 * the last address is removed, edit mode ends and the add button, toggle label, tips and
	 * empty-list button are reset.
	 */
	public void deleteAddressItem(View addressView)
	{
		AddressItem addressItem = (AddressItem) addressView.getTag();
		for (int i = 0; i < addresses.size(); i++)
		{
			AddressItem currentItem = addresses.get(i);
			if (currentItem == addressItem)
			{
				deleteAddressOnServer(currentItem);
				addresses.remove(currentItem);
				break;
			}
		}
		
		addressList.removeView(addressView);
		if (addresses.size() == 0)
		{
			editMode = false;
			addButton.setVisibility(View.VISIBLE);
			editToggleButton.setText("编辑");
			findViewById(R.id.tips).setVisibility(View.GONE);
			if (addresses.size() > 0)
				findViewById(R.id.button_empty_address).setVisibility(View.GONE);
			else
				findViewById(R.id.button_empty_address).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The requestCode parameter hides the field and is the code the editor was started with: 1
	 * appends the returned address, 0 replaces editingItem with it. Any other result code, or a
	 * missing extra, leaves the list unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch (resultCode)
		{
		case RESULT_OK:
			if (intent != null)
			{
				AddressItem address = intent.getParcelableExtra("收货地址");
				if (address != null)
				{
					if (requestCode == 1)
					{
						addresses.add(address);
						refreshAddressList();
					}
					else if (requestCode == 0)
					{
						addresses.remove(editingItem);
						addresses.add(address);
						refreshAddressList();
					}
				}
			}
			break;
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.address_manager_back:
			finish();
			break;
		case R.id.button_edit_toggle:
			toggleEditMode();
			break;
		case R.id.button_create:
			addAddress();
			break;
		default:
			// Any other view is treated as an address row, and its tag decides whether anything
			// happens.
			AddressItem addressItem = (AddressItem)view.getTag();
			if (addressItem != null)
			{
				if (editMode)
				{
					editAddress(addressItem);
					// DelayRunnable is posted on the list to run one second after the editor
					// starts.
					addressList.postDelayed(new DelayRunnable(this), 1000L);
				}
				else
				{
					Intent intent = new Intent();
					if (addressItem != null)
					{
						intent.putExtra("收货地址", addressItem);
						// Returns the chosen address to the caller under the shared extra key and
						// closes this screen.
						activity.setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
			break;
		}
	}
	
	@Override
	public boolean onLongClick(View view)
	{
		// The long press is consumed only in edit mode; in any other mode it returns false, so the
		// event is not consumed.
		if (editMode)
		{
			createDeleteDialog(view);
			return true;
		}
		else
			return false;
	}
}
