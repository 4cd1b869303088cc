/*
 * Runs a phone-number login screen that uses an SMS verification code. onCreate wires the views:
 * the phone field's watcher and the get-code button share one Handler and countdownRunnable, so
 * that editing or clearing the number stops a running countdown. The get-code and submit taps send
 * JSON GET requests through RequestManager, and the replies come back in onMessage, which shows
 * error toasts or stores the user id on success. The pendingCrop flag is set from the launching
 * Intent and decides whether a successful login returns to the caller or opens MeActivity.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.AreaCodePicker;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestLoginByVC;
import com.ny.zw.ny.net_msg.MPRequestVerificationCode;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseLogin;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.App;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

public class LoginByVCActivity extends BaseActivity {
	private UCNavigationBar navigationBar = null;
	private TextView getVcButton = null;
	private TextView countryCodeText = null;
	private EditText phoneEdit = null;
	private EditText vcEdit = null; // verification code
	private TextView clearButton = null;
	private LinearLayout layoutClear = null;
	private LinearLayout layoutHint = null;
	private CheckBox protocolCheckBox = null;
	private TextView submitButton = null;
	/**
	 * Runs the per-second countdown on the thread that created the activity, so countdownRunnable
	 * can update getVcButton directly.
	 */
	final Handler handler = new Handler();
	/**
	 * Holds the most recent countdown so the clear button and the phone watcher can cancel it; it
	 * stays null until the first get-code tap.
	 */
	private Runnable countdownRunnable = null;

	/**
	 * Undoes what the get-code tap does: it makes the button clickable again, restores white text
	 * and puts back the original label in place of the seconds count.
	 */
	private void resetGetCodeButton() {
		getVcButton.setClickable(true);
		getVcButton.setTextColor(Color.parseColor("#ffffff"));
		getVcButton.setText("获取验证码");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调用父类方法
		super.onCreate(savedInstanceState);

		// 绑定界面，访问控件
		setContentView(R.layout.activity_login_by_vc);

		Intent intent = getIntent();
		// A value of 1 under activeGobackKey means the caller wants control back after login,
		// which onMessage honours through simulateBackPress.
		if (1 == intent.getIntExtra(UiUtil.activeGobackKey, 0)) {
			pendingCrop = true;
		}

		navigationBar = findViewById(R.id._login_by_vc_navigation_bar);

		navigationBar.setLeftToOther(R.drawable.close);
		navigationBar.setRightText(0, "密码登录");
		navigationBar
				.setCallback(new UCNavigationBar.NavigationCallback() {
					@Override
					public void onBackClick() {
						// Closing this screen finishes it and then opens MainActivity rather than
						// just popping back.
						finish();
						activity.startActivity(new Intent(activity,
								MainActivity.class));
					}

					@Override
					public void onRightClick(int code, String txt) {
						Intent intent = new Intent(activity,
								LoginByPwdActivity.class);

						// Passes the return-to-caller request on to the password screen, along
						// with this activity as its previousActivity.
						if (pendingCrop) {
							intent.putExtra(UiUtil.activeGobackKey, 1);
							LoginByPwdActivity.previousActivity = activity;
						}

						activity.startActivity(intent);
					}
				});

		countryCodeText = findViewById(R.id._login_by_vc_no);
		// 选择国家和地区
		{
			final ImageView b = findViewById(R.id._login_by_vc_bt_select_count_and_area);
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AreaCodePicker acp = new AreaCodePicker(activity,
							activity);
					acp.setListener(new AreaCodePicker.AreaListener() {
						@Override
						public void onSelect(int areaCode) {
							// The picker reports a bare number, so the "+" is added here; the
							// "+86" checks elsewhere depend on this exact format.
							countryCodeText.setText("+" + areaCode);
						}
					});
					acp.show2(v);
				}
			});
		} // 选择国家和地区 end

		clearButton = findViewById(R.id._login_by_vc_bt_clear);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels a countdown in progress so that a new number can request a code at once.
				if (null != countdownRunnable && null != handler) {
					handler.removeCallbacks(countdownRunnable);
					resetGetCodeButton();
				}

				phoneEdit.setText("");
			}
		});

		phoneEdit = findViewById(R.id._login_by_vc_mphone);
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
				// Any change to the number stops the countdown and re-enables the button, so a
				// code can be requested for the new number.
				if (null != countdownRunnable && null != handler) {
					handler.removeCallbacks(countdownRunnable);

					resetGetCodeButton();
				}

				// An empty field shows the hint layout, hides the clear button and greys out the
				// get-code text.
				if (phoneEdit.getText().toString().isEmpty()) {
					layoutClear.setVisibility(View.INVISIBLE);
					layoutHint.setVisibility(View.VISIBLE);

					clearButton.setVisibility(View.INVISIBLE);
					getVcButton.setTextColor(GREY_COLOR);
				} else {
					layoutClear.setVisibility(View.VISIBLE);
					layoutHint.setVisibility(View.INVISIBLE);

					clearButton.setVisibility(View.VISIBLE);

					String phone = phoneEdit.getText().toString();

					// 仅支持中国(+86)
					{
						// For an area code other than "+86", the method returns here and the
						// button's text colour stays as it was.
						String str = countryCodeText.getText().toString();
						if (!"+86".equals(countryCodeText.getText().toString())) {
							return;
						}
					}

					// The button only turns white while the number passes isValidPhone; the colour
					// is a cue only, because clickability is set elsewhere.
					if (SystemUtils.getInstance().isValidPhone(phone)) {
						getVcButton.setTextColor(Color.parseColor("#ffffff"));
					} else {
						getVcButton.setTextColor(GREY_COLOR);
					}
				}
			}
		});

		vcEdit = findViewById(R.id._login_by_vc_vc);

		// 获取验证码
		getVcButton = findViewById(R.id._login_by_vc_bt_get_vc);
		getVcButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString();

				// The number is validated only for "+86"; other area codes go straight to the
				// request.
				if ("+86".equals(countryCodeText.getText().toString())) {
					if (!SystemUtils.getInstance().isValidPhone(phone)) {
						Toast.makeText(getApplicationContext(),
								"输入非法的手机号码，请重新输入", Toast.LENGTH_LONG)
								.show();
						return;
					}
				}

				MPRequestVerificationCode r = new MPRequestVerificationCode();
				// The code request carries the bare number without the area code, unlike the login
				// request.
				r.mphone = phone;
				r.type = 1;

				String json = JsonHelper.toJson(r);
				RequestManager.getInstance().enqueueGet(activity,
						"index.html", r.getMsgType(), json);

				// Blocks repeat taps until the countdown ends or a number edit resets the button.
				getVcButton.setClickable(false);
				getVcButton.setTextColor(GREY_COLOR);

				// Each activation decrements counter before showing it, so a fresh countdown
				// displays 59s, 58s and so on down to 0s.
				countdownRunnable = new Runnable() {
					private int counter = 60;

					@Override
					public void run() {
						--counter;

						getVcButton.setText(counter + "s");

						// The next tick is queued before the zero check, so at 0 the
						// removeCallbacks call below is what cancels that already-queued tick.
						handler.postDelayed(this, 1000L);

						if (0 == counter) {
							handler.removeCallbacks(this);
							resetGetCodeButton();
						}
					}
				};

				// The first tick runs synchronously, so the label changes straight away instead of
				// after one second.
				countdownRunnable.run();
			}

		});

		layoutClear = findViewById(R.id._login_by_vc_layout1);
		layoutHint = findViewById(R.id._login_by_vc_layout2);

		protocolCheckBox = findViewById(R.id._login_by_vc_select);
		submitButton = findViewById(R.id._login_by_vc_bt_submit);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A submit tap does nothing unless the protocol box is checked and a code has been
				// typed.
				if (!protocolCheckBox.isChecked()) {
					return;
				}

				String code = vcEdit.getText().toString();
				if (code.isEmpty()) {
					return;
				}

				String phone = phoneEdit.getText().toString();

				if ("+86".equals(countryCodeText.getText().toString())) {
					if (!SystemUtils.getInstance().isValidPhone(phone)) {
						Toast.makeText(getApplicationContext(),
								"输入非法的手机号码，请重新输入", Toast.LENGTH_LONG)
								.show();
						return;
					}
				}

				MPRequestLoginByVC r = new MPRequestLoginByVC();
				// Builds the number as area code without "+", a dash, then the number, for example
				// "+86" and "12345" give "86-12345".
				r.mphone = countryCodeText.getText().toString().substring(1)
						+ "-" + phone;
				r.sno = App.getInstance().getDeviceNo();
				r.vcode = vcEdit.getText().toString();

				String json = JsonHelper.toJson(r);
				RequestManager.getInstance().enqueueGet(activity,
						"index.html", r.getMsgType(), json);
			}
		});

		// 用户协议
		final TextView pb = findViewById(R.id._login_by_vc_bt_user_protocol);
		pb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(activity,
						TextShowActivity.class);
				// TextShowActivity gets the link's own label as its title and the raw text
				// resource to show.
				intent.putExtra(UiUtil.titleKey, pb.getText().toString());
				intent.putExtra(UiUtil.txtRidKey, R.raw.user_protocol);
				activity.startActivity(intent);
			}
		});

		// 隐私策略
		final TextView pp = findViewById(R.id._login_by_vc_bt_privacy_policy);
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
		final TextView helpButton = findViewById(R.id._login_by_vc_bt_help);
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HelpActivity.class);

				intent.putExtra(UiUtil.idKey, UiUtil.modeOne);
				intent.putExtra(UiUtil.titleKey, "用户登录");

				activity.startActivity(intent);
			}
		});

	} // onCreate end

	@Override
	public void onMessage(int pid, String path, String message) {
		MPResponseBase r = JsonHelper.fromJson(message,
				MPResponseBase.class);
		// Message type 1 is a generic server result; req_msg_type tells whether it answers the
		// code request or the login, and each result code maps to its own toast. Results that are
		// not listed show nothing.
		if (1 == r.getMsgType()) {
			MPResponseServerResult message2 = JsonHelper
					.fromJson(message, MPResponseServerResult.class);
			switch (message2.req_msg_type) {
			case 5:
				switch (message2.result) {
				case 3:
					Toast.makeText(getApplicationContext(),
							"获取验证码出错,系统错误", Toast.LENGTH_LONG).show();
					break;
				case 53:
					Toast.makeText(getApplicationContext(),
							"获取验证码出错,此手机号频繁操作", Toast.LENGTH_LONG).show();
					break;
				}
				break;
			case 6:
				switch (message2.result) {
				case 9:
					Toast.makeText(getApplicationContext(),
							"登录错误,非法的手机号码", Toast.LENGTH_LONG).show();
					break;
				case 10:
					Toast.makeText(getApplicationContext(),
							"登录错误,验证码出错", Toast.LENGTH_LONG).show();
				}
				break;
			case 7:
			default:
				break;
			}
		} else if (8 == r.getMsgType()) {
			MPResponseLogin message2 = JsonHelper.fromJson(
					message, MPResponseLogin.class);
			// The blacklist, disabled and failed-login codes are checked before the id, so a reply
			// with one of these results is never treated as a login.
			if (37 == message2.result) {
				Toast.makeText(getApplicationContext(), "此帐号已进黑名单",
						Toast.LENGTH_LONG).show();
			} else if (38 == message2.result) {
				Toast.makeText(getApplicationContext(), "此帐户已禁用",
						Toast.LENGTH_LONG).show();
			} else if (15 == message2.result) {
				Toast.makeText(getApplicationContext(), "登陆失败，手机号或验证码错误",
						Toast.LENGTH_LONG).show();
			} else if (message2.id != 0) {
				Preferences.getInstance().setLastTime(1L);
				Preferences.getInstance().userId = message2.id;

				// The flag is cleared before going back, so a later login reply cannot trigger a
				// second back navigation.
				if (pendingCrop) {
					pendingCrop = false;
					simulateBackPress();
				} else {
					Intent i = new Intent(this, MeActivity.class);
					startActivity(i);
				}
			}
		}
	}

	@Override
	public boolean showNetworkError(int pid, String path, int err,
			String message) {
		// The superclass gets the first chance to handle the error; if it does not, a generic
		// toast is shown.
		if (super.showNetworkError(pid, path, err, message)) {
			return true;
		}

		Toast.makeText(getApplicationContext(), "请求服务器失败",
				Toast.LENGTH_LONG).show();

		// Always reports the error as handled, whichever branch was taken.
		return true;
	}

	/**
	 * Shared grey used for the get-code text when it is disabled or the number is invalid.
	 */
	private static final int GREY_COLOR = Color.parseColor("#888888");
}
