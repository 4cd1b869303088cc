/*
 * Lists the teams of one place in an XRecyclerView and pages by team id. Each request sends
 * placeId and minTeamId. handleTeamList merges the returned teams into the list and lowers
 * minTeamId to the smallest id seen. Pull-to-refresh resets minTeamId to 0 before requesting,
 * load-more keeps it, and onResume requests only while the list is empty. Tapping a team opens
 * TeamAddActivity with the team's id and whether the current user created it.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.UCNavigationBar;
import com.app.control.UCTeamBrief;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.TeamBrief;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestTeamList;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseTeamList;
import com.ny.zw.ny.net_msg.MsgTeam;

import java.util.ArrayList;

public class TeamListActivity extends BaseActivity {

    private UCNavigationBar navigationBar = null;

    private long placeId=0;
    /**
     * 0 means no team has been seen yet; otherwise it holds the smallest team id merged so far,
     * sent as min_id on the next request.
     */
    private long minTeamId=0;

    private TextView noDataText = null;
    private XRecyclerView teamRecyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private View footView = null;
    private TextView footText = null;

    private int loadMode = 0;

    private TeamInfoAdapter adapter = null;
    private ArrayList<TeamBrief> teams = null;
    private TeamItemClickListener clickListener = new TeamItemClickListener();

    private void handleListError(String jsonValue) {

        MPResponseServerResult response = JsonHelper.fromJson(jsonValue,MPResponseServerResult.class);
        if (handleSessionExpired(response.result)) {
            return;
        }
        else if (29==response.req_msg_type) {
            Toast.makeText(getApplicationContext(), "获取团队列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty reply shows the no-data text if nothing is listed yet, or the end-of-list
     * footer otherwise. Returned teams already in the list, matched by teamId in a linear scan,
     * are updated in place and new ones appended, so a refresh does not add duplicate rows.
     */
    private void handleTeamList(String jsonValue) {

        MPResponseTeamList response = JsonHelper.fromJson(jsonValue, MPResponseTeamList.class);
        if (null == response.teams) {
            if (teams.isEmpty()) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                footText.setText("不要再拖了,到底了");
                footView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (response.teams.size() == 0) {
            if (teams.isEmpty()) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                footText.setText("不要再拖了,到底了");
                footView.setVisibility(View.VISIBLE);
            }
            return;
        }

        for (MsgTeam item : response.teams) {

            TeamBrief averItem = null;
            for (TeamBrief one : teams) {
                if (one.teamId == item.team_id) {
                    averItem = one;
                    break;
                }
            }

            if (null == averItem) {
                averItem = new TeamBrief();
                averItem.teamId = item.team_id;
                teams.add(averItem);
            }

            averItem.theme = item.theme;
            averItem.dateTime = SystemUtils.parseDate(item.date_time,"");
            averItem.userId = item.user_id;
            averItem.creatorText = item.creator_txt;

            // Example: with minTeamId 0 and returned ids 50, 42 and 47, minTeamId becomes 50, then
            // 42, and stays 42.
            if (0 == minTeamId || minTeamId > averItem.teamId) {
                minTeamId = averItem.teamId;
            }
        }
        adapter.notifyDataSetChanged();
        noDataText.setVisibility(View.INVISIBLE);
    }

    /**
     * isSelfKey is 1 when the team's user id equals the stored user id from Preferences, else 0.
     */
    class TeamItemClickListener implements UCTeamBrief.OnTeamClickListener {

        @Override
        public void onTeamClick(TeamBrief team) {

            Intent intent = new Intent(activity, TeamAddActivity.class);
            intent.putExtra(UiUtil.teamIdKey, team.teamId);
            intent.putExtra(UiUtil.isSelfKey, team.userId == Preferences.getInstance().userId ? 1: 0);
            activity.startActivity(intent);
        }
    }

    /**
     * Runs once, because a non-null teamRecyclerView means setup is done. teams is handed to the
     * adapter, so handleTeamList changes that same list and then calls notifyDataSetChanged.
     */
    private void initTeamList() {

        if (null!=teamRecyclerView) {
            return;
        }

        adapter = new TeamInfoAdapter(this);
        adapter.setShowAreaHeight(60);
        adapter.setCallback(clickListener);

        teamRecyclerView = findViewById(R.id._team_list_team_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        teamRecyclerView.setLayoutManager(layoutManager);
        teamRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Each callback ends the widget's spinner at once and lets the later reply update
                // the list; refresh restarts paging from minTeamId 0.
                teamRecyclerView.refreshComplete();
                loadMode = 1;
                minTeamId = 0;
                requestTeams();
            }

            @Override
            public void onLoadMore() {
                teamRecyclerView.loadMoreComplete();
                loadMode = 2;
                requestTeams();
                // The loading text stays in the footer until an empty reply switches it to the
                // end-of-list text.
                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
            }
        });

        teams = new ArrayList<TeamBrief>();
        adapter.setItems(teams);
        teamRecyclerView.setAdapter(adapter);

        footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot,teamRecyclerView,false);
        teamRecyclerView.setFootView(footView);
        footText = footView.findViewById(R.id._foot_txt);
        footView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMessage(int errorCode, String errorMsg, String jsonValue) {

        MPResponseBase base = JsonHelper.fromJson(jsonValue, MPResponseBase.class);
        if (1==base.getMsgType()) {
            handleListError(jsonValue);
        }
        else if (30==base.getMsgType()) {
            handleTeamList(jsonValue);
        }
    }

    public void requestTeams() {

        MPRequestTeamList request = new MPRequestTeamList();
        request.place_id=""+placeId;
        request.min_id=""+minTeamId;

        String jsonValue = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this, "index.html", request.getMsgType(), jsonValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);

        placeId = getIntent().getLongExtra(UiUtil.placeIdKey,0);
        String placeName = Preferences.getInstance().getLastAddress();

        navigationBar = findViewById(R.id._team_list_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("团队列表("+placeName+")");

        noDataText = findViewById(R.id._team_list_no_data);

        initTeamList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null!=teamRecyclerView) {
            teamRecyclerView = null;
            adapter = null;
            teams = null;
        }
        // Clears the holder that onResume points at this activity.
        UiUtil.appHolder = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiUtil.appHolder = this;

        // A place id of 0, meaning none arrived in the intent, closes the screen before any
        // request.
        if (0 == placeId) {
            finish();
            return;
        }

        if (teams.isEmpty()) {
            requestTeams();
        }
    }
}
