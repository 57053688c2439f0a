/*
 * Builds the login screen, pre-fills it from stored preferences, checks the entered credentials
 * and sends them to the login endpoint. onCreate builds the error dialog before onCreateView binds
 * the form views, and onClick, wired to the login button, uses both. On a valid submit it saves
 * the username, then saves or removes the password depending on the remember flag or stored
 * preference. It then hides the form behind the progress bar and hands the request to ApiClient
 * with the shared requestCallback. Each listener class is given this fragment.
 */
package com.pelrovex.mobile.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovex.mobile.R;
import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends Fragment implements View.OnClickListener {
	
	View loginForm;
	private EditText usernameField; 
	private EditText passwordField; 
	ProgressBar progressBar;
	AlertDialog errorDialog;
	private CheckBox rememberCheckBox;
	private TextView forgotPasswordView;
	
	/**
	 * 记录是否记住密码
	 */
	boolean rememberPassword = false;
	
	/**
	 * Created once for each fragment instance and reused by every login request that onClick
	 * sends.
	 */
	private ResponseCallback requestCallback = new LoginResponseListener(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Attached here rather than in onCreateView, which runs first and has already bound
		// rememberCheckBox by this point.
		rememberCheckBox.setOnCheckedChangeListener(new RememberPasswordListener(this));
		
	}

	@Override
	public void onClick(View v) {
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		
		// Whitespace-only input counts as empty; an empty username or password shows the same
		// message and returns before anything is saved or sent.
		if( username.trim().equals("") ){
			errorDialog.setMessage("您的登录信息填写不完整");
			errorDialog.show();
			return;
		}
		
		if( password.trim().equals("") ){
			errorDialog.setMessage("您的登录信息填写不完整");
			errorDialog.show();
			return;
		}
		
		// The username is stored on every valid attempt, before the server answers, whether or not
		// the password is remembered.
		ApiUrls.getEditor(getActivity(), ApiUrls.USER_PREFS).putString("用户名", username).commit();
		// Either the flag set during this session or a stored true value is enough to keep the
		// password.
		boolean remember = rememberPassword
				|| ApiUrls.getPreferences(getActivity()).getBoolean("记住密码", false);
		if( remember ){
			ApiUrls.getEditor(getActivity(), ApiUrls.USER_PREFS).putString("密码", password).commit();
		} else {
			// Otherwise any password stored earlier under this key is removed.
			ApiUrls.getEditor(getActivity(), ApiUrls.USER_PREFS).remove("密码").commit();
		}
		
		// INVISIBLE rather than GONE keeps the form's space in the layout while the progress bar
		// shows.
		loginForm.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		
		// The untrimmed values are sent, so leading or trailing spaces reach the server;
		// requestCallback handles the outcome.
		ApiClient.request(getActivity(), ApiUrls.LOGIN_URL, params, requestCallback);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built once here and reused for every validation message; onClick only changes its
		// message text.
		errorDialog = new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.ic_alert).setTitle("提示").setMessage("提示信息")
				.setPositiveButton("继续", new DialogContinueListener(this)).create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		
		progressBar  = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		
		loginForm = rootView.findViewById(R.id.login_form);
		usernameField = (EditText) rootView.findViewById(R.id.edit_username);
		passwordField = (EditText) rootView.findViewById(R.id.edit_password);
		
		rootView.findViewById(R.id.login_btn).setOnClickListener(this);
		rootView.findViewById(R.id.register_back).setOnClickListener(new LoginBackClickListener(this));
		
		rememberCheckBox = (CheckBox) rootView.findViewById(R.id.remember_checkbox);
		// When the stored remember value is true, both fields are filled from preferences, with
		// empty strings when a key is missing.
		boolean remember = ApiUrls.getPreferences(getActivity()).getBoolean("记住密码", false);
		if( remember == true ){
			usernameField.setText(ApiUrls.getPreferences(getActivity()).getString("用户名", ""));
			passwordField.setText(ApiUrls.getPreferences(getActivity()).getString("密码", ""));
		}
		
		forgotPasswordView = (TextView) rootView.findViewById(R.id.forgot_password);
		forgotPasswordView.setText(Html.fromHtml("<u>忘记密码？</u>"));
		forgotPasswordView.setOnClickListener(new ForgotPasswordListener(this));
		
		// 注册按钮
		rootView.findViewById(R.id.register).setOnClickListener(new OpenRegisterListener(this));
		
		return rootView;
	}
	
}
