/*
 * Walks the user through a three-step password reset and swaps in a fresh copy of one layout for
 * each step: step 0 asks for the mobile number, step 1 for the SMS code and step 2 for the new
 * password. createStepView records the step, inflates the layout and, in a task posted to the new
 * view, binds the fields and both buttons. The buttons read the step field when clicked. At step 0
 * a click calls sendSmsCode, and a true response moves to step 1. At step 1 the next button keeps
 * the code locally and moves to step 2. At step 2 submit calls resetPassword, which sends number,
 * code and password and finishes on a true response.
 */
package com.pelrovex.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ResponseCallback;
import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class GetPasswordActivity extends BaseActivity {

	View contentView;
	TextView titleText;
	EditText inputField;
	ProgressBar progressBar;
	final Activity activity = this;
	private int step = 0;
	Button submitButton;
	Button nextButton;
	String[] hints = {"请输入您注册时使用的手机号", "请输入您手机收到短信里的验证码", "请输入您的新密码"}; 
	
	private View createStepView(final int step)
	{
		// The step field is set at once, so the listeners bound for the new view see the step it
		// shows.
		this.step = step;
		final View view = getLayoutInflater().inflate(R.layout.activity_password, null);
		// the step's views are bound once the layout has been attached
		view.post(new Runnable() {

			@Override
			public void run() {
				contentView = view.findViewById(R.id.content_pannel);
				titleText = (TextView) view.findViewById(R.id.title);
				// The hints are indexed by step, so step must be 0, 1 or 2.
				titleText.setText(hints[step]);
				inputField = (EditText) view.findViewById(R.id.input_field);
				if(step == 2)
				{
					// Step 2 clears the hint, while step 1 shows the number entered at step 0 as
					// the hint.
					inputField.setHint("");
				}
				if(step == 1)
				{
					inputField.setHint(registeredMobile);
				}
				progressBar = (ProgressBar) view.findViewById(R.id.password_progress);
				submitButton = (Button) view.findViewById(R.id.submit_button);
				submitButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(GetPasswordActivity.this.step == 0)
						{
							String userMobile = inputField.getText().toString();
							// The number is kept before the request, so the step-1 hint and
							// resetPassword can use it.
							registeredMobile = userMobile;
							sendSmsCode(userMobile);
						} else if (GetPasswordActivity.this.step == 2) {
							String text = inputField.getText().toString();
							if(text.length() == 0)
							{
								Toast.makeText(getApplicationContext(), "密码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
								return;
							}
							resetPassword(text);
						}
					}
					
				});
				nextButton = (Button) view.findViewById(R.id.next_or_submit);
				nextButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {		
						if(GetPasswordActivity.this.step == 0)
						{
							String userMobile = inputField.getText().toString();
							registeredMobile = userMobile;
							sendSmsCode(userMobile);
						} else if (GetPasswordActivity.this.step == 1) {
							smsCode = inputField.getText().toString();
							if(smsCode.length() == 0)
							{
								Toast.makeText(getApplicationContext(), "验证码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
								return;
							}
							// The code is not checked here; it is only required to be non-empty
							// and is then sent with the new password in resetPassword.
							setContentView(createStepView(2));
							return;
						}
					}
					
				});
			}
			
		});
		
		return view;
	}
	
	String phoneNumber = ""; 
	public void sendSmsCode(final String number)
	{
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "sendSms");
		params.put("mobile", number);
		// Uses the progress bar and content panel bound by the current step view's posted task, so
		// it must only run after that task has run.
		progressBar.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		ApiClient.request(getApplicationContext(), ApiUrls.passwordUrl, params, new ResponseCallback(){

			@Override
			public void onResponse(Object obj, int page) {
				progressBar.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				// A false result or a non-Boolean result restores the current step's content
				// without moving on.
				if(obj != null && obj instanceof Boolean)
				{
					boolean success = ((Boolean) obj).booleanValue();
					if(success)
					{
						phoneNumber = number;
						// Setting a new step view rebinds every view field through that view's
						// posted task.
						setContentView(createStepView(1));
					}
				}
			}
			
		});
		
	}
	String registeredMobile = "";
	String smsCode = "";
	public void resetPassword(String password)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "modifypwd");
		// Sends the number from step 0 and the code from step 1 together with the new password.
		params.put("mobile", registeredMobile);
		params.put("code", smsCode);
		params.put("password", password);
		progressBar.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		ApiClient.request(getApplicationContext(), ApiUrls.passwordUrl, params, new ResponseCallback(){

			@Override
			public void onResponse(Object obj, int page) {
				progressBar.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				if(obj != null && obj instanceof Boolean)
				{
					boolean success = ((Boolean) obj).booleanValue();
					if(success)
					{
						finish();
					}
				}
			}
			
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createStepView(0));
	}

}
