/*
 * Edits one profile field, chosen by the integer under UiUtil.typeKey: 1 nickname, 2 signature, 6
 * password, 7 phone, 8 real name, 9 recommender. onCreate sets the labels and input for that type.
 * The "保存" button calls submitModify, which checks the value and sends it as a JSON GET request.
 * The reply reaches onMessage, which sends message type 48 to handleModifyResult (updates
 * Preferences and closes on success) and type 1 to handleServerResult (session check and failure
 * toast). A missing or zero type closes the screen in onResume.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.AreaCodePicker;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestModifyUserInfo;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseModifyUserInfo;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

/**
 * 修改用户信息
 */

public class ModifyUserInfoActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;

    private TextView nameLabel = null;
    private EditText dataInput = null;
    private TextView countText = null;

    /**
     * Only one of currencyLayout and mphoneLayout is shown: type 7 uses the phone layout, and
     * every other type uses the general input.
     */
    private LinearLayout currencyLayout = null; //通用输入布局
    private RelativeLayout mphoneLayout = null; //手机号输入布局

    //手机设置。
    private TextView areaCode = null;
    private EditText mphoneInput = null;

    //类型 昵称，签名，密码，手机，真实姓名，推荐人
    private int modifyType = 0;

    //最大的字符长度
    private int maxLength = 0;


    // 服务器返回的错误信息
    private void handleServerResult(String json) {
        // json 字符产解析
        MPResponseServerResult response = JsonHelper.fromJson(json, MPResponseServerResult.class);

        //会话过期，直接返回
        if(handleSessionExpired(response.result)){
            return;
        }

        //处理信息
        if(47 == response.req_msg_type){
            showModifyFailure(modifyType);
        }
    }

    // 服务器返回的修改用户信息
    private void handleModifyResult(String json) {
        MPResponseModifyUserInfo response = JsonHelper.fromJson(json, MPResponseModifyUserInfo.class);

        // result 0 means success. Any other value shows the failure toast for response.type rather
        // than for the local modifyType.
        if(response.result == 0){
            //显示修改成功
            if(1 == response.type ){
                Toast.makeText(getApplicationContext(), "修改昵称成功", Toast.LENGTH_SHORT).show();
                //记录昵称
                Preferences.getInstance().nickname = response.value;

            }else if(2 == response.type){
                Toast.makeText(getApplicationContext(), "修改签名成功", Toast.LENGTH_SHORT).show();
                //设置签名
                Preferences.getInstance().autograph = response.value;

            }else if(6 == response.type){
                Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
                //标记已设置密码
                Preferences.getInstance().passwordSet = true;

            }else if(7 == response.type){
                Toast.makeText(getApplicationContext(), "绑定手机成功", Toast.LENGTH_SHORT).show();
                //修改的手机号码
                Preferences.getInstance().phone = response.value;

            }else if(8 == response.type){
                Toast.makeText(getApplicationContext(), "修改真实姓名成功", Toast.LENGTH_SHORT).show();
                Preferences.getInstance().realName = response.value;

            }else if(9 == response.type){
                Toast.makeText(getApplicationContext(), "设置推荐人成功", Toast.LENGTH_SHORT).show();
                // The recommender id is read back from the input, not the response, and parsed as
                // a long. The input only accepts numbers for this type.
                String recommend = dataInput.getText().toString();
                Preferences.getInstance().recommender = Long.parseLong(recommend);
            }

            // The screen closes only on success; after a failure the user can edit and save again.
            finish();
        }else{
            //显示失败
            showModifyFailure(response.type);
        }
    }
    /**
     * The parameter hides the field of the same name. Types without a message show nothing.
     */
    private void showModifyFailure(int modifyType){
        Context con = getApplicationContext();

        if(1 == modifyType){
            Toast.makeText(con, "修改昵称失败", Toast.LENGTH_SHORT).show();
        }else if(2 == modifyType){
            Toast.makeText(con, "修改签名失败", Toast.LENGTH_SHORT).show();
        }else if(6 == modifyType){
            Toast.makeText(con, "修改密码失败", Toast.LENGTH_SHORT).show();
        }else if(7 == modifyType){
            Toast.makeText(con, "绑定手机失败", Toast.LENGTH_SHORT).show();
        }else if(8 == modifyType){
            Toast.makeText(con, "修改真实姓名失败", Toast.LENGTH_SHORT).show();
        }else if(9 == modifyType){
            Toast.makeText(con, "设置推荐人失败", Toast.LENGTH_SHORT).show();
        }
    }


    // 向服务器发送修改用户信息的请求
    private void submitModify() {
        MPRequestModifyUserInfo request = new MPRequestModifyUserInfo();
        request.type = modifyType;

        // A phone change reads the separate phone input; every other type reads the general input.
        if(7 == modifyType){
            //在修改手机的情况下
            request.value = mphoneInput.getText().toString();

            //判断该手机号码是否能用
            if("+86".equals(areaCode.getText().toString())){
                if(false == SystemUtils.getInstance().isValidPhone(request.value)){
                    Toast.makeText(getApplicationContext(), "输入非法的手机号码，请重新输入", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The sent form is the area code without "+", a dash, then the number. For example,
            // "+86" and "12345" give "86-12345", which is then compared with the saved phone.
            request.value = areaCode.getText().toString().substring(1) + "-" + request.value;

            //检验修改的手机号码是否相等
            if(Preferences.getInstance().phone.equals(request.value   )){
                Toast.makeText(getApplicationContext(), "手机号码相同", Toast.LENGTH_LONG).show();
                return;
            }
        }else{
            // The text is trimmed, so blank or whitespace-only input is rejected before any
            // request is built.
            String str = dataInput.getText().toString().trim();
            if(str.length() == 0){
                Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            //密码需要加密后发送
            if(6 == modifyType){
                // For type 6 the MD5 digest is sent in place of the typed password.
                str = SystemUtils.md5(str);
            }

            request.value = str;
        }

        String strJson = JsonHelper.toJson(request);

        // 发送HTTP数据
        RequestManager.getInstance().enqueueGet(this, "index.html", request.getMsgType(), strJson);
    }


    // 重写基类函数
    @Override
    public void onMessage(int requestCode, String url, String json) {
        MPResponseBase responseBase = JsonHelper.fromJson(json, MPResponseBase.class);

        // Only the envelope is parsed first; the handler then parses the same json again into its
        // own response class. Other message types are ignored.
        switch(responseBase.getMsgType()){
            //处理正常业务
            case 48 :
                handleModifyResult(json);
                break;
            case 1 :
                handleServerResult(json);
                break;
        }
    }

    // 重写基类函数
    @Override
    public boolean showNetworkError(int req, String url, int result, String res) {
        // 处理基类网络错误
        if(super.showNetworkError(req, url, result, res))
        {
            return true;
        }

        Toast.makeText(getApplicationContext(),
                "请求服务器失败", Toast.LENGTH_LONG).show();

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);

        // Defaults to 0 when the extra is absent, which makes onResume close the screen.
        modifyType = getIntent().getIntExtra(UiUtil.typeKey, 0);

        //导航条
        navigationBar = findViewById(R.id._modfiy_user_info_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("编辑资料");
        navigationBar.setRightText(0, "保存");
        navigationBar.setRightTextColor(0, Color.parseColor("#993300"));
        // Only the right-hand "保存" button acts here: it submits whatever is currently entered.
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onRightClick(int index, String btText) {
                //发送保存数据的请求
                submitModify();
            }
        });

        currencyLayout = findViewById(R.id._modfiy_user_info_layout_currency);
        mphoneLayout = findViewById(R.id._modfiy_user_info_layout_mphone);
        // Hidden by default and shown only for type 7.
        mphoneLayout.setVisibility(View.INVISIBLE);

        nameLabel = findViewById(R.id._modfiy_user_info_item_name);

        dataInput = findViewById(R.id._modfiy_user_info_item_data);
        //设置编辑框修改监听
        dataInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //改变字符数量
                int lenth = dataInput.getText().length();

                countText.setText(lenth + "/" + maxLength);
            }
        });

        ImageView delButton = findViewById(R.id._modfiy_user_info_bt_del);
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空数据
                dataInput.setText("");
            }
        });

        countText = findViewById(R.id._modfiy_user_info_item_data_count);

        // With no type, nothing else is set up, so areaCode and mphoneInput stay unassigned;
        // onResume then finishes the screen.
        if(0 == modifyType){
            return;
        }

        //根据不同的参数设置不同的标签
        if(modifyType == 1){
            navigationBar.setTitle("修改昵称");
            nameLabel.setText("我的昵称");
            // The limit is 21 for a nickname, and 126 for a signature below.
            maxLength = 7 * 3;
            dataInput.setInputType(InputType.TYPE_CLASS_TEXT);
            countText.setVisibility(View.VISIBLE);

        }else if(modifyType == 2){
            navigationBar.setTitle("修改签名");
            nameLabel.setText("个性签名");
            maxLength = 42 * 3;
            dataInput.setInputType(InputType.TYPE_CLASS_TEXT);
            countText.setVisibility(View.VISIBLE);

        }else if(modifyType == 6){
            navigationBar.setTitle("修改密码");
            nameLabel.setText("密码" + "(建议长度6-16,字母+数字+符号2种以上的组合)");
            maxLength = 16;
            // The typed characters are masked, and the counter stays visible with a limit of 16.
            dataInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            dataInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            countText.setVisibility(View.VISIBLE);

        }else if(modifyType == 7){
            navigationBar.setTitle("修改手机号码");
            nameLabel.setText("手机");
            mphoneLayout.setVisibility(View.VISIBLE);
            // Hides the general input for a phone change, and the counter setup below has no
            // visible effect here.
            currencyLayout.setVisibility(View.INVISIBLE);
        }else if(modifyType == 8){
            navigationBar.setTitle("修改真实姓名");
            nameLabel.setText("真实姓名");
            maxLength = 64;
            dataInput.setInputType(InputType.TYPE_CLASS_TEXT);
            countText.setVisibility(View.VISIBLE);

        }else if(modifyType == 9){
            navigationBar.setTitle("设置推荐人");
            nameLabel.setText("推荐人ID(一经设置无法不能再更改)");
            countText.setVisibility(View.INVISIBLE);
            dataInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        //设置长度限制
        InputFilter[] charfilter = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        countText.setFilters(charfilter);
        // The counter starts at "0/max", for example "0/21" for a nickname.
        countText.setText("0/" + maxLength);

        areaCode = findViewById(R.id._modfiy_user_info_no);

        //设置区域接口
        ImageView select = findViewById(R.id._modfiy_user_info_select_count_and_area);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择区号
                AreaCodePicker areaPicker = new AreaCodePicker(activity, activity);
                areaPicker.setListener(new AreaCodePicker.AreaListener() {
                    @Override
                    public void onSelect(int no) {
                        //记录区号
                        areaCode.setText("+" + no);
                    }
                });
                areaPicker.show2(v);
            }
        });

        mphoneInput = findViewById(R.id._modfiy_user_info_mphone);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //关闭UI
        if(modifyType == 0){
            // Closes a screen that was opened without a field type.
            finish();
        }
    }

}
