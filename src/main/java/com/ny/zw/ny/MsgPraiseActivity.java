/*
 * Lists praise messages as MediaPost rows in an XRecyclerView. The rows come from two places:
 * messages cached in the MessageStore singleton and messages fetched from the server. onCreate
 * builds the navigation bar and calls initList, which creates the adapter and the messages list it
 * shares. onResume fills that list from the cache when it is empty and then queues a request.
 * onMessage sends error replies to handleResultError and message lists to handleMessageList, which
 * appends new rows to the list and to the store. onStop asks the store to save, and the "clear
 * all" button empties both the list and the store.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ny.zw.ny.model.MediaPost;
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

public class MsgPraiseActivity extends BaseActivity {

    private UCNavigationBar navigationBar = null;
    private TextView tipsView = null;

    private XRecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;

    private View footView = null;
    private TextView footTextView = null;
    // 0: idle, 1: refreshing, 2: loading more
    private int loadState = 0;

    /**
     * Created by initList and given the messages list through setItems, so changes to messages
     * show after notifyDataSetChanged.
     */
    private MsgPraiseAdapter adapter = null;
    /**
     * The list the adapter draws: handleMessageList and loadCachedMessages append to it, the clear
     * button empties it, and onDestroy sets it to null.
     */
    private ArrayList<MediaPost> messages = null;

    /**
     * When handleSessionExpired returns true for the result, the method stops here. Otherwise only
     * an error whose req_msg_type is 43 shows a toast, and any other type is ignored.
     */
    private void handleResultError(String message) {
        MPResponseServerResult mp = JsonHelper.fromJson(message, MPResponseServerResult.class);
        if (handleSessionExpired(mp.result)) {
            return;
        }
        if (43 == mp.req_msg_type) {
            Toast.makeText(getApplicationContext(), "请求用户点赞消息失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleMessageList(String message) {
        MPResponseUserMsg mp = JsonHelper.fromJson(message, MPResponseUserMsg.class);
        // An empty or missing list changes only visibility. With no rows at all, the tips view is
        // shown and the clear button hidden. With rows and loadState 2, the footer is hidden and
        // its text set to the end-of-list text. With rows in any other state, the footer is just
        // hidden.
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
        // Each server entry becomes a new MediaPost appended after the rows already present,
        // cached ones included, and is also added to MessageStore so onStop can save it.
        for (MPResponseUserMsg.Msg msg : mp.message) {
            MediaPost mediaPost = new MediaPost();
            mediaPost.mSiteID   = msg.site_id;
            mediaPost.mMediaLink = msg.media_link;
            mediaPost.mType      = msg.type;
            mediaPost.mContent  = msg.content;
            mediaPost.mDate = msg.date_time;
            messages.add(mediaPost);

            MessageStore.getInstance().addPraiseMsg(mediaPost);
        }
        // One notify after the loop redraws all appended rows. The list now has rows, so the clear
        // button is shown and the tips hidden.
        adapter.notifyDataSetChanged();
        footView.setVisibility(View.INVISIBLE);
        navigationBar.setRightVisibility(0, View.VISIBLE);
        tipsView.setVisibility(View.INVISIBLE);
    }

    /**
     * While recyclerView is non-null a second call does nothing. onDestroy sets it back to null.
     */
    private void initList() {
        if (null != recyclerView) {
            return;
        }

        adapter = new MsgPraiseAdapter(this);

        recyclerView = findViewById(R.id._msg_praise_list);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // onRefresh only ends the pull and sets state 1 without sending anything. onLoadMore ends
        // the gesture at once, sets state 2, queues the same request onResume sends, and shows the
        // footer with its in-progress text until handleMessageList hides it.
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

        messages = new ArrayList<MediaPost>();
        adapter.setItems(messages);
        recyclerView.setAdapter(adapter);

        // The footer and footTextView are created last, but still inside onCreate, before any
        // reply can reach handleMessageList, which uses both.
        footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, recyclerView, false);
        recyclerView.setFootView(footView);
        footTextView = footView.findViewById(R.id._foot_txt);
    }

    /**
     * Queues a GET to "index.html" carrying a user-message request with type 5; the reply arrives
     * through onMessage. No paging value is set, so each call sends the same fields.
     */
    private void requestMessages() {
        MPRequestUserMsg request = new MPRequestUserMsg();
        request.type = 5;

        String json = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this, "index.html",
                                                request.getMsgType(), json);
    }

    /**
     * Copies every cached praise message into the list and shows the clear button. With nothing
     * cached, it returns without touching the views.
     */
    private void loadCachedMessages() {
        List<MediaPost> listMessage = MessageStore.getInstance().getPraiseMsgs();
        if (listMessage == null || listMessage.size() == 0) {
            return;
        }

        for (MediaPost msg : listMessage) {
            messages.add(msg);
        }

        adapter.notifyDataSetChanged();
        navigationBar.setRightVisibility(0, View.VISIBLE);
    }

    @Override
    public void onMessage(int networkState, String url, String message) {
        // Only the type is read here; the chosen handler parses the full message again. Type 1
        // goes to the error path, 44 to the list path, and any other type is dropped.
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
        this.setContentView(R.layout.activity_msg_praise);
        // 设置标题
        navigationBar = findViewById(R.id._msg_praise_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("点赞");
        navigationBar.setRightText(0, "清除所有");
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onRightClick(int nIndex, String szTitle) {
                // Clears the shown rows and the stored praise messages together, so neither the
                // cache read in onResume nor the save in onStop brings them back.
                messages.clear();
                adapter.notifyDataSetChanged();
                MessageStore.getInstance().deletePraiseMsgs();
                navigationBar.setRightVisibility(0, View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            }
        });

        tipsView = findViewById(R.id._msg_praise_tips);

        // Runs after navigationBar and tipsView are found, because the list handlers use both.
        this.initList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cache is read only while the list is empty, so a screen that comes back keeps its
        // rows once; cached items are added before the request is queued.
        if (this.messages.isEmpty()) {
            this.loadCachedMessages();
        }

        this.requestMessages();

        // Hidden while the request is out; handleMessageList shows it again if the reply and the
        // list are both empty.
        tipsView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();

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
