/*
 * Drives a password reset: the user enters a phone number, asks for a verification code, and then
 * submits the code with a new password entered twice. Phone numbers are checked only when the
 * country code reads "+86". Typing a phone number reveals the password panel, and an area-code
 * picker rewrites the "+code" label. A shared Handler runs a 60-step countdown that disables the
 * code button between requests. onMessage turns server results into toasts and, on a successful
 * reset, marks the password as set and closes the screen.
 */
package com.ny.zw.ny;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.AreaCodePicker;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.net_msg.MPRequestRetrievePassword;
import com.ny.zw.ny.net_msg.MPRequestVerificationCode;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseRetrievePassword;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.App;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

public class RetrievePwdActivity extends BaseActivity {
	/**
	 * Gray is used for the code button when it cannot or should not be used; white marks it
	 * active.
	 */
	private final static int grayColor = Color.parseColor("#888888");
	
	private UCNavigationBar navigationBar = null;
	private TextView getCodeButton = null;	
	private TextView countryCodeText = null;
	private EditText phoneEdit = null;
	private EditText codeEdit = null;
	private TextView clearButton = null;
	
	private EditText passwordEdit = null;
	private EditText confirmPasswordEdit = null;
	private LinearLayout passwordPanel = null;
	
	/**
	 * Created on the thread that builds the activity, so the countdown's posted steps run on that
	 * thread and can touch views.
	 */
	final Handler handler = new Handler();
	
	/**
	 * Leaves silently when the code is empty, and shows a toast for an invalid +86 number, an
	 * empty password or a mismatched confirmation. Only after all checks pass does it build and
	 * queue the request.
	 */
	private void resetPassword() {
		if (codeEdit.getText().toString().isEmpty())
			return;
		
		String phone_number = phoneEdit.getText().toString();		
		// Numbers under any other country code skip validation entirely.
		if ("+86".equals(countryCodeText.getText().toString()))
			if (false == SystemUtils.getInstance().isValidPhone(phone_number)) {
				Toast.makeText(getApplicationContext(), "输入非法的手机号码，请重新输入", Toast.LENGTH_LONG).show();
				return;
			}
		
		if (passwordEdit.getText().toString().isEmpty()) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
			Toast.makeText(getApplicationContext(), "两次输入密码不相同", Toast.LENGTH_SHORT).show();
			return;
		}
		
		MPRequestRetrievePassword tMessage = new MPRequestRetrievePassword();
		
		tMessage.sno = App.getInstance().getDeviceNo();		
		// The first character of the label, the "+", is dropped and joined to the number with a
		// dash, so "+86" and "12345" become "86-12345".
		tMessage.mphone = countryCodeText.getText().toString().substring(1) + "-" + phone_number;
		tMessage.vcode = codeEdit.getText().toString();
		tMessage.pwd = passwordEdit.getText().toString();
		// The plain password is replaced by its MD5 hash before serialization, so only the hash
		// goes into the request.
		tMessage.pwd = SystemUtils.md5(tMessage.pwd);
		
