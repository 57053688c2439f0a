/*
 * Lets the signed-in user edit nickname, email and mobile number and sends the change to the
 * server. initViews fills the fields from the stored session user. On save, onClick checks the
 * fields in turn, stops at the first failure with a message in the shared alert dialog, and
 * otherwise posts an updateuserinfo request whose response goes to UserInfoCallback. saveUserInfo
 * copies the field text into the stored user as it stands when it runs.
 */
package com.pelrovex.mobile;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.mobile.datamodel.UserInfo;
import com.pelrovex.mobile.util.ResponseCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重设用户信息
 *
 */
public class ResetUserInfoActivity extends BaseActivity implements View.OnClickListener {
	private EditText nickEdit, emailEdit, mobileEdit;
	ProgressBar progressBar;
	private TextView saveButton,cancelButton;

	/**
	 * Built once when the activity is created and reused for every save request.
	 */
	private ResponseCallback updateCallback = new UserInfoCallback(ResetUserInfoActivity.this);
	
	private AlertDialog alertDialog;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetuserinfo);
		
		initViews();
		// One dialog serves all validation errors; each check replaces its message before showing
		// it.
		alertDialog = new AlertDialog.Builder(ResetUserInfoActivity.this)
	            .setIcon(R.drawable.alert_dialog_icon)
	            .setTitle("提示")
	            .setMessage("提示信息")
	            .setPositiveButton("继续", new ConfirmListener(
	            		ResetUserInfoActivity.this))
	            .create();
	}
	
	private void initViews(){
		// 加载用户信息
		UserInfo user = SessionManager.getUser(getApplicationContext());
		nickEdit = (EditText) findViewById(R.id.nick);
		emailEdit = (EditText) findViewById(R.id.email);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		if (user != null) {
			nickEdit.setText(user.nick);
			emailEdit.setText(user.email);
			mobileEdit.setText(user.mobile);
		}
		saveButton = (TextView) findViewById(R.id.save);	//保存按钮
		cancelButton = (TextView) findViewById(R.id.back);	//取消按钮
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.loadingbar);
	}


	
	@Override
	public void onClick(View v) {
		if(v == saveButton) {
			String nick = nickEdit.getText().toString();
			String mobile = mobileEdit.getText().toString();
			String email = emailEdit.getText().toString();
			
			if(nick.trim().equals("")){
				alertDialog.setMessage("用户昵称不能为空");
				alertDialog.show();
				return;
			}
			// Length is counted after trimming, so "  ab  " counts as 2; names of sixteen or more
			// characters are refused.
			if(nick.trim().length()<1 || nick.trim().length()>15){
				alertDialog.setMessage("用户昵称长度不是在1-15");
				alertDialog.show();
				return;
			}
			
			// The mobile number is only checked for being non-blank.
			if(mobile.trim().equals("")){
				alertDialog.setMessage("手机号不能为空");
				alertDialog.show();
				return;
			}
			Pattern r1 = Pattern.compile("[\\w|\\d]+@(\\w+\\.)+[a-z]{2,3}");
			Matcher m1 = r1.matcher(email);
			boolean result = m1.matches();
			
			if(!result) {
				alertDialog.setMessage("邮箱格式不合法");
				alertDialog.show();
				return;
			}
			
			progressBar.setVisibility(View.VISIBLE);
			
			Map<String, String> params = new HashMap<String, String>();
			UserInfo user = SessionManager.getUser(getApplicationContext());
			params.put("nick",nick);
			params.put("mobile",mobile);
			params.put("email",email);
			
			params.put("action", "updateuserinfo");

			if(user != null) {
				params.put("uid", user.userId);
			} else {
				// Without a session user, an empty uid is still sent.
				params.put("uid", "");
			}
			
			ApiClient.request(getApplicationContext(),
					ApiUrls.updateUserInfoUrl, params,
					updateCallback);
		} else if(v == cancelButton) {
			finish();
		}
	}

	/**
	 * 保存用户信息
	 */
	final void saveUserInfo() {
		String nick = nickEdit.getText().toString();
		String mobile = mobileEdit.getText().toString();
		String email = emailEdit.getText().toString();
		//更新当前用户信息
		UserInfo user = SessionManager.getUser(getApplicationContext());
		// Nothing is saved when no user is stored.
		if(user != null) {
			user.nick = nick;
			user.mobile = mobile;
			user.email = email;
			SessionManager.saveUser(getApplicationContext(), user);
		}
	}
}
