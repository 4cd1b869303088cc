/*
 * Shows the user's own feedback entries in a paged XRecyclerView and lets each one be deleted or
 * opened in detail. initList builds the adapter, its delete and detail callbacks, and the list the
 * adapter shares. onResume sends the first page request only while minId is still 0. onLoadMore
 * asks for the next page from the minId of the last reply. onMessage routes replies by type to the
 * list, delete and error handlers. These handlers change feedbackItems, notify the adapter and
 * switch between the list and emptyView.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ny.zw.ny.model.FeedbackData;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.app.control.UCFeedbackData;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.net_msg.MPRequestDelUserFeedback;
import com.ny.zw.ny.net_msg.MPRequestQueryUserFeedback;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseDelUserFeedback;
import com.ny.zw.ny.net_msg.MPResponseQueryUserFeedback;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.util.ArrayList;

public class MyFeedbackActivity extends BaseActivity {

    private UCNavigationBar navigationBar = null;

    private XRecyclerView recyclerView  = null;
    private LinearLayoutManager layoutManager = null;
    private View footView = null;
    private TextView footTextView = null;
    private int pageIndex = 0;

    // 0: idle, 1: refreshing, 2: loading more
    private int loadState = 0;
    private FeedbackAdapter adapter  = null;
    private ArrayList<FeedbackData>  feedbackItems = null;
    private LinearLayout emptyView = null;

    /**
     * Paging cursor: 0 until a non-empty page arrives, then the min_id of the latest page, which
     * is sent as min_id with the next request.
     */
    private long minId = 0;

    /**
     * Needs emptyView, which onCreate assigns only after initList.
     */
    private void setEmptyVisible(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    /**
     * Returns early when handleSessionExpired returns true. Otherwise req_msg_type 98 shows the
     * load failure toast and 102 the delete failure toast; other types are ignored.
     */
    private void handleResultError(String message) {
        MPResponseServerResult mp = JsonHelper.fromJson(message, MPResponseServerResult.class);
        if (handleSessionExpired(mp.result)) {
            return;
        }
        if (98 == mp.req_msg_type) {
            Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
        } else if (102 == mp.req_msg_type) {
            Toast.makeText(getApplicationContext(), "请求删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleFeedbackList(String message) {
        MPResponseQueryUserFeedback mp = JsonHelper.fromJson(message, MPResponseQueryUserFeedback.class);

        // An empty page sets the end-of-list footer text and leaves the footer's visibility as
        // onLoadMore set it. emptyView appears only when no entries were loaded before, and minId
        // keeps its last value.
        if (mp.datas == null || mp.datas.size() == 0) {
            footTextView.setText("不要再拖了,到底了");
            setEmptyVisible(feedbackItems.size() == 0);
            return;
        }
        // Example: the first request sends min_id "0". If the reply carries min_id 57, the next
        // load more sends "57", and later resumes send nothing because 57 > 0.
        minId = mp.min_id;

        // Each entry is copied field by field into a new FeedbackData and appended after the
        // earlier pages.
        for (MPResponseQueryUserFeedback.Feedback _feedback : mp.datas) {
            FeedbackData feedback = new FeedbackData();
            feedback.id = _feedback.id;
            feedback.pictureUrl = _feedback.url;
            feedback.content = _feedback.content;
            feedback.frontStandardDocName = _feedback.front_standard_doc_name;
            feedback.postStandardDocName = _feedback.post_standard_doc_name;
            feedback.responderId = _feedback.responder_id;
            feedback.responseContent = _feedback.response_content;
            feedback.responseSatisfaction = _feedback.response_satisfaction;
            feedback.responseDate = _feedback.response_date;
            feedback.dateTime = _feedback.date_time;
            feedback.theme = _feedback.theme;
            feedback.scoringDate = _feedback.scoring_date;

            feedbackItems.add(feedback);
        }
        adapter.notifyDataSetChanged();
        footView.setVisibility(View.INVISIBLE);
        setEmptyVisible(false);
    }

    private void handleDeleteResult(String message) {
        MPResponseDelUserFeedback mp = JsonHelper.fromJson(message,MPResponseDelUserFeedback.class);
        // Fails when result is positive or id is 0. A result of 0 or below with a nonzero id
        // removes the matching row.
        if (mp.result > 0 ||  0 == mp.id) {
            Toast.makeText(getApplicationContext(), "请求删除失败", Toast.LENGTH_SHORT).show();
        } else {
            // Removes only the first row with that id. The break is needed because continuing a
            // for-each over an ArrayList after remove throws ConcurrentModificationException. An
            // unknown id leaves the list unchanged, but emptyView is still updated.
            for (FeedbackData feedbackData : feedbackItems) {
                if (feedbackData.id == mp.id) {
                    feedbackItems.remove(feedbackData);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            setEmptyVisible(feedbackItems.isEmpty());
        }
    }

    private void initList() {
        if (null != recyclerView) {
            return;
        }

        adapter = new FeedbackAdapter(this);
        // Called from adapter rows. Neither callback changes feedbackItems directly.
        adapter.setCallback(new UCFeedbackData.FeedbackCallback() {
            @Override
            public void onDelete(long id) {
                MPRequestDelUserFeedback request = new MPRequestDelUserFeedback();
                // The id is sent as its decimal string. The row stays on screen until a type 103
                // reply reaches handleDeleteResult.
                request.id = ""+id;

                String json = JsonHelper.toJson(request);
                RequestManager.getInstance().enqueueGet(activity, "index.html",
                        request.getMsgType(), json);
            }

            @Override
            public void onShowDetail(FeedbackData feedback) {
                // The entry is handed over through the static FeedbackData.current rather than
                // through the Intent.
                FeedbackData.current = feedback;
                activity.startActivity(new Intent(activity, FeedbackDetailedActivity.class));
            }
        });

        recyclerView = findViewById(R.id._my_feedback_xrecyclerview);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Pull to refresh only ends the gesture and sets state 1. Load more sets state 2, requests
        // the page after minId and shows the in-progress footer.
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
                requestFeedbackList();
                footTextView.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
            }
        });

        // The adapter keeps this same list, so appends and removals need only a notify.
        feedbackItems = new ArrayList<FeedbackData>();
        adapter.setItems(feedbackItems);
        recyclerView.setAdapter(adapter);

        footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, recyclerView, false);
        recyclerView.setFootView(footView);
        footTextView = footView.findViewById(R.id._foot_txt);
    }

    /**
     * A minId of 0 means no page has arrived yet, so returning to the screen after the first page
     * neither refetches nor duplicates rows.
     */
    private void requestFeedbackIfEmpty() {
        if (minId > 0) {
            //已经有数据了
            return;
        }
        this.requestFeedbackList();
    }

    private void requestFeedbackList() {
        MPRequestQueryUserFeedback request = new MPRequestQueryUserFeedback();
        // Sent as a string; a minId of 0 asks for the first page.
        request.min_id = ""+minId;

        String json = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this, "index.html",
                request.getMsgType(), json);
    }

    @Override
    public void onMessage(int networkState, String url, String message) {
        // Type 99 goes to the list handler, 103 to the delete handler and 1 to the error handler;
        // other types are dropped.
        MPResponseBase mpResponseBase = JsonHelper.fromJson(message, MPResponseBase.class);
        if (1 == mpResponseBase.getMsgType()) {
            this.handleResultError(message);
        } else if (99 == mpResponseBase.getMsgType()) {
            this.handleFeedbackList(message);
            // loadState goes back to idle only after a list reply, whether that reply was empty or
            // not.
            loadState = 0;
        } else if (103 == mpResponseBase.getMsgType()) {
            this.handleDeleteResult(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);

        // 设置标题和返回事件
        navigationBar = findViewById(R.id._my_feedback_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("我的反馈");

        // Runs before emptyView is found; list replies that need emptyView arrive only after
        // requests are sent from onResume.
        initList();

        // Assigned after initList, which never calls setEmptyVisible.
        emptyView = findViewById(R.id._my_feedback_not_data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != recyclerView) {
            recyclerView = null;
            adapter = null;
            feedbackItems = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A last time of 0 opens the verification-code login screen with the go-back extra set to
        // 1. The feedback check below still runs in the same call.
        if (0 == Preferences.getInstance().getLastTime()) {
            Intent intent = new Intent(this, LoginByVCActivity.class);
            intent.putExtra(UiUtil.activeGobackKey, 1);
            this.startActivity(intent);
        }
        requestFeedbackIfEmpty();
    }
}
