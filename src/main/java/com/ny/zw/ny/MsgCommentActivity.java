/*
 * Shows comment messages as UserPost rows in a pull-to-refresh list that shares one ArrayList with
 * its adapter and mirrors new rows into MessageStore. onCreate sets up the navigation bar, whose
 * clear-all empties both the list and the stored comments, and then calls initList. initList
 * builds the adapter with its click callback, the list and the footer. onResume loads the cache
 * and queues a type 4 request only while the list is empty. Replies come back through onMessage,
 * which routes message type 1 to handleServerResult and 44 to handleUserMsgs. Tapping a row opens
 * site details; tapping its user opens that user's page or the own profile screen.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCMsgByCommentItem;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Payment;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.SyncState;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.model.UserPost;
import com.ny.zw.ny.net_msg.MPRequestUserMsg;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseUserMsg;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.MessageStore;
import com.app.network.system.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类：我的信息评论集合类
 */
public class MsgCommentActivity extends BaseActivity {
    // 导航栏
    private UCNavigationBar navigationBar = null;
    // 空提示
    private TextView tipsView = null;
    // 列表
    private XRecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    // 列表尾部
    private View footView = null;
    /**
     * Footer text: onLoadMore sets a loading text, and an empty reply after a pull-up sets the
     * end-of-list text.
     */
    private TextView footText = null;
    // 页面当前状态
    private int pageState = 0;
    // 列表适配器
    private MsgCommentAdapter adapter = null;
    /**
     * The list the adapter displays. The same list is passed to setItems in initList. It is
     * null before initList runs and after onDestroy.
     */
    private ArrayList<UserPost> messages = null;

