/*
 * Runs an exchange confirmation for the merchant group held in the static exchangeInfo. onCreate
 * wires the navigation bar's submit button and a notify-merchant button that asks the server for a
 * verification code and then counts down. onResume fills in the integral texts and requests an odd
 * number with msg type 123. Until a positive number arrives, the panels stay hidden and submit
 * stays disabled. Server replies come back through onMessage, which routes them by msg type to the
 * error, odd-number and exchange-result handlers. submitExchange packs the typed code, the odd
 * number, the three integral amounts and the coupon ids into one exchange request.
 */
package com.ny.zw.ny;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Group;
import com.ny.zw.ny.model.CouponInfo;
import com.ny.zw.ny.net_msg.MPRequestBase;
import com.ny.zw.ny.net_msg.MPRequestExchange;
import com.ny.zw.ny.net_msg.MPRequestVerificationCode;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseExchange;
import com.ny.zw.ny.net_msg.MPResponseExchangeOddNumber;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.App;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

/**
 * Most views are looked up once in onCreate, and the handlers below use them without null checks,
 * so messages are expected only while this activity is alive.
 */
public class ExchangeConfirmActivity extends BaseActivity {

    private UCNavigationBar navigationBar = null;
    private EditText vcodeEdit = null;
    private Button notifyButton = null;
    private TextView merchantNameText = null;
    private TextView oddNumberText = null;
    private LinearLayout integralPanel  = null;
    private TextView platformIntegralText = null;
    private TextView placeIntegralText = null;
    private TextView businessIntegralText= null;
    private LinearLayout couponPanel = null;
    private XRecyclerView couponList = null;           // 兑换券视图列表
    private LinearLayoutManager couponLayoutManager = null;
    /**
     * pendingState is never read or written by the code in this class.
     */
    private int pendingState = 0;
    private ExchangeConfirmCouponAdapter couponAdapter = null;

    /**
     * Must be set before this activity starts. onCreate, refreshViews and the submit path read it
     * without null checks, and onDestroy sets it back to null unless the screen is only rotated.
     */
    public static Group exchangeInfo = null;         // 要兑换的商家INFO

    /**
     * Stays 0 until handleOddNumber stores a positive server value. submitExchange sends it as the
     * exchange's odd number.
     */
    private long oddNumber = 0;

    /**
     * Runs the countdown on the thread that created the activity, so countdownTask can update
     * notifyButton directly.
     */
    final Handler handler = new Handler();
    private  Runnable countdownTask = null;

    //
    // 事件处理
    //

    //
    // 从服务器收到一条消息
    @Override
    public void onMessage(int bodyType, String message, String messageBody)
    {
        // The body is parsed once as MPResponseBase only to read its msg type. Each handler then
        // parses the same body again into its own response class.
        MPResponseBase base = JsonHelper.fromJson(messageBody, MPResponseBase.class);
        // Msg types not listed here are silently ignored.
        switch (base.getMsgType()) {
            case 1:
                handleServerResult(messageBody);
                break;

            case 124:
                handleOddNumber(messageBody);
                break;

            case 122:
                handleExchangeResult(messageBody);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 设置显示界面和关联控件
        setContentView(R.layout.activity_exchange_confirm);

        // 设置导航栏
        navigationBar = findViewById(R.id._exchange_confirm_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("兑换确认");
        navigationBar.setRightText(0, "提交");
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback()
        {
            // 点击右侧按钮事件
            @Override
            public void onRightClick(int id, String name)
            {
                submitExchange();
            }
            // 点击左侧按钮事件，不做处理
            @Override
            public void onBackClick()
            {
            }
        });

        // 验证码输入框
        vcodeEdit = findViewById(R.id._exchange_confirm_exchange_vc_edit);

        // 通知商家按钮
        notifyButton = findViewById(R.id._exchange_confirm_nofity_bt);
        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 要求服务器发送一个验证码到商家的手机
                MPRequestVerificationCode request = new MPRequestVerificationCode();
                // The code is sent to the merchant's mobile taken from exchangeInfo, not to the
                // user's own phone.
                request.mphone = exchangeInfo.groupBusinessMobile;
                request.type = 3;

                String params = JsonHelper.toJson(request);
                RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), params);

                // 按钮处于定时发送状态
                notifyButton.setEnabled(false);

