/*
 * Shows team messages as Post rows that carry only content and date, kept in step with the team
 * cache in MessageStore. initList creates the adapter together with the list it shares, and
 * onCreate adds a "clear all" button that empties both the list and the store. Each onResume loads
 * cached posts only into an empty list, then queues a user-message request with type 2. onMessage
 * routes type 1 replies to handleResultError and type 44 replies to handleMessageList.
 * handleMessageList appends new posts to the list and the store, and onStop saves the store.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ny.zw.ny.model.Post;
import com.app.control.UCNavigationBar;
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

public class MsgTeamActivity extends BaseActivity {

    private UCNavigationBar navigationBar = null;
    private TextView tipsView = null;

    private XRecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private View footView = null;
    private TextView footTextView = null;
    // 0: idle, 1: refreshing, 2: loading more
    private int loadState = 0;

    /**
     * Draws the messages list handed to it in initList; rows show only after notifyDataSetChanged.
     */
    private MsgItemAdapter adapter = null;
    /**
     * Shared with the adapter; appended to by the cache load and server replies, emptied by the
     * clear button, and set to null in onDestroy.
     */
    private ArrayList<Post> messages = null;

    /**
     * Stops early when handleSessionExpired returns true for the result; otherwise only
     * req_msg_type 43 produces the team-message failure toast.
     */
    private void handleResultError(String message) {
        MPResponseServerResult mp = JsonHelper.fromJson(message, MPResponseServerResult.class);
        if (handleSessionExpired(mp.result)) {
            return;
        }
        if (43 == mp.req_msg_type) {
            Toast.makeText(getApplicationContext(), "请求团队消息失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleMessageList(String message) {
        MPResponseUserMsg mp = JsonHelper.fromJson(message, MPResponseUserMsg.class);
        // No new posts: an empty screen shows the tips and hides the clear button. A non-empty
        // screen hides the footer, and after a load-more (state 2) the footer text is also set to
        // the end-of-list text.
        if (mp.message == null || mp.message.size() == 0) {
            if (messages.size() == 0) {
                navigationBar.setRightVisibility(0, View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            } else if (2 == loadState) {
                footView.setVisibility(View.INVISIBLE);
                footTextView.setText("不要再拖了,到底了");
            } else {
               footView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Each entry keeps only content and date_time. The new Post is appended after existing
        // rows and also stored with addTeamMsg, to be written out in onStop.
        for (MPResponseUserMsg.Msg msg : mp.message) {
            Post post = new Post();
            post.mContent = msg.content;
            post.mDate = msg.date_time;
            messages.add(post);

            MessageStore.getInstance().addTeamMsg(post);
        }
        // A single notify covers all rows added by the loop. The footer is then hidden, the clear
        // button shown and the tips hidden, since the list is non-empty.
        adapter.notifyDataSetChanged();
        footView.setVisibility(View.INVISIBLE);
        navigationBar.setRightVisibility(0, View.VISIBLE);
        tipsView.setVisibility(View.INVISIBLE);
    }

    private void initList() {
        // Returns at once while recyclerView is set; onDestroy clears it.
        if (null != recyclerView) {
            return;
        }

        adapter = new MsgItemAdapter(this);

        recyclerView = findViewById(R.id._msg_team_list);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Pull to refresh only ends the gesture and sets state 1. Load more sets state 2, repeats
        // the resume request and shows the footer in its in-progress state until a reply arrives.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerView.refreshComplete();
                loadState = 1;
            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
                loadState = 2;
                requestMessages();
                footTextView.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
            }
        });

        // The adapter holds this same list, so later appends need just a notify.
        messages = new ArrayList<Post>();
        adapter.setItems(messages);
        recyclerView.setAdapter(adapter);

        // Built inside onCreate, so handleMessageList can rely on footView and footTextView.
        footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, recyclerView, false);
        recyclerView.setFootView(footView);
        footTextView = footView.findViewById(R.id._foot_txt);
    }

    /**
     * Type 2 selects team messages in this request. It is sent as JSON in a GET to "index.html",
     * and the reply comes back through onMessage.
     */
    private void requestMessages() {
        MPRequestUserMsg request = new MPRequestUserMsg();
        request.type = 2;

        String json = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this, "index.html",
                                                request.getMsgType(), json);
    }

    /**
     * Appends every cached team post and shows the clear button; an empty or null cache leaves the
     * screen untouched.
     */
    private void loadCachedMessages() {
        List<Post> listMessage = MessageStore.getInstance().getTeamMsgs();
        if (listMessage == null || listMessage.size() == 0) {
            return;
        }

        for (Post msg : listMessage) {
            messages.add(msg);
        }

        adapter.notifyDataSetChanged();
        navigationBar.setRightVisibility(0, View.VISIBLE);
    }

    @Override
    public void onMessage(int networkState, String url, String message) {
        // Parsed once for the type only; types other than 1 and 44 are ignored.
        MPResponseBase mpResponseBase = JsonHelper.fromJson(message, MPResponseBase.class);
        if (1 == mpResponseBase.getMsgType()) {
            this.handleResultError(message);
        } else if (44 == mpResponseBase.getMsgType()) {
            this.handleMessageList(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置视图layout
        this.setContentView(R.layout.activity_msg_team);
        // 设置标题
        navigationBar = findViewById(R.id._msg_team_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("团队");
        navigationBar.setRightText(0, "清除所有");
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onRightClick(int nIndex, String szTitle) {
                // Clears the rows, redraws, and removes the stored team posts, then switches to
                // the empty state.
                messages.clear();
                adapter.notifyDataSetChanged();
                MessageStore.getInstance().deleteTeamMsgs();
                navigationBar.setRightVisibility(0, View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            }
        });

        tipsView = findViewById(R.id._msg_team_tips);

        // Called after navigationBar is set up but before tipsView is needed by any reply.
        this.initList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cache is read only while the list is empty, as a screen that comes back shows it
        // already.
        if (this.messages.isEmpty()) {
            this.loadCachedMessages();
        }

        this.requestMessages();

        // Hidden while loading; an empty reply on an empty list shows it again.
        tipsView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saves the posts that handleMessageList added to the store.
        MessageStore.getInstance().saveDirtyMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != recyclerView) {
            recyclerView = null;
            adapter = null;
            messages = null;
        }
    }
}
