/*
 * Password login screen: it checks the agreement box, the password and (for +86 only) the phone
 * number, then sends a login request through RequestManager. The request carries the phone as
 * "code-phone", the device number and the MD5 of the password. The server's reply comes back
 * asynchronously through onMessage, which parses the message type and either shows an error toast
 * or stores the user id and leaves. When the screen is started with the go-back extra, a
 * successful login also finishes whatever activity was left in the static previousActivity before
 * this screen was opened. All view fields are assigned in onCreate before any listener that reads
 * them can fire.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.AreaCodePicker;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestLoginByPwd;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseLogin;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.App;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

public class LoginByPwdActivity extends BaseActivity {
	/**
	 * LoginByVCActivity sets this just before starting this screen with the go-back extra. It is
	 * static, so it keeps that activity referenced until the success path below finishes it and
	 * sets it back to null.
	 */
	public static BaseActivity previousActivity = null;

	private UCNavigationBar navigationBar = null;
	private TextView countryCodeText = null;
	private EditText phoneEdit = null;
	private EditText passwordEdit = null;
	private CheckBox protocolCheckBox = null;

	@Override
	public void onMessage(int pid, String path, String message) {
		// The message is parsed twice: first as the base type only to read getMsgType, then again
		// as the concrete response class chosen by that type.
		MPResponseBase r = JsonHelper.fromJson(message,
				MPResponseBase.class);
		if (1 == r.getMsgType()) {
			MPResponseServerResult message2 = JsonHelper
					.fromJson(message, MPResponseServerResult.class);
			// Only req_msg_type 7 produces feedback here, and only for result 9. Cases 5 and 6
			// fall into the default branch and are ignored on this screen.
			switch (message2.req_msg_type) {
			case 7:
				switch (message2.result) {
				case 9:
					Toast.makeText(getApplicationContext(),
							"登录错误,非法的手机号码", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
				break;
			case 5:
			case 6:
			default:
				break;
			}
		} else if (8 == r.getMsgType()) {
			MPResponseLogin message2 = JsonHelper.fromJson(
					message, MPResponseLogin.class);
			// The specific failure codes are checked before the id. A non-zero id with any other
			// result counts as success, and an id of 0 falls through to the generic failure toast.
			if (37 == message2.result) {
				Toast.makeText(getApplicationContext(), "此帐号已进黑名单",
						Toast.LENGTH_LONG).show();
			} else if (38 == message2.result) {
				Toast.makeText(getApplicationContext(), "此帐户已禁用",
						Toast.LENGTH_LONG).show();
			} else if (15 == message2.result) {
				Toast.makeText(getApplicationContext(), "登陆失败，手机或密码错误",
						Toast.LENGTH_LONG).show();
			} else if (39 == message2.result) {
				Toast.makeText(getApplicationContext(), "登陆失败，密码错误",
						Toast.LENGTH_LONG).show();
			} else if (message2.id != 0) {
				Preferences.getInstance().setLastTime(1L);
				Preferences.getInstance().userId = message2.id;

				// pendingCrop is only set true in onCreate when the go-back extra is 1. It is
				// cleared here so a later message cannot repeat this branch.
				if (pendingCrop) {
					pendingCrop = false;

					if (null != previousActivity) {
						// The earlier login screen is finished and the reference dropped before
						// simulateBackPress runs, so the static field does not keep a finished
						// activity alive.
						previousActivity.finish();
						previousActivity = null;
					}

					simulateBackPress();
				} else {
					// Without the go-back flag, the success path opens MeActivity and finishes
					// this screen.
					Intent i = new Intent(activity, MeActivity.class);
					activity.startActivity(i);
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), "登陆失败，手机或密码错误",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调用父类方法
		super.onCreate(savedInstanceState);

		// 绑定界面，访问控件
		setContentView(R.layout.activity_login_by_pwd);

		Intent intent = getIntent();
		// getIntExtra defaults to 0, so an intent without the extra leaves pendingCrop as
		// BaseActivity initialised it.
		if (1 == intent.getIntExtra(UiUtil.activeGobackKey, 0)) {
			pendingCrop = true;
		}

		navigationBar = findViewById(R.id._login_by_pwd_navigation_bar);
		navigationBar.showBackButton();

		countryCodeText = findViewById(R.id._login_by_pwd_no);
		// 选择国家和地区
		{
			final ImageView b = findViewById(R.id._login_by_pwd_bt_select_count_and_area);
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AreaCodePicker acp = new AreaCodePicker(
							activity, activity);
					acp.setListener(new AreaCodePicker.AreaListener() {
						@Override
						public void onSelect(int areaCode) {
							// The picker's code is shown with a leading "+", for example 86
							// becomes "+86". This is the exact string the submit check compares
							// against.
							countryCodeText.setText("+" + areaCode);
						}
					});
					acp.show2(v);
				}
			});
		} // 选择国家和地区 end

		final TextView clearButton = findViewById(R.id._login_by_pwd_bt_clear);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
			}
		});

		phoneEdit = findViewById(R.id._login_by_pwd_mphone);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is hidden whenever the phone field is empty and shown as soon
				// as it holds any text.
				if (phoneEdit.getText().toString().isEmpty()) {
					clearButton.setVisibility(View.INVISIBLE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});

		passwordEdit = findViewById(R.id._login_by_pwd_password);

		final TextView submitButton = findViewById(R.id._login_by_pwd_bt_submit);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unchecked agreement box makes the submit button do nothing, with no toast.
				if (!protocolCheckBox.isChecked()) {
					return;
				}

				if (passwordEdit.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				String phone = phoneEdit.getText().toString();
				// Phone validation runs only for +86; numbers under any other country code are
				// sent unchecked.
				if ("+86".equals(countryCodeText.getText().toString())) {
					if (!SystemUtils.getInstance().isValidPhone(phone)) {
						Toast.makeText(getApplicationContext(),
								"输入非法的手机号码，请重新输入", Toast.LENGTH_LONG)
								.show();
						return;
					}
				}

				final MPRequestLoginByPwd r = new MPRequestLoginByPwd();
				// substring(1) drops the leading "+" written by the picker. For example, "+86" and
				// "13800000000" give "86-13800000000".
				r.mphone = countryCodeText.getText().toString().substring(1)
						+ "-" + phone;
				r.sno = App.getInstance().getDeviceNo();
				r.pwd = passwordEdit.getText().toString();
				// The password field is overwritten with its MD5 digest before serialisation, so
				// the JSON carries only the digest.
				r.pwd = SystemUtils.md5(r.pwd);

				String json = JsonHelper.toJson(r);
				// The result arrives later through onMessage; getMsgType identifies the request
				// kind to RequestManager.
				RequestManager.getInstance().enqueueGet(activity,
						"index.html", r.getMsgType(), json);
			}
		});

		// 用户协议
		protocolCheckBox = findViewById(R.id._login_by_pwd_select);
		final TextView pb = findViewById(R.id._login_by_pwd_bt_user_protocol);
		// Opens TextShowActivity with the button's own label as title and the raw user-protocol
		// resource as the text to display.
		pb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(activity,
						TextShowActivity.class);
				intent.putExtra(UiUtil.titleKey, pb.getText().toString());
				intent.putExtra(UiUtil.txtRidKey, R.raw.user_protocol);
				activity.startActivity(intent);
			}
		});

		// 隐私策略
		final TextView pp = findViewById(R.id._login_by_pwd_bt_privacy_policy);
		// Same as the user-protocol button, but shows the raw privacy-policy resource.
		pp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(activity,
						TextShowActivity.class);
				intent.putExtra(UiUtil.titleKey, pp.getText().toString());
				intent.putExtra(UiUtil.txtRidKey, R.raw.privacy_policy);
				activity.startActivity(intent);
			}
		});

		// 帮助
		final TextView helpButton = findViewById(R.id._login_by_pwd_bt_help);
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HelpActivity.class);

				// The help screen is opened in modeOne with a fixed title.
				intent.putExtra(UiUtil.idKey, UiUtil.modeOne);
				intent.putExtra(UiUtil.titleKey, "用户登录");

				activity.startActivity(intent);
			}
		});

		// 忘记密码
		final TextView lp = findViewById(R.id._login_by_pwd_retrieve_password);
		lp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forgot-password opens RetrievePwdActivity and leaves this screen on the back
				// stack.
				Intent intent = new Intent(activity, RetrievePwdActivity.class);
				activity.startActivity(intent);
			}
		});
	} // onCreate end
}
