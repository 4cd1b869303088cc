/*
 * Lets the user file a report about another user: it reads the target user id, two report type
 * codes and a theme from the launching intent, collects free text and one optional image, and
 * sends them when the navigation bar's right-hand button is pressed. submitReport picks a plain
 * GET carrying JSON when no image was chosen, or a multipart POST when one was. Replies come back
 * through onMessage, which closes the screen on success or shows a toast on failure. onResume
 * closes the screen at once when any of the three ids arrived as zero.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestReport;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ReportDetailsActivity extends BaseActivity {	
	private UCNavigationBar navigationBar = null;
	private EditText detailsEdit = null;
	private ImageView imageView = null;
	private TextView imageCover = null;
	private TextView lengthText = null;
	
	/**
	 * Holds the path of the chosen image, and the empty string means no image; submitReport uses
	 * this to decide between the GET and the POST request.
	 */
	private String imagePath3 = "";
	private long userId = 0L;
	private int reportType = 0;
	private int reportType2 = 0;
	
	/**
	 * handleSessionExpired gets the first look at the result code and, when it returns true,
	 * nothing more is shown here. Otherwise a failure toast appears only for a positive result
	 * tied to request type 135, the type the image upload sends; other failures stay silent.
	 */
	private void onSubmitFailed(String messageJson) {
		MPResponseServerResult response = JsonHelper.fromJson(messageJson, MPResponseServerResult.class);
		if (handleSessionExpired(response.result))
			return;
		
		if (response.result > 0) {
			if (135 == response.req_msg_type)
				Toast.makeText(getApplicationContext(), "提交数据失败", Toast.LENGTH_SHORT).show();
		}				
	}
	
	private void onSubmitSucceeded(String messageJson) {
		Toast.makeText(getApplicationContext(), "提交数据成功", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * Both branches send the same user id, type, type2 and content. The JSON path lets the message
	 * object supply its own type through getMsgType.
	 */
	private void submitReport() {
		if (imagePath3.isEmpty()) {
			MPRequestReport tMessage = new MPRequestReport();
			tMessage.user_id = "" + userId;
			tMessage.type = reportType;
			tMessage.type2 = reportType2;
			tMessage.content = detailsEdit.getText().toString();
		
			String messageJson = JsonHelper.toJson(tMessage);
			RequestManager.getInstance().enqueueGet(activity, "index.html", tMessage.getMsgType(), messageJson);
		} else {
			// The multipart form carries the same values as the JSON message, plus the session
			// keyword and an explicit msg_type, because this path does not go through a message
			// object.
			Map<String, String> params = new HashMap<String, String>();
			params.put("session", Preferences.getInstance().getKeyword());
			params.put("msg_type", "135");
			params.put("user_id", "" + userId);
			params.put("type", "" + reportType);
			params.put("type2", "" + reportType2);
			params.put("content", detailsEdit.getText().toString());
			
			// Upload the selected image together with the report fields
			RequestManager.getInstance().enqueuePost(activity, "index.html", 135, "path", imagePath3, params);
		}
	}
	
	@Override
	public void onMessage(int status, String url, String messageJson) {
		// Only the message type is parsed first, which picks the handler; each handler then parses
		// the full JSON into its own response class.
		MPResponseBase baseResponse = JsonHelper.fromJson(messageJson, MPResponseBase.class);
		switch (baseResponse.getMsgType()) {
		case 1:
			onSubmitFailed(messageJson);
			break;
		case 136:
			onSubmitSucceeded(messageJson);
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. If data or its extras are missing, the exception is
        // swallowed and imagePath3 keeps the empty value set when the picker was opened, so a
        // later submit falls back to the text-only request.
        if (1 == requestCode) {
        	try {
	        	Bundle b = data.getExtras();
	        	imagePath3 = b.getString(UiUtil.fileNameKey);
	        	
	        	File file = new File(imagePath3);
	        	Glide.with(this).load(file).into(imageView);
	        	
	        	showKeyboardDelayed();
	        	
	        	// Once an image is loaded, the cover is hidden so the picked image shows
	        	// underneath.
	        	imageCover.setVisibility(View.INVISIBLE);
        	} catch (Exception e) {}
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_details);
		
		// Each missing extra defaults to 0, and onResume treats 0 in any of these three as a
		// reason to close the screen.
		userId = getIntent().getLongExtra(UiUtil.userIdKey, 0L);
		reportType = getIntent().getIntExtra(UiUtil.typeKey, 0);
		reportType2 = getIntent().getIntExtra(UiUtil.type2Key, 0);
		String theme = getIntent().getStringExtra(UiUtil.themeKey);
		
		navigationBar = findViewById(R.id._report_navigation_bar);
		navigationBar.showBackButton();
		navigationBar.setTitle("用户举报");
		navigationBar.setRightText(0, "发送");
		navigationBar.setRightTextColor(0, Color.parseColor("#b70f0f"));
		navigationBar.setCallback(new UCNavigationBar.NavigationCallback(){

			@Override
			public void onBackClick() {}

			@Override
			public void onRightClick(int nIndex, String szText) {
				submitReport();
			}
			
		});
		
		((TextView) findViewById(R.id._report_content)).setText(theme);
		
		detailsEdit = findViewById(R.id._report_details);
		imageView = findViewById(R.id._report_img);
		imageCover = findViewById(R.id._report_img_cover);
		lengthText = findViewById(R.id._report_details_len);
		
		detailsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length against 126, so typing "abc" shows "3/126";
				// nothing here stops the text from growing past 126.
				lengthText.setText(detailsEdit.getText().length() + "/" + 126);
			}
			
		});
		
		imageCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path is cleared before the picker opens, so a pick that returns nothing
				// leaves the screen in the no-image state.
				imagePath3 = "";
				
				Intent intent = new Intent(activity, MediaSelectActivity.class);
				activity.startActivityForResult(intent, 1);
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs after onCreate, so a screen opened without the needed extras closes before
		// the user can act on it.
		if (0 == userId || 0 == reportType || 0 == reportType2)
			finish();	
	}
}
