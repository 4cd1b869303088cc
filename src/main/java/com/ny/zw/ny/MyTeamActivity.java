/*
 * Shows the user's teams in two paged lists, type 0 for current teams and type 1 for past ones,
 * each with its own adapter, footer and max_id cursor. The first onResume requests both lists, and
 * replies come back through onMessage: type 68 goes to handleTeamList, which merges teams by
 * membershipId and advances that list's cursor, and type 1 goes to handleFetchError. Tapping a
 * team puts it in the static Notice.instance and opens TeamDetailsActivity for a result. On
 * return, result type 1 removes the matching team and type 2 copies its edited fields back.
 * onCreate must build both lists before any reply arrives, because the handlers write into their
 * lists and footers.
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
import com.app.control.UCMyTeamHistoryItem;
import com.app.control.UCMyTeamNowItem;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Notice;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestUserTeam;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseUserTeam;
import com.ny.zw.ny.net_msg.MsgUserTeam;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

import java.util.ArrayList;

public class MyTeamActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;

    /**
     * NowItemListener and HistoryItemListener both send taps to openTeamDetails, so both lists
     * open the details screen the same way.
     */
    private class NowItemListener implements UCMyTeamNowItem.NowItemCallback {

        @Override
        public void onItemClick(Notice info) {
            openTeamDetails(info);
        }
    }

    private class HistoryItemListener implements UCMyTeamHistoryItem.HistoryItemCallback {

        @Override
        public void onItemClick(Notice info) {
            openTeamDetails(info);
        }
    }

    /**
     * The chosen notice is handed over through the static Notice.instance, not the intent.
     * onActivityResult and onResume later match it back by membershipId. Request code 1 is the only
     * code onActivityResult acts on.
     */
    private void openTeamDetails(Notice info) {
        Notice.instance = info;

        Intent intent = new Intent(activity, TeamDetailsActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * The now* fields back the type 0 list; initNowList creates them once and onDestroy releases
     * them.
     */
    private XRecyclerView nowList = null;
    private LinearLayoutManager nowLayoutManager = null;
    private View nowFootView = null;
    private TextView nowFootText = null;
    /**
     * Set to 1 by a pull refresh and to 2 by a load more.
     */
    private int nowLoadState = 0;
    private MyTeamNowAdapter nowAdapter = null;
    private ArrayList<Notice> nowTeams = null;
    /**
     * Paging cursor sent as max_id for type 0. It starts at 0 for the first page and is replaced
     * by the response's max_id after each non-empty type 0 page.
     */
    private long nowMaxId = 0;

    private XRecyclerView historyList = null;
    private LinearLayoutManager historyLayoutManager = null;
    private View historyFootView = null;
    private TextView historyFootText = null;
    private int historyLoadState = 0;
    private MyTeamHistoryAdapter historyAdapter = null;
    private ArrayList<Notice> historyTeams = null;
    private long historyMaxId = 0;

    /**
     * No toast is shown when handleSessionExpired returns true, and none unless the failed request
     * type was 67.
     */
    private void handleFetchError(String msg) {
        MPResponseServerResult fetchError = JsonHelper.fromJson(
                msg, MPResponseServerResult.class);
        if (handleSessionExpired(fetchError.result)) {
            return;
        }

        if (67 == fetchError.req_msg_type) {
            Toast.makeText(getApplicationContext(), "获取团队数据失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The response's type picks the list: 0 updates the now list and any other value updates the
     * history list.
     */
    private void handleTeamList(String msg) {
        MPResponseUserTeam response = JsonHelper.fromJson(msg, MPResponseUserTeam.class);

        // An empty page leaves the cursor unchanged, so the next load more sends the same max_id.
        // The footer text depends on whether the list already has items: a first page with no
        // teams shows the no-records text, while an empty later page shows the end-of-list text.
        if (null == response.teams || response.teams.isEmpty()) {
            if (0 == response.type) {
                nowFootText.setText(nowTeams.isEmpty() ? "无现有团除数据记录" : "不要再拖了,到底了");
                nowFootView.setVisibility(View.VISIBLE);
            } else {
                historyFootText.setText(historyTeams.isEmpty() ? "无历史团队数据记录" : "不要再拖了,到底了");
                historyFootView.setVisibility(View.VISIBLE);
            }

            return;
        }

        // Items are matched by membershipId, so a team already shown is updated in place instead of
        // added twice. New ids are appended in arrival order.
        for(MsgUserTeam userTeam : response.teams) {
            Notice info = null;
            if (0 == response.type) {
                for (Notice noticeInfo : nowTeams) {
                    if (noticeInfo.membershipId == userTeam.id) {
                        info = noticeInfo;
                        break;
                    }
                }
                if (null == info) {
                    info = new Notice();
                    info.membershipId = userTeam.id;
                    nowTeams.add(info);
                }
            } else {
                for (Notice noticeInfo : historyTeams) {
                    if (noticeInfo.membershipId == userTeam.id) {
                        info = noticeInfo;
                        break;
                    }
                }
                if (null == info) {
                    info = new Notice();
                    info.membershipId = userTeam.id;
                    historyTeams.add(info);
                }
            }

            // Every field is overwritten on each match, so fetching a known team again refreshes
            // its stale values. containBoy and isCreator are true only when the wire value is
            // exactly 1.
            info.teamId = userTeam.team_id;
            info.placeId = userTeam.place_id;
            info.placeName = userTeam.name;
            info.theme = userTeam.theme;
            info.peopleCount = userTeam.people_count;
            info.existingPeopleCount = userTeam.existing_people_count;
            info.containBoy = 1 == userTeam.contain_boy;
            info.dateTime = SystemUtils.parseDate(userTeam.date_time, "");

            info.days = userTeam.days;
            info.content = userTeam.content;
            info.expectedCost = userTeam.expected_cost;
            info.costAllocationType = userTeam.cost_allocation_type;
            info.scheduling = userTeam.scheduling;
            info.travelTool = userTeam.travel_tool;
            info.otherText = userTeam.other_text;
            info.status = userTeam.status;
            info.userId = userTeam.user_id;
            info.creatorText = userTeam.creator_txt;

            info.joinDate = SystemUtils.parseDate(userTeam.add_datetime, "");
            info.isCreator = 1 == userTeam.is_self;
        }

        // Only after the merge is the cursor stored, the list redrawn and the loading footer
        // hidden.
        if (0 == response.type) {
            nowMaxId = response.max_id;
            nowAdapter.notifyDataSetChanged();

            nowFootView.setVisibility(View.INVISIBLE);
        } else {
            historyMaxId = response.max_id;
            historyAdapter.notifyDataSetChanged();

            historyFootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * max_id is sent as the decimal string of the chosen list's cursor; for example, a first call
     * with nowMaxId 0 sends "0". The reply arrives later through onMessage.
     */
    private void requestTeams(int type) {
        MPRequestUserTeam msg = new MPRequestUserTeam();
        msg.type = type;
        msg.max_id = "" + ((0 == type) ? nowMaxId : historyMaxId);

        String msgBody = JsonHelper.toJson(msg);
        RequestManager.getInstance().enqueueGet(this, "index.html", msg.getMsgType(), msgBody);
    }

    /**
     * The null check on nowList makes repeat calls do nothing. This keeps the adapter and the
     * nowTeams list that handleTeamList writes into from being replaced.
     */
    private void initNowList() {
        if (null != nowList) {
            return;
        }
        nowAdapter = new MyTeamNowAdapter(this);
        nowAdapter.setCallback(new NowItemListener());

        nowList = findViewById(R.id._my_team_now_datas);
        nowLayoutManager = new LinearLayoutManager(this);
        nowLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nowList.setLayoutManager(nowLayoutManager);
        // A pull refresh only ends the indicator and sets the state; it sends no request. A load
        // more asks for the next page and shows the loading footer until handleTeamList hides it
        // or relabels it.
        nowList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                nowList.refreshComplete();
                nowLoadState = 1;
            }

            @Override
            public void onLoadMore() {
                nowList.loadMoreComplete();
                nowLoadState = 2;
                requestTeams(0);

                nowFootText.setText("正在努力中...");
                nowFootView.setVisibility(View.VISIBLE);
            }
        });

        // The adapter is given this same list, so handleTeamList and removeDeletedTeam change what
        // it shows and then only need to call notifyDataSetChanged.
        nowTeams = new ArrayList<>();
        nowAdapter.setItems(nowTeams);

        nowList.setAdapter(nowAdapter);

        nowFootView = LayoutInflater.from(this).inflate(
                R.layout._recyclerview_foot, nowList, false);
        nowList.setFootView(nowFootView);

        nowFootText = nowFootView.findViewById(R.id._foot_txt);
        nowFootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the type 1 list the same way as initNowList, once.
     */
    private void initHistoryList() {
        if (null != historyList) {
            return;
        }
        historyAdapter = new MyTeamHistoryAdapter(this);
        historyAdapter.setCallback(new HistoryItemListener());

        historyList = findViewById(R.id._my_team_history);
        historyLayoutManager = new LinearLayoutManager(this);
        historyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyList.setLayoutManager(historyLayoutManager);
        historyList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                historyList.refreshComplete();
                historyLoadState = 1;
            }

            @Override
            public void onLoadMore() {
                historyList.loadMoreComplete();
                historyLoadState = 2;
                requestTeams(1);

                historyFootText.setText("正在努力中...");
                historyFootView.setVisibility(View.VISIBLE);
            }
        });

        historyTeams = new ArrayList<>();
        historyAdapter.setItems(historyTeams);

        historyList.setAdapter(historyAdapter);

        historyFootView = LayoutInflater.from(this).inflate(
                R.layout._recyclerview_foot, historyList, false);
        historyList.setFootView(historyFootView);

        historyFootText = historyFootView.findViewById(R.id._foot_txt);
        historyFootView.setVisibility(View.INVISIBLE);
    }

    /**
     * The two requests are independent, and the replies may arrive in either order because each
     * carries its own type.
     */
    private void requestAllTeams() {
        requestTeams(0);
        requestTeams(1);
    }

    /**
     * The now list is searched first. The team with a matching membershipId is removed, and the
     * method returns straight away, so the for-each loop never goes on after the removal. The
     * history list is searched only when there is no match in the now list.
     */
    private void removeDeletedTeam() {
        if(null == Notice.instance) {
            return;
        }

        for(Notice info : nowTeams) {
            if (info.membershipId == Notice.instance.membershipId) {
                nowTeams.remove(info);

                nowAdapter.notifyDataSetChanged();
                return;
            }
        }

        for(Notice info : historyTeams) {
            if (info.membershipId == Notice.instance.membershipId) {
                historyTeams.remove(info);

                historyAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Both loops always run, so if the same membershipId appears in both lists, the history entry
     * wins and type becomes 1. Only theme, peopleCount, existingPeopleCount and dateTime are
     * copied back from Notice.instance.
     */
    private void refreshEditedTeam() {
        if(null == Notice.instance) {
            return;
        }

        Notice target = null;

        int type = 0;

        for(Notice info : nowTeams) {
            if (info.membershipId == Notice.instance.membershipId) {
                target = info;
                break;
            }
        }

        for(Notice info : historyTeams) {
            if (info.membershipId == Notice.instance.membershipId) {
                target = info;
                type = 1;
                break;
            }
        }

        if (null != target) {
            target.theme = Notice.instance.theme;
            target.peopleCount = Notice.instance.peopleCount;
            target.existingPeopleCount = Notice.instance.existingPeopleCount;
            target.dateTime = Notice.instance.dateTime;

            if (0 == type) {
                nowAdapter.notifyDataSetChanged();
            } else {
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The body is parsed once as MPResponseBase only to read its type; the chosen handler then
     * parses the full body again. Types other than 1 and 68 are ignored.
     */
    @Override
    public void onMessage(final int what, final String url, final String msg) {
        final int msgType = JsonHelper.fromJson(msg, MPResponseBase.class).getMsgType();
        switch (msgType) {
            case 1:
                handleFetchError(msg);
                return;
            case 68:
                handleTeamList(msg);
                return;
            default:
                break;
        }
    }

    /**
     * Android calls this before onResume, so after an edit result (type 2) refreshEditedTeam runs
     * here and again in onResume. A missing data intent or missing extras throws, and the catch
     * drops that result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1 == requestCode) {
            try {
                int type = data.getExtras().getInt(UiUtil.typeKey);
                if (1 == type) {
                    removeDeletedTeam();
                } else if (2 == type) {
                    refreshEditedTeam();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Both lists are built here, before the first onResume sends the requests whose replies fill
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);

        navigationBar = findViewById(R.id._my_team_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("我的团队");

        initNowList();
        initHistoryList();
    }

    /**
     * Only the list, adapter, data, layout manager and footer view references are dropped; the
     * footer text views are kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != nowList) {
            nowList = null;
            nowAdapter = null;
            nowTeams = null;
            nowLayoutManager = null;
            nowFootView = null;
        }

        if (null != historyList) {
            historyList = null;
            historyAdapter = null;
            historyTeams = null;
            historyLayoutManager = null;
            historyFootView = null;
        }
    }

    /**
     * The first resume loads both lists. Later resumes only copy edits from Notice.instance, so
     * changes made in the details screen show even when no type 2 result arrives.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            requestAllTeams();
            firstResume = false;
        } else {
            refreshEditedTeam();
        }
    }

}