		String messageJson = JsonHelper.toJson(tMessage);		
		RequestManager.getInstance().enqueueGet(activity, "index.html", tMessage.getMsgType(), messageJson);
	}
	
	/**
	 * Restores the state the countdown took away: clickable, white, and the original label.
	 */
	private void resetGetCodeButton() {
		getCodeButton.setClickable(true);
		getCodeButton.setTextColor(Color.parseColor("#ffffff"));
		getCodeButton.setText("获取验证码");
	}
	
	@Override
	public void onMessage(int status, String url, String messageJson) {	
		// A general server-result message (type 1) is matched back to the request through
		// req_msg_type, with separate result codes for type 95 and type 5. Reset replies arrive as
		// type 96, where result 0 means success.
		MPResponseBase baseResponse = JsonHelper.fromJson(messageJson, MPResponseBase.class);	
		if (1 == baseResponse.getMsgType()) {			
			MPResponseServerResult response = JsonHelper.fromJson(messageJson, MPResponseServerResult.class);
			if (95 == response.req_msg_type) {
				if (9 == response.result)
					Toast.makeText(getApplicationContext(), "非法的手机号码", Toast.LENGTH_SHORT).show();
				else if (10 == response.result)
					Toast.makeText(getApplicationContext(), "验证码出错", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();				
			} else if (5 == response.req_msg_type) {
				// For type 5 failures, result codes other than 3 and 53 show no toast.
				if (3 == response.result)
					Toast.makeText(getApplicationContext(), "获取验证码出错,系统错误", Toast.LENGTH_LONG).show();
				else if (53 == response.result)
					Toast.makeText(getApplicationContext(), "获取验证码出错,此手机号频繁操作", Toast.LENGTH_LONG).show();
			}
		} else if (96 == baseResponse.getMsgType()) {
			MPResponseRetrievePassword response = JsonHelper.fromJson(messageJson, MPResponseRetrievePassword.class);
			if (0 == response.result) {
				Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
				// The flag is set in the shared Preferences instance before the screen finishes,
				// so other screens can see it.
				Preferences.getInstance().passwordSet = true;
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd);
		
		navigationBar = findViewById(R.id._retriveve_password_navigation_bar);
		navigationBar.showBackButton();
		navigationBar.setTitle("找回密码");
		navigationBar.setRightText(0, "提交");
		navigationBar.setCallback(new UCNavigationBar.NavigationCallback(){

			@Override
			public void onBackClick() {}

			@Override
			public void onRightClick(int nIndex, String szText) {
				resetPassword();
			}
			
		});
		
		countryCodeText = findViewById(R.id._retriveve_password_no);
		ImageView selectButton = findViewById(R.id._retriveve_password_bt_select_count_and_area);
		selectButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AreaCodePicker mAreaCodePicker = new AreaCodePicker(activity, activity);
				mAreaCodePicker.setListener(new AreaCodePicker.AreaListener(){
					@Override
					public void onSelect(int code) {
						countryCodeText.setText("+" + code);
					}				
				});
				
				mAreaCodePicker.show2(v);
			}
		});
		
		clearButton = findViewById(R.id._retriveve_password_bt_clear);
		clearButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the phone watcher, which hides the panel again; the
				// explicit hide here does the same thing.
				phoneEdit.setText("");
				passwordPanel.setVisibility(View.INVISIBLE);
			}
			
		});
		
		phoneEdit = findViewById(R.id._retriveve_password_mphone);
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field hides the password panel and the clear button and grays the code
				// button. This is why the panel stays out of view until a number is typed.
				if (phoneEdit.getText().toString().isEmpty()) {
					passwordPanel.setVisibility(View.INVISIBLE);
					clearButton.setVisibility(View.INVISIBLE);
					getCodeButton.setTextColor(grayColor);
					return;
				}				
				
				passwordPanel.setVisibility(View.VISIBLE);
				clearButton.setVisibility(View.VISIBLE);
				
				String phone_number = phoneEdit.getText().toString();
				String phone_county = countryCodeText.getText().toString();
				
				// For non-+86 codes the button color is left as it was, since no validation rule
				// applies.
				if (!"+86".equals(countryCodeText.getText().toString()))
					return;
				
				if (SystemUtils.getInstance().isValidPhone(phone_number))					
					getCodeButton.setTextColor(Color.parseColor("#ffffff"));
				else
					getCodeButton.setTextColor(grayColor);
			}
			
		});
				
		codeEdit = findViewById(R.id._retriveve_password_vc);
		getCodeButton = findViewById(R.id._retriveve_password_bt_get_vc);
		getCodeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String phone_number = phoneEdit.getText().toString();		
				if ("+86".equals(countryCodeText.getText().toString()))
					if (false == SystemUtils.getInstance().isValidPhone(phone_number)) {
						Toast.makeText(getApplicationContext(), "输入非法的手机号码，请重新输入", Toast.LENGTH_LONG).show();
						return;
					}
				
				MPRequestVerificationCode tMessage = new MPRequestVerificationCode();
				// The verification request carries the bare number without the country code,
				// unlike the reset request, which prefixes it.
				tMessage.mphone = phone_number;
				tMessage.type = 2;
				
				String messageJson = JsonHelper.toJson(tMessage);
				RequestManager.getInstance().enqueueGet(activity, "index.html", tMessage.getMsgType(), messageJson);
				// The button is disabled right away, before any reply, so repeated taps cannot
				// queue more code requests while the countdown runs.
				getCodeButton.setClickable(false);
				getCodeButton.setTextColor(grayColor);
				
				// Countdown before a new code may be requested
				new Runnable() {
					// Each run first decrements and then shows the value, so the first call, made
					// at once, shows "59s".
					private int seconds = 60;
				 
				    public void run() {
				    	seconds--;
				    	getCodeButton.setText(seconds + "s");				    	
				    	// The next step is posted before the zero check, so the step that reaches
				    	// 0 must remove its own repeat. Without that call the countdown would go
				    	// on past zero into negative numbers.
				    	handler.postDelayed(this, 1000);
				          
				       	// Zero is reached on the 60th call, about 59 seconds after the tap, and
				       	// the button is then restored by resetGetCodeButton.
				       	if (0 == seconds) {
				       	    handler.removeCallbacks(this);
				       	    
				       	    resetGetCodeButton();
				       	}
				    }
				}.run();
			}
		});
		
		passwordPanel = findViewById(R.id._retriveve_password_pwd_panel);
		passwordEdit = findViewById(R.id._retriveve_password_password);
		confirmPasswordEdit = findViewById(R.id._retriveve_password_password2);
	}
}
