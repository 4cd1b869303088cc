/*
 * Shows the message thread for the user whose id comes in the launching Intent, and lets the user
 * post a message to it. Requests go out through RequestManager as JSON. onMessage routes each
 * reply by message type to a handler that updates items, a Record list in which fetched rows are
 * placed in recordId order, and then notifies the adapter. initList must run before the first
 * request, which onResume sends, because the handlers use items and adapter. Pull-to-refresh asks
 * relative to oldestId, the smallest id seen.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.Record;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestAddUserLeaving;
import com.ny.zw.ny.net_msg.MPRequestQueryUserLeaving;
import com.ny.zw.ny.net_msg.MPResponseAddUserLeaving;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseQueryUserLeaving;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.MXRecyclerView;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

import java.util.ArrayList;

public class UserLeavingActivity extends  BaseActivity {

	private UCNavigationBar navigationBar = null;
	private MXRecyclerView recyclerView = null;
	private LinearLayoutManager layoutManager = null;
	private View footView = null;
	private int pendingCount = 0;
	private int loadMode = 0;
	private UserLeavingAdapter adapter = null;
	private ArrayList<Record> items = null;
	private EditText chatInput = null;
	private TextView chatButton = null;
	private long userId = 0;

	/**
	 * 最老的数据编号
	 */
	private long oldestId = 0;

	/**
	 * The boolean argument picks max_id: true sends "0", and false sends oldestId as text, for
	 * example "40" when rows 40 to 60 are loaded.
	 */
	private void requestLeaving(boolean 是否是最新留言数据) {
		MPRequestQueryUserLeaving request = new MPRequestQueryUserLeaving();
		request.user_id = "" + userId;
		if (是否是最新留言数据) {
			request.max_id = "0";
		} else {
			request.max_id = "" + oldestId;
		}
		String data = JsonHelper.toJson(request);
		RequestManager.getInstance().enqueueGet(activity, // 当前Activity实例
				"index.html", // 服务器api
				request.getMsgType(), // 消息类型
				data); // 请求消息数据字符串
	}

	/**
	 * 服务器响应了消息
	 */
	private void handleServerResult(String json) {
		MPResponseServerResult result = JsonHelper.fromJson(json, MPResponseServerResult.class);
		// Stops if handleSessionExpired returns true. Otherwise req_msg_type, the type of the
		// request that failed, picks the toast, and any other type shows nothing.
		if (handleSessionExpired(result.result)) return;
		
		if (132 == result.req_msg_type) {
			Toast.makeText(getApplicationContext(), "添加留言失败", Toast.LENGTH_SHORT).show();
		} else if ( 133 == result.req_msg_type) {
			Toast.makeText(getApplicationContext(), "获取留言数据失败", Toast.LENGTH_SHORT).show();
		} else if ( 131 == result.req_msg_type) {
			Toast.makeText(getApplicationContext(), "提交留言失败", Toast.LENGTH_SHORT).show();
		} else {
			// 不处理其他错误了
		}
	}

	/**
	 * 服务器响应了留言数据查询消息
	 */
	private void handleQueryResult(String json) {
		MPResponseQueryUserLeaving response = JsonHelper.fromJson(json, MPResponseQueryUserLeaving.class);
		// An empty or missing list changes nothing: no rows are added, oldestId is not updated,
		// and there is no scroll or notify.
		if (null == response.message || 0 == response.message.size()){
			return ;
		}

		// 把对应的留言排列到列表中
		for( MPResponseQueryUserLeaving.Msg leaving : response.message ){
			// The scan stops at a row with the same id, which is then updated in place, so a
			// repeated fetch never adds duplicates. Otherwise it counts the rows with a smaller
			// id: with ids 3, 5, 8 and an incoming 6 the count is 2, giving 3, 5, 6, 8.
			Record leavingRecord = null;
			int insertIndex = 0;
			for(Record record : items ){
				if(record.recordId == leaving.id ){
					leavingRecord = record;
					break;
				}
				if(record.recordId < leaving.id ){
					insertIndex++;
				}
			}
			if (null == leavingRecord) {
				leavingRecord = new Record();
				leavingRecord.recordId = leaving.id;
				// New rows are placed by recordId, so the list stays ascending: ids 9, 8, 7 arriving
				// into an empty list end up as 7, 8, 9.
				items.add(insertIndex, leavingRecord);
			}
			// 0 marks the logged-in user as sender; any other value is the sender's user_id.
			if (leaving.user_id== Preferences.getInstance().userId ){
				leavingRecord.recordSenderId = 0;
			}else {
				leavingRecord.recordSenderId = leaving.user_id;
			}
			// Chooses which of the response's two avatar and name pairs to use: a sender equal to
			// response.user_id gets url and user_id_txt, and any other sender gets url2 and
			// user_id_txt2.
			if ( leaving.user_id == response.user_id ) {
				leavingRecord.recordSenderAvatar = response.url;
				leavingRecord.recordSenderName = response.user_id_txt;
			}else{
				leavingRecord.recordSenderAvatar = response.url2;
				leavingRecord.recordSenderName = response.user_id_txt2;
			}
			leavingRecord.recordNote = leaving.message;
			leavingRecord.recordDateTime = SystemUtils.formatDateTime(SystemUtils.parseDate(leaving.date_time,null));
				
			// oldestId keeps the smallest recordId seen, and 0 counts as unset, so the first
			// message always sets it. For example, ids 12 then 9 leave oldestId at 9.
			if( 0 == oldestId || oldestId > leavingRecord.recordId ){
				oldestId = leavingRecord.recordId;
			}
		}
		// A refresh scrolls to a position equal to the size of the whole list; otherwise it
		// scrolls to the count just received, for example 10 after ten rows arrive.
		if ( 1 == response.is_refresh ){//如果是刷新。则直接显示所有留言
			recyclerView.smoothScrollToPosition( items.size() );
		}else {
			recyclerView.smoothScrollToPosition(response.message.size());
		}

		adapter.notifyDataSetChanged();
	}

	private void handleAddResult(String json){
		MPResponseAddUserLeaving response = JsonHelper.fromJson(json, MPResponseAddUserLeaving.class);
		// A reply id of 0 means failure: a toast is shown and items is left unchanged.
		if( 0==response.id){
			Toast.makeText(getApplicationContext(),"提交留言失败",Toast.LENGTH_SHORT).show();
			return ;
		}

		// Unlike fetched rows, the user's own message is appended at the end. recordSenderName and
		// recordDateTime stay unset, and oldestId is not changed.
		Record leavingRecord = new Record();
		leavingRecord.recordSenderId = 0;
		leavingRecord.recordId = response.id;
		leavingRecord.recordSenderAvatar = response.url;
		leavingRecord.recordNote = response.message;
		items.add(leavingRecord);;
		adapter.notifyDataSetChanged();
		recyclerView.smoothScrollToPosition( items.size() );
	}

	private void initList() {
		if (null != recyclerView){// 如果已经绑定过。则重新绑定也没有意义
			return ;
		}

		adapter = new UserLeavingAdapter(this);
		
		recyclerView = findViewById( R.id._user_leaving_datas );
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation( LinearLayoutManager.VERTICAL );
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			
			@Override
			public void onLoadMore() {
				// Both listeners close their loading indicator at once, before any reply arrives.
				// Load-more sends max_id 0, the same request that onResume makes.
				recyclerView.loadMoreComplete();
				loadMode = 2;
				requestLeaving(true);
				recyclerView.reset();
			}
			
			@Override
			public void onRefresh() {
				recyclerView.refreshComplete();
				loadMode = 1;
				requestLeaving(false);
			}
		});

		// Created here, before onResume's first request, because both result handlers read it or
		// append to it.
		items = new ArrayList<>();
		adapter.setItems( items );
		recyclerView.setAdapter(adapter);

		// 添加两个不可见的占位视图
		View topFoot = LayoutInflater.from(this).inflate(R.layout._recyclerview_top_foot, recyclerView, false);
		recyclerView.addHeaderView( topFoot );
		topFoot.setVisibility(View.INVISIBLE);

		footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_top_foot, recyclerView, false);
		recyclerView.setFootView(footView);
		footView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onMessage(int nQueueID, String url, String json) {

		MPResponseBase response = JsonHelper.fromJson(json, MPResponseBase.class);
		// Type 1 goes to handleServerResult, 134 to handleQueryResult and 132 to handleAddResult;
		// any other reply type is ignored.
		if (1 == response.getMsgType()) {
			// 服务器响应了
			handleServerResult(json);
		} else if ( 134 == response.getMsgType() ) {
			// 服务器响应了留言数据查询消息
			handleQueryResult(json);
		} else  if( 132 == response.getMsgType() ){
			handleAddResult(json);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_leaving);
		// A missing extra leaves userId at 0, and onResume then finishes the activity before any
		// request is sent.
		userId = getIntent().getLongExtra(UiUtil.idKey,0);

		navigationBar = findViewById(R.id._user_leaving_navigation_bar);
		navigationBar.showBackButton();
		navigationBar.setTitle("用户留言");

		//留言
		chatInput = findViewById(R.id._user_details_chat_txt);
		chatButton = findViewById(R.id._user_details_bt_chat);
		chatButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is only whitespace counts as empty and is rejected with a toast; no
				// request is sent.
				String content = chatInput.getText().toString().trim();
				if( content.length() == 0 ){
					Toast.makeText(getApplicationContext(),"内容不能为空",Toast.LENGTH_SHORT).show();
					return ;
				}

				MPRequestAddUserLeaving request = new MPRequestAddUserLeaving();
				request.user_id = ""+userId;
				request.message = content;
				String jsonMsg = JsonHelper.toJson(request);
				RequestManager.getInstance().enqueueGet(activity, // 当前Activity实例
						"index.html", // 服务器api
						request.getMsgType(), // 消息类型
						jsonMsg); // 请求消息数据字符串
				// The input is cleared as soon as the request is queued, without waiting for the
				// reply in handleAddResult.
				chatInput.setText("");
			}
		});

		initList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if( 0==userId ){
			finish();
			return ;
		}

		// Runs on every resume with max_id 0. Because rows are merged by id, repeating it updates
		// existing rows instead of duplicating them.
		requestLeaving(true);
	}
}
