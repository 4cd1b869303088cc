/*
 * Shows a paged list of activities for the id that Preferences returns from getLastPlaceId.
 * onCreate builds the list view once, and onResume requests the first page only while nothing has
 * loaded yet. A pull-down sets loadMode to 1 and a pull-up sets it to 2 before the same request
 * goes out. Replies come back through onMessage, which sends them by message type to the error
 * handler or the list handler and then resets loadMode. The list, the paging cursor minActiveId
 * and loadMode are shared by these steps. Tapping an item opens the details screen, and a return
 * from it can mark an entry as no longer followed.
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
import com.app.control.UCActiveBrief;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.NearbyPlace;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestQueryActiveList;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseQueryUserActiveList;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MsgUserActive;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.util.ArrayList;

public class ActiveActivity extends BaseActivity {
    //////////////////////// 页面控件********************************************************** 界面
    private UCNavigationBar navigationBar = null;    // 导航条

    //////////////////////// 页面控件********************************************************* 推荐
    private long userId = 0;                                // 用户的ID
    private XRecyclerView recyclerView = null;        // 内容面板
    private LinearLayoutManager layoutManager = null;  // 内容管理器
    /**
     * Footer row whose text shows "loading", "no activities" or "end of list", depending on which
     * handler last touched it.
     */
    private View footView = null;                       // 脚视图
    private TextView footText = null;
    private int loadPageState = 0;
    private int loadMode = 0;                   // 加载模式，0：无，1：全部刷起，2：加载更多
    private ActiveBriefAdapter adapter = null;  // 列表适配器
    /**
     * The same list object is handed to the adapter, so changing it in place and then calling
     * notifyDataSetChanged is enough to update the screen.
     */
    private ArrayList<NearbyPlace> activeList = null;
    /**
     * Stays 0 until a non-empty page arrives, which is how requestFirstPage tells whether anything has
     * loaded.
     */
    private long minActiveId = 0;

    ///////////////////////// 数据处理******************************************************** 系统
    /**
     * 处理服务器返回的错误结果
     * @param result 服务器返回的结果
     */
    private void showActiveError(String result){
        // The error reply is parsed again from the raw string, because onMessage only read its
        // type.
        MPResponseServerResult msResult = JsonHelper
                .fromJson(result, MPResponseServerResult.class);
        // When handleSessionExpired returns true, nothing more is shown.
        if (handleSessionExpired(msResult.result)){
            return;
        }
        // Only request type 91 shows a toast; any other failed request is ignored once the session
        // check has passed.
        if (91 == msResult.req_msg_type){
            Toast.makeText(getApplicationContext(), "获取活动信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleActiveList(String result) {
        MPResponseQueryUserActiveList resp = JsonHelper.fromJson(result, MPResponseQueryUserActiveList.class);
        // A pull-down asked for the first page again: it replaces the list.
        if (1 == this.loadMode){
            this.activeList.clear();
        }
        // Both a null page and an empty page end loading. After a refresh the list was just
        // cleared, so "暂时没有活动" shows; otherwise the user has reached the bottom.
        if (resp.datas == null || (resp.datas.size() == 0)){
            this.footView.setVisibility(View.VISIBLE);
            this.footText.setVisibility(View.VISIBLE);
            if (this.activeList.size() == 0){
                footText.setText("暂时没有活动");
            }else{
                footText.setText("不要再拖了,到底了");
            }
        }else{
            // min_id from a non-empty page becomes the cursor for the next load-more. An empty
            // page leaves the previous cursor untouched.
            this.minActiveId = resp.min_id;
            for (MsgUserActive item : resp.datas){
                NearbyPlace active = new NearbyPlace();
                active.followId = item.id;
                active.activeId = item.active_id;
                active.activeType = item.type;
                active.placeId = item.place_id;
                active.placeName = item.name;
                active.theme = item.theme;
                active.imageUrl = item.media_link;

                active.startDateTime = item.start_date_time;
                active.days = item.days;
                active.endDateTime = item.end_date_time;

                active.address = item.address;
                active.content = item.content;
                active.longitude = item.longitude;
                active.latitude = item.latitude;
                active.status = item.status;
                // Items are appended to what is shown; only a refresh clears it first.
                this.activeList.add(active);
            }
            // Hiding the footer also removes the "正在努力中..." text that onLoadMore put there.
            this.footView.setVisibility(View.INVISIBLE);
            this.footText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 将数据附加到界面
     */
    private void initList(){
        // Guards against a second set-up, which would build another adapter and list.
        if (null != this.recyclerView){
            return;
        }
        this.adapter = new ActiveBriefAdapter(this);
        this.recyclerView = findViewById(R.id._active_content);
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            /**
             * 下拉刷新事件处理
             */
            @Override
            public void onRefresh() {
                // The header spinner is closed at once rather than when the reply arrives, and
                // loadMode tells handleActiveList to clear the list.
                recyclerView.refreshComplete();
                loadMode = 1;
                requestActiveList();
            }
            /**
             * 上拉加载
             */
            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
                loadMode = 2;
                requestActiveList();
                // The footer shows a loading message until handleActiveList either hides it or
                // replaces the text.
                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
            }
        });
        this.activeList = new ArrayList<>();
        this.adapter.setItems(this.activeList);
        this.adapter.setCallback(new ActiveActivity.BriefClickHandler());
        this.recyclerView.setAdapter(this.adapter);

        // The footer is inflated with the list as its parent for layout params but not attached,
        // because setFootView adds it.
        this.footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot,
                this.recyclerView, false);
        this.recyclerView.setFootView(footView);
        this.footText = footView.findViewById(R.id._foot_txt);
    }

    ///////////////////////// 逻辑处理*********************************************************
    /**
     * 在恢复界面时，尚未加载过数据则请求活动列表
     */
    private void requestFirstPage(){
        //获取更多的活动的时候就不重复加载数据了
        if (this.minActiveId > 0){
            // A cursor above 0 means a non-empty page has already arrived, so coming back to this
            // screen does not reload it.
            return;
        }
        this.requestActiveList();
    }

    /**
     * 请求活动列表
     */
    private void requestActiveList(){
        MPRequestQueryActiveList msActiveList = new MPRequestQueryActiveList();
        // The field named id is sent the value read from getLastPlaceId, as a decimal string.
        msActiveList.id = "" + this.userId;

        // A refresh sends min_id "0" to start again from the top. A load-more sends the last
        // cursor, so minActiveId 120 gives "120". With loadMode 0, as on the first request, min_id
        // is not set here.
        if (1 == this.loadMode){
           msActiveList.min_id = "" + 0;
        }
        else if (2 == this.loadMode){
            msActiveList.min_id = "" + this.minActiveId;
        }

        String param = JsonHelper.toJson(msActiveList);
        // The reply arrives later in onMessage and is matched by this request's message type.
        RequestManager.getInstance().enqueueGet(this, "index.html", msActiveList.getMsgType(), param);
    }

    //////////////////////// 系统消息处理****************************************************** 命令

    /**
     * 消息触发
     * @param ret 返回值
     * @param action 消息类型
     * @param result json字符串后的对象
     */
    @Override
    public void onMessage(int ret, String action, String result){
        // Only the common header is read here to get the type, and each handler parses the full
        // reply itself.
        MPResponseBase base = JsonHelper.fromJson(result, MPResponseBase.class);

        if (1 == base.getMsgType()) {
            this.showActiveError(result);
        }
        else if (92 == base.getMsgType()){
            this.handleActiveList(result);
            // The handler changed the list in place, so the adapter must be told. Resetting
            // loadMode afterwards keeps a later request from clearing or paging the list by
            // mistake.
            this.adapter.notifyDataSetChanged();
            this.loadMode = 0;
        }
    }

    /**
     * 从活动详情返回时，清除被删除的活动
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Result code 2 carries the deleted id. Matching entries get followId 0 instead of
        // being removed, and any exception, such as from missing extras, is swallowed.
        if (2 == resultCode){
            // A missing intent or missing extras throws inside the try, and the return is then
            // ignored.
            try{
                long deletedId = intent.getExtras().getLong(UiUtil.deleteIdKey);
                if (deletedId > 0){
                    // Every entry with a matching followId is changed, and the adapter is notified
                    // once for each match.
                    for (NearbyPlace active : this.activeList){
                        if (active.followId == deletedId){
                            active.followId = 0;
                            this.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }catch (Exception ex){
                ;
            }
        }
    }

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);

        // The place id and the last address both come from the Preferences singleton, and the
        // address becomes the title.
        this.userId = Preferences.getInstance().getLastPlaceId();
        String area = Preferences.getInstance().getLastAddress();

        // 设置先关控件并绑定事件
        this.navigationBar = findViewById(R.id._active_navigation_bar);
        this.navigationBar.showBackButton();
        this.navigationBar.setTitle(area);

        // initList runs after setContentView because it looks up views from that layout.
        this.initList();
    }

    /**
     * 销毁界面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping these references ends the list objects' tie to this finished screen.
        if (null != this.recyclerView){
            this.recyclerView = null;
            this.adapter = null;
            this.activeList = null;
        }
    }

    /**
     * 设置界面切换到前台时调用，页面控件更新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground goes through requestFirstPage, which does nothing once
        // data has loaded.
        this.requestFirstPage();
    }

    //////////////////////////////// 附加类 /////////////////////////////////////////////////////

    /**
     * 应用点击处理
     */
    private class BriefClickHandler implements UCActiveBrief.Callback2{

        @Override
        public void onActive(NearbyPlace active) {
            // The details screen is started with no extras, so the chosen item travels only
            // through the static NearbyPlace.instance field.
            NearbyPlace.instance = active;
            Intent intent = new Intent(activity, ActiveDetailsActivity.class);
            // Request code 2 is passed, but onActivityResult checks only the result code.
            activity.startActivityForResult(intent, 2);
        }
    }
}