                // 启动定时器按钮倒计时
                countdownTask = new Runnable()
                {
                    // The counter is private to this Runnable instance, so each tap starts a fresh
                    // count from 60.
                    private int second = 60;

                    @Override
                    public void run() {
                        second--;
                        notifyButton.setText(second + "s");
                        // The next tick is posted before the end check. At zero, removeCallbacks
                        // cancels that tick. Trace: the first run shows "59s", and about 59
                        // seconds later second reaches 0, "0s" is replaced by resetNotifyButton's
                        // text, and no further tick runs.
                        handler.postDelayed(this, 1000);
                        if(second == 0) {
                            handler.removeCallbacks(this);
                            resetNotifyButton();
                        }
                    }
                };
                // The first tick runs at once rather than after a one-second delay, so the label
                // changes immediately on the tap.
                countdownTask.run();
            }
        });

        // 商家的昵称名字
        merchantNameText = findViewById(R.id._exchange_confirm_name);
        merchantNameText.setText("商家伙:" + exchangeInfo.groupBusinessName);

        // 兑换单号
        oddNumberText = findViewById(R.id._exchange_confirm_odd_number);

        // 平台\地点\商家积分视图
        integralPanel = findViewById(R.id._exchange_confirm_integral_panel);
        platformIntegralText = findViewById(R.id._exchange_confirm_platform_integral);
        placeIntegralText = findViewById(R.id._exchange_confirm_place_integral);
        businessIntegralText = findViewById(R.id._exchange_confirm_business_integral);

        // 兑换券列表
        couponPanel = findViewById(R.id._exchange_confirm_coupon_panel);

        // 将资源与这个界面关联起来
        initCouponList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // 释放需要显式释放的资源
        if(couponList != null) {
            // Dropping the list and adapter references lets initCouponList rebuild them if it is
            // called again, because it returns early while couponList is set.
            couponList = null;
            couponAdapter = null;
        }

        // 清空需要清空的数据 (a rotation's new instance keeps it)
        if(!isChangingConfigurations())
            exchangeInfo = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 在发送请求去服务器之前，先更新UI
        // 这样视觉上会先生效
        refreshViews();

        // 向服务器请求兑换单号
        MPRequestBase request = new MPRequestBase(123);
        String params = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(ExchangeConfirmActivity.this, "index.html", request.getMsgType(), params);

        // 请求兑换的异步结果没有回来之前，所有可点控件都要做隐藏处理
        hidePanels();
    }

    //
    // 私有函数调用
    //

    // 将需要显示的商家优惠券信息加入到应用窗口中去
    private void initCouponList()
    {
        if(couponList != null) {
            return;
        }

        // 创建适配器
        couponAdapter = new ExchangeConfirmCouponAdapter(this);
        // The value from angleToWidth(71) is used as the adapter's show-area height.
        int w = SystemUtils.angleToWidth(71);
        couponAdapter.setShowAreaHeight(w);

        // 创建显示视图
        couponList = findViewById(R.id._exchange_confirm_coupon_data_list);

        // 创建一个线型垂直排序设置
        couponLayoutManager = new LinearLayoutManager(this);
        couponLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponList.setLayoutManager(couponLayoutManager);

        // 传入列表对象和适配器设置
        couponAdapter.setItems(exchangeInfo.items);
        couponList.setAdapter(couponAdapter);
    }

    // 提交兑换请求
    private void submitExchange()
    {
        hideKeyboard();

        // 请求提交前，首先检查输入有效性
        final String vc = vcodeEdit.getText().toString().trim();
        // A code of only spaces trims to empty and is rejected here.
        if(vc.length() == 0) {
            Toast.makeText(getApplicationContext(), "兑换码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 根据要兑换的额商家，提取各资源ID存入"1,2,3"
        String consumeResourceIds = "";
        // Items with ids 1, 2 and 3 give "1,2,3". A null or empty list leaves the field as "".
        if(exchangeInfo.items != null) {
            for (CouponInfo info : exchangeInfo.items) {
                if(consumeResourceIds.length() > 0) {
                    consumeResourceIds += ",";
                }
                consumeResourceIds += info.id;
            }
        }
        // 把要兑换的信息通过网络接口发送给服务器
        MPRequestExchange request = new MPRequestExchange();
        // Numbers are turned into strings with "" + value. user_id is always sent as "0".
        request.id = "" + exchangeInfo.groupBusinessId;                         // 兑换卖家ID
        // If the odd number never arrived, submit stays disabled, so this is normally the positive
        // value from handleOddNumber.
        request.value = "" + oddNumber;                                 // 兑换单号
        request.user_id = "0";                                          // 被兑换买家ID
        request.vcode = vc;
        request.integral = "" + exchangeInfo.groupPlatformIntegral;                // 要兑换的平台积分
        request.place_integral = "" + exchangeInfo.groupPlaceIntegral;            // 要兑换的地点积分
        request.business_integral = "" + exchangeInfo.groupBusinessIntegral;       // 要兑换的商家积分
        request.coupons = consumeResourceIds;                           // 要消费的商家资源ID

        String desc = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this, "index.html", request.getMsgType(), desc);
    }

    // 重置通知商家按钮前的定时效果
    // UI还原为可点击状态
    private void resetNotifyButton()
    {
        notifyButton.setEnabled(true);
        notifyButton.setTextColor(Color.parseColor("#ffffff"));
        notifyButton.setText("通知商家");
    }

    // 隐藏各视图组件
    private void hidePanels()
    {
        // 隐藏各视图组件
        integralPanel.setVisibility(View.GONE);
        couponPanel.setVisibility(View.GONE);
        oddNumberText.setVisibility(View.GONE);

        // 顶部提交按钮不可点击
        navigationBar.setRightClickable(0, false);
    }

    // 显示已隐藏的几个界面视图
    private void showPanels()
    {
         // 显示视图
        integralPanel.setVisibility(View.VISIBLE);
        couponPanel.setVisibility(View.VISIBLE);
        oddNumberText.setVisibility(View.VISIBLE);

        // 顶部提交按钮可点击
        navigationBar.setRightClickable(0, true);
    }

    // 更新界面视图
    private void refreshViews()
    {
        // 更新要兑换的积分信息
        platformIntegralText.setText("平台积分:" + exchangeInfo.groupPlatformIntegral);
        placeIntegralText.setText("地点积分:" + exchangeInfo.groupPlaceIntegral);
        businessIntegralText.setText("商家积分:" + exchangeInfo.groupBusinessIntegral);

        // 显示要兑换的单号信息
        oddNumberText.setText(oddNumber + "");
        // oddNumberText gets the bare number here, while handleOddNumber adds the odd-number label
        // in front of it.
        oddNumberText.setVisibility(View.VISIBLE);

        // 显示积分控件
        integralPanel.setVisibility(View.VISIBLE);

        // 显示券列表
        if(exchangeInfo.items.size() > 0)
            couponPanel.setVisibility(View.VISIBLE);
    }

    // 处理服务器发送过来的结果应答
    private void handleServerResult(String result)
    {
        MPResponseServerResult response = JsonHelper.fromJson(result, MPResponseServerResult.class);
        // When handleSessionExpired returns true, nothing below runs.
        if(handleSessionExpired(response.result)) return;

        // 判断是否有异常
        if(5 == response.req_msg_type) {
            if(response.result > 0) {
                Toast.makeText(getApplicationContext(), "通知商家失败", Toast.LENGTH_SHORT).show();

                // 停止倒计时，恢复按钮
                handler.removeCallbacks(countdownTask);
                resetNotifyButton();
            }
        }else if(123 == response.req_msg_type) {
            Toast.makeText(getApplicationContext(), "获取兑换码失败", Toast.LENGTH_SHORT).show();
            finish();
        }
        else if(121 == response.req_msg_type) {
            Toast.makeText(getApplicationContext(), "获取兑换失败", Toast.LENGTH_SHORT).show();
        }
        else if(5 == response.req_msg_type) {
            if(response.result == 3) {
                Toast.makeText(getApplicationContext(), "获取兑换码出错,系统错误", Toast.LENGTH_LONG).show();
            }
            // 一个手机号码请求过于频繁了
            else if(response.result == 53) {
                Toast.makeText(getApplicationContext(), "获取兑换码出错,此手机号频繁操作", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void handleOddNumber(String result)
    {
        MPResponseExchangeOddNumber response = JsonHelper.fromJson(result, MPResponseExchangeOddNumber.class);
        // A value of zero or below is treated as no odd number, and the screen is closed.
        if(response.value > 0) {

            // This is the only place that re-enables submit after hidePanels, so the exchange can
            // be submitted only after a positive odd number arrives.
            showPanels();

            // 服务器成功返回了兑换单号
            oddNumberText.setText("兑换单号:" + response.value);
            oddNumber = response.value;
        } else {
            // 兑换单号没有获取到，该界面不能执行其功能。
            Toast.makeText(getApplicationContext(), "获取兑换单号失败", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    // 处理兑换结果
    private void handleExchangeResult(String result)
    {
        MPResponseExchange response = JsonHelper.fromJson(result, MPResponseExchange.class);
        String err = "请求兑换成功";
        // A result of zero or below keeps the success text, and the screen closes.
        if(response.result > 0) {
            switch(response.result) {
                case 48:
                    err = "请求兑换失败,平台积分数值错误";
                    break;
                case 49:
                    err = "请求兑换失败,地点积分数值错误";
                    break;
                case 50:
                    err = "请求兑换失败,商家积分数值错误";
                    break;
                case 51:
                    err = "请求兑换失败,商家票券错误";
                    break;
                // A wrong code is the only failure that leaves the screen open, so the user can
                // correct the code and submit again.
                case 52:
                    err = "请求兑换失败,兑换码错误";
                    Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                    return;
                // Account errors are handed to App, which exits the app (exitApp), so this method
                // returns without calling finish itself.
                case 38:
                    err = "请求兑换失败,帐户异常";
                    Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                    App.getInstance().exitApp();
                    return;
                // Any other positive result shows the unknown-error text and closes the screen
                // like codes 48 to 51.
                default:
                    err = "请求兑换失败,未知错误";
                    break;
            }
        }

        Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
        finish();     // 有错误也要退出本界面
    }
}
