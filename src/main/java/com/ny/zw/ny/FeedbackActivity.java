/*
 * Collects user feedback for a theme passed in through the intent. The text, an optional contact
 * and an optional picture are sent to the server. Without a picture, a JSON request goes through
 * enqueueGet. With a picture, a form with msg type 100 and the image path goes through
 * enqueuePost. The submit button's enabled state is driven by the content watcher, the picture
 * picker, the send step and any server reply. A reply of msg type 101 with a positive id closes
 * the screen.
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
import com.ny.zw.ny.net_msg.MPRequestAddUserFeedback;
import com.ny.zw.ny.net_msg.MPResponseAddUserFeedback;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    private UCNavigationBar navigationBar = null;
    private EditText contentEdit = null;
    private ImageView imageView = null;
    private TextView imageCover = null;
    private TextView lengthText = null;
    private EditText contactEdit = null;

    /**
     * Read from the intent extra in onCreate. It serves as both the navigation bar title and the
     * theme field of either request.
     */
    private String theme;                  // 反馈主题
    /**
     * Empty means no picture is chosen, and submitFeedback picks its request style from this.
     * Tapping the cover clears it before the picker opens.
     */
    private String imagePath2 = "";

    /**
     * Clickability and text color are always switched together, so the submit button looks enabled
     * exactly when it accepts taps.
     */
    private void updateSubmitStyle(boolean enable)
    {
        if(enable) {
            navigationBar.setRightClickable(0, true);
            navigationBar.setRightTextColor(0, Color.parseColor("#b70f0f"));
        } else {
            navigationBar.setRightClickable(0, false);
            navigationBar.setRightTextColor(0, Color.parseColor("#f78377"));
        }
    }

    //
    // 事件处理
    //

    // 处理服务器发送过来的结果应答
    private void handleServerResult(String result)
    {
        MPResponseServerResult response = JsonHelper.fromJson(result, MPResponseServerResult.class);
        if(handleSessionExpired(response.result)) return;

        // Only positive results for request type 100 give a failure toast. Other results are
        // ignored apart from the session-expiry check.
        if(response.result > 0) {
            if (100 == response.req_msg_type) {
                Toast.makeText(getApplicationContext(), "提交数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //
    // 从服务器发送过来的结果应答
    private void handleFeedbackResult(String result)
    {
        MPResponseAddUserFeedback response = JsonHelper.fromJson(result, MPResponseAddUserFeedback.class);
        // A positive id means the feedback was stored. Otherwise the screen stays open and submit
        // is already re-enabled by onMessage.
        if(response.id > 0) {
            Toast.makeText(getApplicationContext(), "提交数据成功，敬请等待", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "提交数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 提交反馈
    private void submitFeedback()
    {
        // 检测提交的有效性
        if(contentEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The JSON request always includes other_contact, even when it is empty.
        if(imagePath2.isEmpty()) {
            MPRequestAddUserFeedback request = new MPRequestAddUserFeedback();
            request.theme = theme;
            request.content = contentEdit.getText().toString();
            request.other_contact = contactEdit.getText().toString();
            String params = JsonHelper.toJson(request);
            RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), params);
        } else {
            // 带图片的反馈通过表单提交给服务器
            Map<String, String> params = new HashMap<String, String>();
            params.put("session", Preferences.getInstance().getKeyword());
            params.put("msg_type", "100");
            params.put("theme", theme);
            params.put("content", contentEdit.getText().toString());
            // In the form, the contact is added only when something was typed.
            if(contactEdit.getText().length() > 0)
                params.put("other_contact", contactEdit.getText().toString());
            // Passes msg type 100, the same value as the msg_type field, along with the chosen
            // image path.
            RequestManager.getInstance().enqueuePost(activity, "index.html", 100, "path", imagePath2, params);
        }

        // 提交后，更新提交视图风格
        updateSubmitStyle(false);
    }

    /**
     * Runs once a picture is chosen. It reveals the picture and enables submit even with no text
     * yet; submitFeedback still rejects empty content.
     */
    private void showChosenImage()
    {
        // 隐藏图片遮罩
        imageCover.setVisibility(View.INVISIBLE);

        // 允许提交
        updateSubmitStyle(true);

        // 联系方式
        contactEdit.setFocusable(true);
    }

    //
    // 从服务器收到报文消息
    //
    @Override
    public void onMessage(int bodyType, String message, String messageBody)
    {
        MPResponseBase base = JsonHelper.fromJson(messageBody, MPResponseBase.class);
        // Any reply re-enables submit, which submitFeedback disabled after sending, so a failed send
        // can be retried.
        updateSubmitStyle(true);
        switch (base.getMsgType())
        {
            case 1:
                handleServerResult(messageBody);
                break;

            case 101:
                handleFeedbackResult(messageBody);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // Only request code 1, the picker started from the image cover, is handled. The result
        // code is not checked.
        switch(requestCode) {
            case 1:
                try {
                    // If the picker returns no data, this throws, the catch ends the step, and
                    // imagePath2 stays empty from the cover tap. The next submit is then
                    // text-only.
                    Bundle extra = data.getExtras();
                    imagePath2 =  extra.getString(UiUtil.fileNameKey);
                    File file = new File(imagePath2);
                    Glide.with(this)
                            .load(file)
                            .into(imageView);
                    showKeyboardDelayed();
                    // Called last, so submit is enabled only after Glide has been given the file
                    // without an exception.
                    showChosenImage();
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // 取出反馈主题
        Intent i = getIntent();
        theme = i.getStringExtra(UiUtil.themeKey);

        // 设置导航栏
        navigationBar = findViewById(R.id._feedback_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle(theme);
        navigationBar.setRightText(0, "发送");
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {
            // 点击右侧按钮事件
            @Override
            public void onRightClick(int id, String name) {
                submitFeedback();
            }
            // 点击左侧按钮事件，不做处理
            @Override
            public void onBackClick() {
            }
        });

        // 反馈内容
        contentEdit = findViewById(R.id._feedback_content);

        // 反馈照片
        imageView = findViewById(R.id._feedback_img);

        // 照片遮罩，点击选择图片
        imageCover = findViewById(R.id._feedback_img_cover);

        // 反馈内容长度
        lengthText = findViewById(R.id._feedback_content_len);

        // 其他联系方式
        contactEdit = findViewById(R.id._feedback_other_contact);

        // 输入内容的长度监听事件
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length, e.g. "12/126". The count is not trimmed, so text of only
                // spaces enables submit and is then rejected by submitFeedback.
                lengthText.setText(contentEdit.getText().length() + "/126");
                updateSubmitStyle(contentEdit.getText().length() > 0);
            }
        });

        // 选择图片
        imageCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imagePath2 = "";

                Intent mediaIntent = new Intent(activity, MediaSelectActivity.class);
                activity.startActivityForResult(mediaIntent, 1);
            }
        });

        // 最起码要输入一个字，才能提交
        updateSubmitStyle(false);
    }
}
