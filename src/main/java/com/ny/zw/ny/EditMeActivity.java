/*
 * Shows the signed-in user's profile (avatar, nickname, signature, gender, birthday, area and
 * recommender) from the Preferences singleton and sends each edit to the server. Edits take three
 * paths: nickname, signature and recommender open ModifyUserInfoActivity; area and avatar open
 * other activities whose results return through onActivityResult; gender and birthday are picked
 * in place and sent directly as modify-info requests. Server replies arrive in onMessage, which
 * dispatches on message type; successful replies write the new value into Preferences and call
 * refreshViews to redraw. The birthday picker is an inline view: the next touch outside it hides
 * it, sends the chosen date and is consumed. Avatar uploads send the cropped image, then load the
 * returned URL with up to five retries and keep a local copy.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.SexSelectPopup;
import com.app.control.UCCutImg;
import com.app.control.UCNavigationBar;
import com.app.network.system.BaseActivity;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestModifyUserInfo;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseChangeUserHeadImg;
import com.ny.zw.ny.net_msg.MPResponseModifyUserInfo;
import com.ny.zw.ny.net_msg.MPResponseServerResult;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditMeActivity extends BaseActivity {

	private UCNavigationBar navigationBar = null;
	private ImageView headImgView = null;
	private TextView nickText = null;
	private TextView autographText = null;
	private TextView sexText = null;
	private TextView birthText = null;
	private TextView areaText = null;
	private TextView recommenderText = null;
	private ImageView recommenderIcon = null;
	/**
	 * Inline picker whose visibility doubles as the "picking a birthday" state, read by
	 * openModifyInfoActivity, showBirthPicker and dispatchTouchEvent.
	 */
	private DatePicker birthDatePicker = null;

	private SexSelectPopup sexPopup = null;
	/**
	 * Cropper overlay made visible once an image is picked; confirming it starts the avatar
	 * upload.
	 */
	private UCCutImg cutImg = null;

	private ImageLoader                    imageLoader = null;
	/**
	 * One listener instance is reused for every avatar load and retry, so each retry reports back
	 * to the same callback and shares retryCount.
	 */
	private HeadImgLoadListener			   loadListener = new HeadImgLoadListener();

	/**
	 * Date being picked: set when the picker opens and on each change, then read by
	 * requestModifyBirth when the picker closes. It stays null if the stored birthday fails to
	 * parse and the user never changes the date.
	 */
	private Date	birthDate = null;


	/**
	 * Request code 1 is the image chosen in selectHeadImage, which goes to the cropper. The area
	 * branch is taken on result code 3. Any exception, such as null data from a cancelled pick, is
	 * swallowed and the screen is left unchanged.
	 */
	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if(1 == requestCode) {
				Bundle extras = data.getExtras();
				String fileName = extras.getString(UiUtil.fileNameKey);
				cutImg.setImagePath(fileName);
				cutImg.setVisibility(View.VISIBLE);
			}
		// 修改地区
			else if(3 == resultCode) {
				Bundle d = data.getExtras();
				String address = d.getString(UiUtil.addressKey);
				requestModifyArea(address);
			}
		} catch(Exception e) {}
	}

	@Override
	public void onMessage(int msgId, String url, String data) {
		// Every reply is first parsed as the base type only to read its message type. Type 1
		// reports a failed earlier request, 46 is the avatar upload reply and 48 is the
		// modify-info reply; any other type is ignored.
		MPResponseBase responseBase = JsonHelper.fromJson(data, MPResponseBase.class);

		switch(responseBase.getMsgType()) {
			case 1:
					handleServerError(data);
					break;
			case 46:
					handleHeadImgChanged(data);
					break;
			case 48:
					handleModifyUserInfoResponse(data);
				    break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing on every resume makes values saved by ModifyUserInfoActivity appear when the
		// user returns to this screen.
		refreshViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_me);
		// The inherited field is the context used below for starting activities for a result and
		// for building the sex popup.
		activity = this;

		imageLoader = new GlideImageLoader(this);

		navigationBar = findViewById(R.id._edit_me_navigation_bar);
		navigationBar.showBackButton();
		navigationBar.setTitle("编辑个人资料");

		// 头像图片
		headImgView = findViewById(R.id._edit_me_bt_change_head_img_by_img);
		// avatarPath holds the local copy saved by HeadImgLoadListener. Null means none has been
		// saved yet.
		String path = Preferences.getInstance().avatarPath;
		if(path != null) {
			loadImage(path, headImgView);
		}

		// 头像文字
		TextView headImgText = findViewById(R.id._edit_me_bt_change_head_img_by_txt);

		headImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectHeadImage();
			}
		});
		headImgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectHeadImage();
			}
		});

		// 昵称
		nickText = findViewById(R.id._edit_me_nick);
		nickText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openModifyInfoActivity(1);
			}
		});
		ImageView bt_nick = findViewById(R.id._edit_me_bt_nick);
		bt_nick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openModifyInfoActivity(1);
			}
		});

		// 签名
		autographText = findViewById(R.id._edit_me_autograph);
		autographText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openModifyInfoActivity(2);
			}
		});
		ImageView bt_autograph = findViewById(R.id._edit_me_bt_autograph);
		bt_autograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openModifyInfoActivity(2);
			}
		});

		// 性别
		sexText = findViewById(R.id._edit_me_sex);
		sexText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSexPopup();
			}
		});
		ImageView bt_sex = findViewById(R.id._edit_me_bt_sex);
		bt_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSexPopup();
			}
		});

		// 生日
		birthText = findViewById(R.id._edit_me_birth);
		birthText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBirthPicker();
			}
		});
		ImageView bt_birth = findViewById(R.id._edit_me_bt_birth);
		bt_birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBirthPicker();
			}
		});

		// 地区
		areaText = findViewById(R.id._edit_me_area);
		if(!Preferences.getInstance().address.isEmpty()) {
			areaText.setText(Preferences.getInstance().address);
		}
		areaText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAddressPicker();
			}
		});
		ImageView bt_area = findViewById(R.id._edit_me_bt_area);
		bt_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAddressPicker();
			}
		});

		// 推荐人编号
		recommenderIcon = findViewById(R.id._edit_me_bt_recommender);
		recommenderText = findViewById(R.id._edit_me_recommender);
		// Once a recommender is set, it is shown grey, its icon is hidden and no click listeners
		// are attached, so the row cannot be edited.
		if(0 != Preferences.getInstance().recommender) {
			recommenderText.setText(Preferences.getInstance().recommender+"");
			recommenderText.setTextColor(Color.parseColor("#888888"));
			recommenderIcon.setVisibility(View.INVISIBLE);
		} else {
			// 修改推荐者
			recommenderText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Checked again at click time because the recommender can be set through
					// ModifyUserInfoActivity after these listeners were attached; refreshViews
					// then greys the row but leaves the listeners in place.
					if (0 == Preferences.getInstance().recommender) {
						openModifyInfoActivity(9);
					}
				}
			});
			recommenderIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (0 == Preferences.getInstance().recommender) {
						openModifyInfoActivity(9);
					}
				}
			});
		}

		// 出生标签
		birthDatePicker = findViewById(R.id._edit_me_birth_date);

		// 切图器
		cutImg = findViewById(R.id._edit_me_big_image);
		// onOk receives the cropped image and uploads its path; cancelling keeps the current
		// avatar.
		cutImg.setCallback(new UCCutImg.Callback2() {
			@Override
			public void onOk(UCCutImg.CutImageData picData) {
				// 发送修改用户头像消息
				uploadHeadImg(picData.path);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private  void	handleServerError(String msgData) {
		MPResponseServerResult serverResult = JsonHelper.fromJson(msgData, MPResponseServerResult.class);

		// Session-expired results are handled by the base class and stop here. Otherwise the
		// failed request's type picks the message: 13 user info, 45 avatar upload, 47 modify info;
		// any other type shows nothing.
		if(handleSessionExpired(serverResult.result)) {
			return;
		}

		// 处理错误
		if(13 == serverResult.req_msg_type ) {
			Toast toast = Toast.makeText(getApplicationContext(), "获取用户信息失败", Toast.LENGTH_LONG);
			toast.show();
		} else if(45 == serverResult.req_msg_type) {
			Toast toast = Toast.makeText(getApplicationContext(), "修改用户图像失败", Toast.LENGTH_SHORT);
			toast.show();
		} else if(47 == serverResult.req_msg_type) {
			Toast toast = Toast.makeText(getApplicationContext(), "修改用户信息失败", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	// 修改用户讯息返回
	private void handleModifyUserInfoResponse(String data) {
		MPResponseModifyUserInfo response = JsonHelper.fromJson(data, MPResponseModifyUserInfo.class);
		// Result 0 means success. response.type echoes the field code that was sent: 1 nickname, 2
		// signature, 3 gender, 4 area, 5 birthday. The two separate if-chains never overlap, so at
		// most one branch runs for a given type.
		if(0 == response.result) {
			if (3 == response.type) {
				Toast toast = Toast.makeText(getApplicationContext(), "修改性别成功", Toast.LENGTH_SHORT);
				toast.show();

				// 更新本地性别
				Preferences.getInstance().gender = Integer.parseInt(response.value);
			}
			else if(5 == response.type) {
				Toast toast = Toast.makeText(getApplicationContext(), "修改生日成功", Toast.LENGTH_SHORT);
				toast.show();

				// 更新本地生日
				Preferences.getInstance().birthday = response.value;
			}

			if (1 == response.type) {
				Toast toast = Toast.makeText(getApplicationContext(), "修改昵称成功", Toast.LENGTH_SHORT);
				toast.show();
				// 更新本地昵称
				Preferences.getInstance().nickname = response.value;
			}
			else if(2 == response.type) {
				Toast toast = Toast.makeText(getApplicationContext(), "修改签名成功", Toast.LENGTH_SHORT);
				toast.show();
				// 更新本地签名
				Preferences.getInstance().autograph = response.value;
			}
			else if(4 == response.type) {
				Toast toast = Toast.makeText(getApplicationContext(), "修改地址成功", Toast.LENGTH_SHORT);
				toast.show();
				// 更新本地地址
				Preferences.getInstance().address = response.value;
			}
			// The redraw runs after any successful reply, including one with an unlisted type
			// code.
			refreshViews();
		} else {
			// On failure Preferences is left unchanged, so the screen keeps showing the old value.
			if (3 == response.type) {
				Toast.makeText(getApplicationContext(), "修改性别失败", Toast.LENGTH_SHORT).show();
			} else if(5 == response.type) {
				Toast.makeText(getApplicationContext(), "修改生日失败", Toast.LENGTH_SHORT).show();
			}

			if (1 == response.type) {
				Toast.makeText(getApplicationContext(), "修改昵称失败", Toast.LENGTH_SHORT).show();
			} else if(2 == response.type) {
				Toast.makeText(getApplicationContext(), "修改签名失败", Toast.LENGTH_SHORT).show();
			} else if(4 == response.type) {
				Toast.makeText(getApplicationContext(), "修改地址失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 修改用户信息
	private void openModifyInfoActivity(int type) {
		// This guard keeps the edit screen from opening while the inline birthday picker is still
		// shown.
		if(View.VISIBLE == birthDatePicker.getVisibility()) {
			return;
		}

		Intent intent = new Intent(this, ModifyUserInfoActivity.class);
		intent.putExtra(UiUtil.typeKey, type);
		startActivity(intent);
	}

	private void showBirthPicker() {
		if(View.VISIBLE == birthDatePicker.getVisibility()) {
			return;
		}

		// Calendar.MONTH is zero-based, matching DatePicker's month argument, so the parsed month
		// is passed on unchanged.
		String birth = Preferences.getInstance().birthday;
		int month = 1;
		int day = 1;
		int year = 2000;
		if(!birth.isEmpty()) {
			birthDate = SystemUtils.parseDate(birth, "");
			if(birthDate != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(birthDate);
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
			}
		}
		else {
			// 默认从2000年开始
			birthDate = SystemUtils.parseDate("" + year + "-" + (month+1) + "-" + day + " 0:0:0", "");
		}

		birthDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker datePicker, int y, int m, int d) {
				// The picker's month is zero-based, hence the +1: choosing 5 March 1990 gives m =
				// 2 and the string "1990-3-5 0:0:0".
				String date = "" + y + "-" + (m+1) + "-" + d + " 0:0:0";
				birthDate = SystemUtils.parseDate(date, "");
			}
		});

		birthDatePicker.setVisibility(View.VISIBLE);
	}

	private void openAddressPicker() {
		Intent intent = new Intent(activity, AddressActivity.class);
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 修改地区
	 */
	private void requestModifyArea(String area) {
		MPRequestModifyUserInfo req = new MPRequestModifyUserInfo();
		// Field code 4 is the area. The reply comes back as message 48 with the same type and is
		// applied by handleModifyUserInfoResponse.
		req.type = 4;
		req.value = area;
		String data = JsonHelper.toJson(req);
		RequestManager.getInstance().enqueueGet(this, "index.html", req.getMsgType(), data);
	}

	// 修改用户信息请求
	private void requestModifyBirth() {
		Date cur = new Date();
		// The difference is counted in hour units (1000*60*60 = 3,600,000 ms). The request is sent
		// only when the helper returns a positive count; otherwise closing the picker sends
		// nothing.
		long difference = SystemUtils.getTimeDifference(cur, birthDate, 1000*60*60);
		if(difference <= 0) {
			return;
		}

		MPRequestModifyUserInfo req = new MPRequestModifyUserInfo();
		req.type = 5;	//生日
		// On success the server echoes this formatted value, which becomes Preferences.birthday
		// and is later parsed with the same empty pattern by refreshViews and showBirthPicker.
		req.value = SystemUtils.formatDate(birthDate, "");
		String data = JsonHelper.toJson(req);
		RequestManager.getInstance().enqueueGet(this, "index.html", req.getMsgType(), data);
	}

	/**
	 * 修改性别
	 */
	private void requestModifySex(int sex) {
		MPRequestModifyUserInfo req = new MPRequestModifyUserInfo();
		req.type = 3;
		// The popup's code is sent as a decimal string; refreshViews reads 1 as 男, 2 as 女 and
		// anything else as 你猜.
		req.value = "" + sex;
		String data = JsonHelper.toJson(req);
		RequestManager.getInstance().enqueueGet(this, "index.html", req.getMsgType(), data);
	}

	private void refreshViews() {
		// 昵称
		nickText = findViewById(R.id._edit_me_nick);
		if(!Preferences.getInstance().nickname.isEmpty())
			nickText.setText(Preferences.getInstance().nickname);
		else
			nickText.setText("未设置");

		// 签名
		if(!Preferences.getInstance().autograph.isEmpty())
			autographText.setText(Preferences.getInstance().autograph);
		else
			autographText.setText("填写个人签名可以获得别人关注");

		// 性别
		if(2 == Preferences.getInstance().gender)
			sexText.setText("女");
		else if(1 == Preferences.getInstance().gender)
			sexText.setText("男");
		else
			sexText.setText("你猜");

		// 生日
		Date birthday;
		// The assignment inside the condition means the formatted date is shown only when the
		// stored string is non-empty and parses; otherwise the prompt is shown.
		if(!Preferences.getInstance().birthday.isEmpty()
		 && (birthday = SystemUtils.parseDate(Preferences.getInstance().birthday, "")) != null) {
			birthText.setText(SystemUtils.formatChineseDate(birthday));
		} else {
			birthText.setText("点击设置生日");
		}

		// 地区
		if(!Preferences.getInstance().address.isEmpty())
			areaText.setText(Preferences.getInstance().address);
		else
			areaText.setText("点击设置地区");

		// 推荐人
		if(0 != Preferences.getInstance().recommender) {
			// This only ever moves the row to its locked look; a recommender of zero leaves the
			// row as it is.
			recommenderText.setText(Preferences.getInstance().recommender+"");
			recommenderText.setTextColor(Color.parseColor("#888888"));
			recommenderIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A press outside the visible picker hides it, sends the chosen date and returns true, so
		// the press does not also reach the view under the finger. A single tap therefore both
		// closes and saves.
		if(event.getAction() == MotionEvent.ACTION_DOWN
		 && !isTouchInsideBirthPicker(event)
		 && View.VISIBLE == birthDatePicker.getVisibility()) {
			birthDatePicker.setVisibility(View.INVISIBLE);
			requestModifyBirth();
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isTouchInsideBirthPicker(MotionEvent event) {
		int location[] = {0, 0};
		// getLocationInWindow gives window coordinates, the same frame as the activity-level
		// event's getX and getY. The edges are exclusive: a picker at (0, 800) sized 1080x600
		// counts as touched only for 0 < x < 1080 and 800 < y < 1400.
		birthDatePicker.getLocationInWindow(location);
		int startX = location[0];
		int startY = location[1];
		int endY = startY + birthDatePicker.getHeight();
		int endX = startX + birthDatePicker.getWidth();
		if(event.getX() > startX && event.getX() < endX) {
			if(event.getY() > startY && event.getY() < endY) {
				return true;
			}
		}

		return false;
	}

	public void selectHeadImage() {
		Intent intent = new Intent(activity, MediaSelectActivity.class);
		// With request code 1, onActivityResult reads the picked file name from the extras and
		// hands it to the cropper.
		activity.startActivityForResult(intent, 1);
	}

	public void showSexPopup() {
		// The popup is created on first use and reused afterwards; its listener sends each
		// selection to the server straight away.
		if(sexPopup == null) {
			sexPopup = new SexSelectPopup(activity, activity);
			sexPopup.setListener(new SexSelectPopup.SexSelectListener() {
				@Override
				public void onSexSelected(int sex) {
					requestModifySex(sex);
				}
			});
		}

		sexPopup.show(activity.getWindow().getDecorView());
	}

	private void uploadHeadImg(String path) {
		// 发送修改用户头像消息
		Map<String, String> otherData = new HashMap<>();
		// The session keyword and message type 45 are sent as extra form fields alongside the
		// path; the reply arrives in onMessage as type 46.
		otherData.put("session", Preferences.getInstance().getKeyword());
		otherData.put("msg_type", "45");
		RequestManager.getInstance().enqueuePost(activity, "index.html", 45, "path", path, otherData);
	}

	// 修改用户头像返回
	private void handleHeadImgChanged(String data) {
		MPResponseChangeUserHeadImg response = JsonHelper.fromJson(data, MPResponseChangeUserHeadImg.class);
		if(0 == response.result) {
			// The URL is stored before the empty check, so an empty URL is still saved while
			// nothing new is displayed.
			Preferences.getInstance().avatarUrl = response.url;

			// 显示新图像
			if(!response.url.isEmpty()) {
				String newUrl = ImageLoader.buildUrlWithTimestamp(response.url, true);
				imageLoader.displayImage(headImgView, newUrl, 0, loadListener, true);
				// Resetting here gives each newly uploaded avatar a fresh set of five retries.
				retryCount = 0; //恢复重试次数
			}
		} else {
			Toast.makeText(getApplicationContext(), "修改用户图像失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared by every avatar load and retry, and reset only when an upload reply succeeds.
	 */
	private int retryCount = 0;

	private class HeadImgLoadListener implements ImageLoader.ImageLoadCallback {
		@Override
		public void onLoadFailed(String uri) {
			// Failures 1 through 5 each retry the same URI; the sixth failure raises the count to
			// 6 and stops, so one URL gets at most six attempts.
			retryCount++;
			if(retryCount > 5)
				return;

			imageLoader.displayImage(headImgView, uri, 0, loadListener, true);
		}

		@Override
		public void onLoadSuccess(String uri, Bitmap bitmap) {
			// The saved copy goes to avatarPath, which onCreate shows on the next visit before
			// any network load.
			String fileName = SystemUtils.getFileName(uri);
			String path = SystemUtils.saveBitmap(activity, bitmap, "temp", fileName, false);
			Preferences.getInstance().avatarPath = path;
		}
	}
}