    /**
     * 处理服务器返回的结果消息，请求评论消息失败时给出提示
     *
     * @param result 请求后返回的JSON字符串结构体
     */
    private void handleServerResult(String result) {

        // The whole reply is parsed as a server result so its result code can go to the base
        // class's handleSessionExpired first.
        MPResponseServerResult obj = JsonHelper.fromJson(result, MPResponseServerResult.class);

        // A true return means the base class handled the code, so no toast follows.
        if (this.handleSessionExpired(obj.result)) {
            // 结果码已由基类处理
            return;
        }

        // Only a failed request with req_msg_type 43 shows the comment failure toast; any other
        // request type is ignored.
        if (43 == obj.req_msg_type) {
            Toast.makeText(getApplicationContext(), "请求评论消息失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 工作：从服务器加载返回的Msg集合字典数组
     *
     * @param result 请求后返回的JSON字符串结构体
     */
    private void handleUserMsgs(String result) {

        // message may be null or empty, and both cases take the branch below.
        MPResponseUserMsg obj = JsonHelper.fromJson(result, MPResponseUserMsg.class);

        // With no rows at all, clear-all is hidden and the tip shown. With rows already present,
        // the footer is hidden, and it also gets the end text if the last gesture was a pull-up.
        if (obj.message == null || 0 == obj.message.size()) {

            if (0 == this.messages.size()) {
                // 没有我的消息
                this.navigationBar.setRightVisibility(0, View.INVISIBLE);
                this.tipsView.setVisibility(View.VISIBLE);
            } else {

                // pageState stays 2 after a pull-up until a pull-down sets it to 1, so only
                // gestures change which text an empty reply leaves.
                if (2 == this.pageState) {
                    // 触发底部刷新
                    this.footView.setVisibility(View.INVISIBLE);
                    this.footText.setText("不要再拖了,到底了");
                } else {
                    // 触发顶部刷新, 无事发生
                    this.footView.setVisibility(View.INVISIBLE);
                }
            }

            // Nothing is added and the adapter is not notified on an empty reply.
            return;
        }

        // Each item becomes a UserPost with user, site, media, type, content and date. The site
        // and media fields are what onItemClick later hands to SiteDetailsActivity.
        for (MPResponseUserMsg.Msg item : obj.message) {
            // 将集合字典数组的每一项载入此记录字典
            UserPost msg = new UserPost();

            msg.mUserID = item.user_id;
            msg.mUserIDTxt = item.user_id_txt;
            msg.mSiteID = item.site_id;
            msg.mMediaLink = item.media_link;
            msg.mType = item.type;
            msg.mContent = item.content;
            msg.mDate = item.date_time;

            // 载入列表与评论消息存储
            this.messages.add(msg);
            // The same UserPost is added to MessageStore, so getCommentMsgs can return it on a
            // later resume.
            MessageStore.getInstance().addCommentMsg(msg);
        }

        // 立即刷新列表、隐藏尾
        this.adapter.notifyDataSetChanged();
        // Hides the footer that onLoadMore showed with its loading text.
        this.footView.setVisibility(View.INVISIBLE);
        // 呈现清除所有与列表
        this.navigationBar.setRightVisibility(0, View.VISIBLE);
        // Hides the tip that an earlier empty reply or clear-all may have shown.
        this.tipsView.setVisibility(View.INVISIBLE);
    }

    /**
     * 工作：将自定义模型适配器添加到列表、配置共性
     */
    private void initList() {

        // recyclerView is set only further down, so a non-null value means setup already ran. A
        // second call then changes nothing.
        if (null != this.recyclerView) {
            return;
        }

        // 创建列表适配器
        this.adapter = new MsgCommentAdapter(this);
        // The adapter reports two kinds of tap: on the comment row and on its user.
        this.adapter.setCallback(new UCMsgByCommentItem.CommentItemCallback() {
            @Override
            public void onItemClick(UserPost item) {

                // SiteDetailsActivity reads a Payment summary. Its fields are filled from the
                // comment: the site id goes into paymentId and paymentSiteId, the media link into
                // paymentMediaLink, and the content into paymentContent.
                Payment site = new Payment();

                site.paymentId = item.mSiteID;
                // The comment carries no place, so the place id is 0 and the place name is empty.
                site.paymentPlaceId = 0L;
                site.paymentSiteId = item.mSiteID;
                site.paymentPlaceName = "";
                site.paymentMediaLink = item.mMediaLink;
                site.paymentContent = item.mContent;

                // The summary is passed through a static field of SiteDetailsActivity rather than
                // Intent extras, so it is set before startActivity is called.
                SiteDetailsActivity.siteSummary = site;
                activity.startActivity(new Intent(activity, SiteDetailsActivity.class));
            }

            @Override
            public void onUserClick(UserPost item) {

                BaseActivity activity;
                Intent intent;

                // Compares the comment's author with the user id in Preferences. For example, with
                // own id 7, an author of 7 opens MeActivity, while an author of 9 opens
                // UserDetailsActivity with userIdKey 9 and isChangeKey 1.
                if (item.mUserID != Preferences.getInstance().userId) {
                    // SyncState.instance is cleared only on the other-user path, before the
                    // details screen starts.
                    SyncState.instance = null;
                    intent = new Intent(MsgCommentActivity.this.activity, UserDetailsActivity.class);

                    intent.putExtra(UiUtil.isChangeKey, 1);
                    intent.putExtra(UiUtil.userIdKey, item.mUserID);

                    activity = MsgCommentActivity.this.activity;
                } else {
                    activity = MsgCommentActivity.this.activity;
                    intent = new Intent(MsgCommentActivity.this.activity, MeActivity.class);
                }

                // Both branches start their screen from the same activity field.
                activity.startActivity(intent);
            }
        });

        // 找到布局控件目标
        this.recyclerView = this.findViewById(R.id._msg_comment_list);
        // 初始化布局管理器
        this.layoutManager = new LinearLayoutManager(this);
        // 设置为垂直排列
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置默认样式
        this.recyclerView.setLayoutManager(this.layoutManager);
        // 设置刷新监听
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // A pull-down only ends the refresh animation and records pageState 1; it sends no
            // request.
            @Override
            public void onRefresh() {
                recyclerView.refreshComplete();
                pageState = 1;
            }

            @Override
            public void onLoadMore() {

                // The load-more animation ends at once, and the footer shows the loading text
                // until handleUserMsgs hides it.
                recyclerView.loadMoreComplete();

                pageState = 2;
                // 刷新我的消息
                requestMessages();

                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
            }
        });
        // 消息集合
        this.messages = new ArrayList<UserPost>();
        // 分配列表数据源


        this.adapter.setItems(MsgCommentActivity.this.messages);

        // The adapter already holds messages through setItems, so later additions appear after
        // notifyDataSetChanged.
        this.recyclerView.setAdapter(this.adapter);
        // 载入列表XRecyclerView的Foot控件
        this.footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, this.recyclerView, false);
        // 向列表添加尾
        this.recyclerView.setFootView(footView);
        // 找到文字控件
        this.footText = (TextView) this.footView.findViewById(R.id._foot_txt);
    }

