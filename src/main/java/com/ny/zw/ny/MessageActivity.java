/*
 * Builds the message hub screen. It links five category buttons, an assistant row and a
 * system-notice row to their own activities, and runs a rotating advertisement banner. onCreate
 * fills the banner from cached data, onDownloaded reloads it when the advertisement download
 * arrives, and its timer runs only between onResume and onStop. onResume sends a user with no
 * stored id to login instead of starting the timer.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.control.AdvertisementBanner;
import com.app.control.UCImgTxtByMsg;
import com.app.control.UCMainTooBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.ActivityStack;
import com.app.network.system.BaseActivity;
import com.app.network.system.SystemUtils;
import com.ny.zw.ny.net_msg.MPCodeDef;

public class MessageActivity extends BaseActivity {

    // 5个消息分类按钮
    private UCImgTxtByMsg activeButton = null;
    private UCImgTxtByMsg commentButton = null;
    private UCImgTxtByMsg praiseButton = null;
    private UCImgTxtByMsg teamButton = null;
    private UCImgTxtByMsg meButton = null;

    //广告轮播
    private ViewPager adPager = null;
    /**
     * Owns the pager content and the auto-switch timer. It is created in onCreate, and
     * onDownloaded, onResume and onStop all rely on that having happened first.
     */
    private AdvertisementBanner adBanner = null;


    //重写基类函数
    @Override
    public void onDownloaded(int tag, String url, String path){
        // The base handling runs for every download; only the advertisement tag goes on to reload
        // the banner.
        super.onDownloaded(tag, url, path);

        if(MPCodeDef.MSG_T_RESULT_ADVERTISEMENTS_DOC != tag){
            return;
        }

        //资源加载
        adBanner.load();
    }

    //初始化处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Registers this screen in the shared ActivityStack right after its layout is set.
        ActivityStack.getInstance().push(this);

        UCMainTooBar mainTooBar = findViewById(R.id._main_toolbar);
        // Highlights the message tab on the shared bottom toolbar.
        mainTooBar.setMessageSelected();

        //设置消息分类按钮
        activeButton = findViewById(R.id.msg_bt_active);
        activeButton.setImgResource(R.drawable.active);
        activeButton.setText("活动");
        //设置点击回调
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到活动界面
                Intent intent = new Intent(MessageActivity.this, MsgActiveActivity.class);
                startActivity(intent);
            }
        });

        commentButton = findViewById(R.id.msg_bt_comment);
        commentButton.setImgResource(R.drawable.comment);
        commentButton.setText("评论");
        //设置点击回调
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动评论界面
                Intent intent = new Intent(MessageActivity.this, MsgCommentActivity.class);
                startActivity(intent);
            }
        });

        praiseButton = findViewById(R.id.msg_bt_praise);
        praiseButton.setImgResource(R.drawable.praise);
        praiseButton.setText("赞");
        //设置点击回调
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动赞界面
                Intent intent = new Intent(MessageActivity.this, MsgPraiseActivity.class);
                startActivity(intent);
            }
        });

        teamButton = findViewById(R.id.msg_bt_team);
        teamButton.setImgResource(R.drawable.group);
        teamButton.setText("团队");
        //设置点击回调
        teamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动团队界面
                Intent intent = new Intent(MessageActivity.this, MsgTeamActivity.class);
                startActivity(intent);
            }
        });

        meButton = findViewById(R.id.msg_bt_me);
        meButton.setImgResource(R.drawable.me2);
        meButton.setText("@我");
        //设置点击回调
        meButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动@我 界面
                Intent intent = new Intent(MessageActivity.this, MsgMeActivity.class);
                startActivity(intent);
            }
        });

        //小助手界面
        LinearLayout smallHelper = findViewById(R.id._msg_assistant_layout);
        smallHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动小助手界面
                Intent intent = new Intent(activity, AssistantActivity.class);
                activity.startActivity(intent);
            }
        });

        //设置小助手的时间
        TextView smallHelperTime = findViewById(R.id._message_assistant_time);
        // Shows the time at which the screen was created, not the time of any message. It is not
        // refreshed on resume.
        smallHelperTime.setText(SystemUtils.getCurrentTimeShort());


        // 系统通知
        LinearLayout messageLayout = findViewById(R.id._msg_system_layout);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SystemMsgActivity.class);
                activity.startActivity(intent);
            }
        });
        TextView messageTime = findViewById(R.id._message_system_time);
        messageTime.setText(SystemUtils.getCurrentTimeShort());

        //广告面板高度
        LinearLayout adPanel = findViewById(R.id._message_advertisements_panel);
        ViewGroup.LayoutParams params = adPanel.getLayoutParams();
        // The panel height comes from angleToWidth(80), converted from dp to pixels, and is set
        // before the pager is attached.
        params.height = UiUtil.dpToPx(SystemUtils.angleToWidth(80));
        adPanel.setLayoutParams(params);

        //设置viewPager
        adPager = findViewById(R.id._message_advertisements);
        adBanner = new AdvertisementBanner(activity, 0);

        adBanner.setViewPager(adPager);
        // Shows cached ads straight away; fresh ones arrive later through onDownloaded.
        adBanner.loadCached(null);
    }


    //加载界面的时候，启动定时器
    @Override
    protected void onResume() {
        super.onResume();
        // 首先本地判断是否已经登录
        Preferences pref = Preferences.getInstance();

        // 未登录则跳转到登录界面
        if(pref.userId == 0L){
            Intent intent = new Intent(MessageActivity.this,LoginByVCActivity.class);
            intent.putExtra(UiUtil.activeGobackKey, 1);
            startActivity(intent);
        }else{
            //启动定时器进行切换
            adBanner.startTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //停止定时器
        adBanner.stopTimer();
    }
}
