/*
 * Builds the registration screen, checks the entered account details in a fixed order and sends
 * them to the register endpoint. onCreate builds the error dialog that onClick reuses for each
 * rejection, and onCreateView binds the fields and wires the completion button to onClick. Checks
 * run username, password, confirmation, email, then mobile. The first one that fails sets the
 * dialog message, shows it and returns, so one tap shows at most one message. When all pass, the
 * form is hidden behind the progress bar and the four values go to ApiClient with the shared
 * requestCallback.
 */
package com.pelrovex.mobile.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.pelrovex.mobile.R;
import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.ResponseCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends Fragment implements View.OnClickListener {

	private EditText usernameField; 
	private EditText passwordField; 
	private EditText confirmPasswordField; 
	private EditText emailField;
	private EditText mobileField;
	ProgressBar progressBar;
	View registerForm;
	AlertDialog errorDialog;
	
	private ResponseCallback requestCallback = new RegisterResponseListener(this);
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		String confirmPassword = confirmPasswordField.getText().toString();
		String mobile = mobileField.getText().toString();
		String email = emailField.getText().toString();
		
		if( username.trim().equals("") ){
			errorDialog.setMessage("您的注册信息填写不完整");
			errorDialog.show();
			return;
		}
		
		// Length limits apply to the trimmed username, 2 to 16 characters inclusive, so "a" is
		// rejected and a 16-character name passes.
		if( username.trim().length() < 2 || username.trim().length() > 16 ){
			errorDialog.setMessage("请输入2-16个字符之间的昵称");
			errorDialog.show();
			return;
		}
		
		if( password.trim().equals("") ){
			errorDialog.setMessage("您的注册信息填写不完整");
			errorDialog.show();
			return;
		}
		
		// Password length is also counted after trimming, 6 to 14 inclusive, but the confirmation
		// check below compares the raw strings, so "abc123 " and "abc123" do not match.
		if( password.trim().length() < 6 || password.trim().length() > 14 ){
			errorDialog.setMessage("请输入6-14个字符之间的密码");
			errorDialog.show();
			return;
		}
		
		if( !password.equals(confirmPassword) ){
			errorDialog.setMessage("两次输入的密码不一致");
			errorDialog.show();
			return;
		}
		
		if( email.trim().equals("") ){
			errorDialog.setMessage("您的注册信息填写不完整");
			errorDialog.show();
			return;
		}
		
		if( email.trim().equals("") ){
			errorDialog.setMessage("您的注册信息填写不完整");
			errorDialog.show();
			return;
		}
		
		Pattern pattern = Pattern.compile("[\\w|\\d]+@(\\w+\\.)+[a-z]{2,3}");
		Matcher matcher = pattern.matcher(email);
		if( !matcher.matches() ){
			errorDialog.setMessage("邮箱格式不合法");
			errorDialog.show();
			return;
		}
		
		if( mobile.trim().equals("") ){
			errorDialog.setMessage("您的注册信息填写不完整");
			errorDialog.show();
			return;
		}
		
		// The only format rule on the mobile number is that its trimmed value starts with 1.
		if( !mobile.trim().startsWith("1") ){
			errorDialog.setMessage("手机号码格式不正确");
			errorDialog.show();
			return;
		}
		
		registerForm.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("mobile", mobile);
		params.put("email", email);
		
		// Raw, untrimmed values are sent, and requestCallback handles the server's answer.
		ApiClient.request(getActivity(), ApiUrls.REGISTER_URL, params, requestCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created once here and reused by every failed check in onClick.
		errorDialog = new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.ic_alert).setTitle("提示").setMessage("提示信息")
				.setPositiveButton("继续", new DialogRegisterListener(this)).create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_register, container, false);
		
		progressBar  = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		usernameField = (EditText) rootView.findViewById(R.id.edit_username);
		passwordField = (EditText) rootView.findViewById(R.id.edit_password);
		confirmPasswordField = (EditText) rootView.findViewById(R.id.edit_confirm_password);
		emailField = (EditText) rootView.findViewById(R.id.edit_registed_email);
		mobileField = (EditText) rootView.findViewById(R.id.edit_mobile);
		
		registerForm = rootView.findViewById(R.id.register_infor_form);
		
		rootView.findViewById(R.id.register_back).setOnClickListener(new RegisterBackClickListener(this));
		
		rootView.findViewById(R.id.register_completed).setOnClickListener(this);
		
		rootView.findViewById(R.id.agreement).setOnClickListener(new AgreementClickListener(this));
		
		return rootView;
	}
	
}