    /**
     * 工作：向服务器发送请求评论消息的请求
     */
    private void requestMessages() {

        // 填写需要在服务器端执行的动作
        MPRequestUserMsg obj = new MPRequestUserMsg();
        // This screen sends type 4; the activity and @me screens send 3 and 6 through the same
        // request class.
        obj.type = 4;

        // 将请求类转换为JSON参数
        String postString = JsonHelper.toJson(obj);

        // 加入网络请求队列
        RequestManager.getInstance().enqueueGet(this, "index.html", obj.getMsgType(), postString);
    }

    /**
     * 工作：从消息存储中加载已缓存的评论消息
     */
    private void loadCachedMsgs() {

        // If the cache is null or empty, the method returns at once and clear-all keeps its
        // current visibility.
        List<UserPost> msgs = MessageStore.getInstance().getCommentMsgs();

        if (null == msgs || 0 == msgs.size()) {
            return;
        }

        // Cached rows are appended to the same list the adapter displays, so they appear once the
        // list is next laid out or notified.
        for (UserPost msg : msgs) {
            // 将本地存储的消息插入消息集合
            this.messages.add(msg);
        }

        // 显示清除功能
        this.navigationBar.setRightVisibility(0, View.VISIBLE);
    }

    //***************************************异步消息***************************************************

    @Override
    public void onMessage(int option, String key, String data) {

        // Parsed only to read the message type. The handler parses the same string again, and
        // types other than 1 and 44 are ignored.
        MPResponseBase obj = JsonHelper.fromJson(data, MPResponseBase.class);

        if (1 == obj.getMsgType()) {
            this.handleServerResult(data);
        } else if (44 == obj.getMsgType()) {
            this.handleUserMsgs(data);
        }

    }


    //***************************************页面动作***************************************************

    /**
     * 工作：配置用户界面、初始化列表
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 加载界面
        this.setContentView(R.layout.activity_msg_comment);
        // 找到标题栏
        this.navigationBar = this.findViewById(R.id._msg_comment_navigation_bar);
        this.navigationBar.showBackButton();
        this.navigationBar.setTitle("评论");
        // 呈现清除所有功能
        this.navigationBar.setRightText(0, "清除所有");
        // 设置标题栏回调
        this.navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {
            @Override
            public void onBackClick() {
                // 不做事
            }

            // The shown rows and the stored comment messages are cleared together, so a later
            // onResume finds an empty list and an empty cache. It then sends a fresh request.
            @Override
            public void onRightClick(int position, String text) {

                // 删除集合中的全部元素
                messages.clear();
                // 刷新列表
                adapter.notifyDataSetChanged();
                // 删除本地存储
                MessageStore.getInstance().deleteCommentMsgs();
                // 设置标题栏
                navigationBar.setRightVisibility(0, View.INVISIBLE);
                // 显现空提示
                tipsView.setVisibility(View.VISIBLE);
                // Hides the footer in case a load-more left it showing.
                footView.setVisibility(View.INVISIBLE);
            }
        });
        // 找到空提示
        this.tipsView = this.findViewById(R.id._msg_comment_tips);

        // onRightClick above uses footView and adapter, which only initList creates.
        this.initList();
    }

    @Override
    protected void onDestroy() {
        // The list, adapter and messages are dropped here, so a message reply handled after this
        // point would find messages null.
        super.onDestroy();

        // All three fields are set only by initList, so they are cleared together only when
        // setup ran.
        if (null != this.recyclerView) {
            this.recyclerView = null;
            this.adapter = null;
            this.messages = null;
        }
    }

    @Override
    protected void onResume() {
        // Both the cache read and the request happen only while the list is empty. Returning to a
        // screen that already has rows sends no request, and new rows then come only from a
        // pull-up.
        super.onResume();

        if (this.messages.isEmpty()) {

            this.loadCachedMsgs();
            // 刷新我的消息
            this.requestMessages();
        }

        // 隐藏空提示
        this.tipsView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        // Runs on every stop, after any rows handleUserMsgs added to the store during this visit.
        super.onStop();

        // 保存消息存储
        MessageStore.getInstance().saveDirtyMessages();
    }
}
